/*
 * Marker annotation with no members, so by default its retention is CLASS.
 */
package lansaren.anvil.util.annotation;

public @interface Optional {
}
