@file:Suppress("DEPRECATION")

package media

import android.os.Build
import com.google.android.exoplayer2.util.MimeTypes

object MimeInfo {
    /** -1 unknown, 1 audio, 2 video, 3 text. */
    fun trackTypeOf(mimeType: String?): Int = MimeTypes.getTrackType(mimeType)
    fun mimeTypeOfCodec(codec: String): String? = MimeTypes.getMediaMimeType(codec)
    fun isVideo(mimeType: String): Boolean = MimeTypes.isVideo(mimeType)
    fun isAudio(mimeType: String): Boolean = MimeTypes.isAudio(mimeType)
}

object PlatformInfo {
    val sdkInt: Int = Build.VERSION.SDK_INT
}
