package tracks

/** Format of a track; -1 means no value. */
class TrackFormat(
    val mimeType: String? = null,
    val codecs: String? = null,
    val width: Int = -1,
    val height: Int = -1,
    val channelCount: Int = -1,
    val sampleRate: Int = -1,
    val bitrate: Int = -1,
    val roleFlags: Int = 0,
    val language: String? = null,
    val label: String = ""
)
