/*
 * Empty abstract base type with two type parameters and no members.
 */
package app.base;

public abstract class Holder<T, V> {
}
