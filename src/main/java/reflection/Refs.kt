package reflection

import descriptors.FunctionDecl
import descriptors.PropertyDecl

interface DeclarationContainer

open class CallableRef(container: DeclarationContainer, descriptor: Any)

class FunctionRef(c: DeclarationContainer, d: FunctionDecl) : CallableRef(c, d)
open class PropertyRef0(c: DeclarationContainer, d: PropertyDecl) : CallableRef(c, d)
open class PropertyRef1(c: DeclarationContainer, d: PropertyDecl) : CallableRef(c, d)
open class PropertyRef2(c: DeclarationContainer, d: PropertyDecl) : CallableRef(c, d)
class MutablePropertyRef0(c: DeclarationContainer, d: PropertyDecl) : PropertyRef0(c, d)
class MutablePropertyRef1(c: DeclarationContainer, d: PropertyDecl) : PropertyRef1(c, d)
class MutablePropertyRef2(c: DeclarationContainer, d: PropertyDecl) : PropertyRef2(c, d)

class ReflectionError(message: String) : Error(message)
