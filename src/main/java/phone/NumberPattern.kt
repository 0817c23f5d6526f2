package phone

/** National-number regex; empty never matches. */
class NumberPattern(val pattern: String)
