package attributes

class AttributeTranslators(val translators: List<*>)
