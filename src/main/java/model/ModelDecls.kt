package model

import builtins.BuiltInsBase
import descriptors.FunctionDecl
import descriptors.ModuleDecl

interface GetterDecl : FunctionDecl
interface SetterDecl : FunctionDecl
interface ReceiverParameterDecl
interface ValueParameterDecl

class ModuleImpl(val builtIns: BuiltInsBase) : ModuleDecl
