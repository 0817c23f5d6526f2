package deserialization

/** Classes not found while deserializing. */
class NotFoundClasses
