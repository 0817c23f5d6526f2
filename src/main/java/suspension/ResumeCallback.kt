/*
 * Declares an empty callback type that is passed when collecting a stream.
 */
package suspension

interface ResumeCallback
