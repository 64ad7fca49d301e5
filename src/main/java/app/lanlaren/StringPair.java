/*
 * Declares an empty final class with no fields or methods.
 */
package app.lanlaren;

public final class StringPair {
}
