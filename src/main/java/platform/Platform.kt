package platform

interface ClassPartsProvider
interface DeclarationFilter

object PlatformDefaults {
    val partsProvider: ClassPartsProvider = object : ClassPartsProvider {}
    val declarationFilter: DeclarationFilter = object : DeclarationFilter {}
}
