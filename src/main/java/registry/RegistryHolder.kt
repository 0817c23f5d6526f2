package registry

import proto.ExtensionSet

object RegistryHolder {
    val registry = ExtensionSet()
}
