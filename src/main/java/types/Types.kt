/*
 * Defines types whose constructors give their supertypes and their declared classifier.
 */
package types

import descriptors.ClassifierDecl

interface TypeRef {
    fun getConstructor(): TypeConstructor
}

interface TypeConstructor {
    fun getSupertypes(): Collection<TypeRef>
    fun getDeclaration(): ClassifierDecl?
}
