package channels

enum class OverflowPolicy { SUSPEND, DROP_OLDEST, DROP_LATEST }
