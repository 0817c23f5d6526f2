package loading

class AnnotationLoader

class LocalTypeSettings {
    companion object {
        val defaults = LocalTypeSettings()
    }
}
