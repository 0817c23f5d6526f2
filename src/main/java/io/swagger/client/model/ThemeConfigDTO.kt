package io.swagger.client.model

class ThemeConfigDTO {
    enum class VariantSelectorTypeEnum(private val value: String) {
        BLOCK("BLOCK"),
        DROPDOWN("DROPDOWN");

        fun getValue() = value
    }
}
