package errors

class ErrorSink {
    companion object {
        val instance = ErrorSink()
    }
}
