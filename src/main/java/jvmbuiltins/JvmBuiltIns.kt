package jvmbuiltins

import builtins.BuiltInsBase
import descriptors.ClassDecl
import platform.ClassPartsProvider
import platform.DeclarationFilter

interface ClassMapper : ClassPartsProvider, DeclarationFilter {
    /** The platform analogue of classDecl, or null. */
    fun mapPlatformClass(classDecl: ClassDecl): ClassDecl?
}

class PlatformBuiltIns(private val settings: ClassMapper?) : BuiltInsBase() {
    fun getSettings(): ClassMapper? = settings
}
