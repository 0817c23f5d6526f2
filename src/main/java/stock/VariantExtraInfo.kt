package stock

/** Whether any variant carries extra info to show beside its stock. */
class VariantExtraInfo {
    var hasExtraInfo = false
}
