package builtins

open class BuiltInsBase
