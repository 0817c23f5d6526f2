package settings

class SettingKey(private val key: String) {
    override fun toString() = key
}
