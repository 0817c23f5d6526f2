package diskcache

import android.content.Context
import java.io.File

/** Cache folder under context.cacheDir; a null dirName means cacheDir itself. */
class CacheLocation(val context: Context) {
    var dirName: String? = null
}

/** Size-bounded disk cache kept in directory; one instance per process. */
class DiskCache(val directory: File, maxSize: Long) {
    companion object {
        @Volatile
        var instance: DiskCache? = null
    }
}
