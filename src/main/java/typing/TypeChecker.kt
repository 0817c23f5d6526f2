/*
 * Declares an empty type-checker class with no members.
 */
package typing

class TypeChecker
