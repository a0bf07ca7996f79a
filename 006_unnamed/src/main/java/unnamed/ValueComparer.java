/*
 * Orders two values and tests whether a single value matches; compare may reject arguments it
 * cannot handle.
 */
package unnamed;

public interface ValueComparer {

	int compare(Object lhs, Object rhs) throws IllegalArgumentException;

    boolean matches(Object value);
}
