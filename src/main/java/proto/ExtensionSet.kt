package proto

class ExtensionSet
