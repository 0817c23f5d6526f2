package logging

import java.util.concurrent.CopyOnWriteArrayList

interface LogHandler {
    fun logVerbose(vararg args: Any?)
    fun logDebug(vararg args: Any?)
    fun logInfo(vararg args: Any?)
    fun logWarn(vararg args: Any?)
    fun logError(vararg args: Any?)
    fun logTrace(vararg args: Any?)
    fun logFatal(vararg args: Any?)
    fun flush()
}

object LoggerRegistry {
    val handlers = CopyOnWriteArrayList<LogHandler>()
}
