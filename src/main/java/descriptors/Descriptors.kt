package descriptors

import model.GetterDecl
import model.ReceiverParameterDecl
import model.SetterDecl
import model.ValueParameterDecl
import types.TypeConstructor

interface DeclVisitor {
    fun visitTypeParameter(descriptor: TypeParameterDecl?, o: Any?): Any?
    fun visitReceiverParameter(descriptor: ReceiverParameterDecl?, o: Any?): Any?
    fun visitPackageView(descriptor: PackageViewDecl?, o: Any?): Any?
    fun visitPackageFragment(descriptor: PackageFragmentDecl?, o: Any?): Any?
    fun visitTypeAlias(descriptor: TypeAliasDecl?, o: Any?): Any?
    fun visitModule(descriptor: ModuleDecl?, o: Any?): Any?
    fun visitValueParameter(descriptor: ValueParameterDecl?, o: Any?): Any?
    fun visitClass(descriptor: ClassDecl?, o: Any?): Any?
    fun visitConstructor(descriptor: ConstructorDecl, o: Any?): Any?
    fun visitGetter(descriptor: GetterDecl, o: Any?): Any?
    fun visitFunction(descriptor: FunctionDecl, o: Any?): Any?
    fun visitSetter(descriptor: SetterDecl, o: Any?): Any?
    fun visitProperty(descriptor: PropertyDecl, o: Any?): Any?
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
