package descriptors

import model.GetterDecl
import model.ReceiverParameterDecl
import model.SetterDecl
import model.ValueParameterDecl
import types.TypeConstructor

interface DeclVisitor {
    fun visitTypeParameter(descriptor: TypeParameterDecl?, data: Any?): Any?
    fun visitReceiverParameter(descriptor: ReceiverParameterDecl?, data: Any?): Any?
    fun visitPackageView(descriptor: PackageViewDecl?, data: Any?): Any?
    fun visitPackageFragment(descriptor: PackageFragmentDecl?, data: Any?): Any?
    fun visitTypeAlias(descriptor: TypeAliasDecl?, data: Any?): Any?
    fun visitModule(descriptor: ModuleDecl?, data: Any?): Any?
    fun visitValueParameter(descriptor: ValueParameterDecl?, data: Any?): Any?
    fun visitClass(descriptor: ClassDecl?, data: Any?): Any?
    fun visitConstructor(descriptor: ConstructorDecl, data: Any?): Any?
    fun visitGetter(descriptor: GetterDecl, data: Any?): Any?
    fun visitFunction(descriptor: FunctionDecl, data: Any?): Any?
    fun visitSetter(descriptor: SetterDecl, data: Any?): Any?
    fun visitProperty(descriptor: PropertyDecl, data: Any?): Any?
}

interface FunctionDecl
interface ConstructorDecl : FunctionDecl

interface PropertyDecl {
    fun getDispatchReceiver(): ReceiverParameterDecl?
    fun getExtensionReceiver(): ReceiverParameterDecl?
    fun isMutable(): Boolean
}

interface ClassifierDecl {
    /** The declaration before substitution. */
    fun getOriginal(): ClassifierDecl
}

interface ClassDecl : ClassifierDecl {
    fun getTypeConstructor(): TypeConstructor
}

interface TypeParameterDecl : ClassifierDecl
interface TypeAliasDecl : ClassifierDecl
interface PackageViewDecl
interface PackageFragmentDecl
interface ModuleDecl
