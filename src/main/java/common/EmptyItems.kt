package common

object EmptyItems {
    val instance: List<Nothing> = emptyList()
}
