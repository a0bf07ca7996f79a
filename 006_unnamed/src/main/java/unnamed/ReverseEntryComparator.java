/*
 * Orders NavSound objects by alertType descending: types 5 and 2 give -1, equal types give 0, and
 * a non-NavSound argument on either side throws IllegalArgumentException.
 */
package unnamed;

public final class ReverseEntryComparator implements ValueComparer {
    public final boolean matches(Object value) { return value instanceof NavSound; }

    public final int compare(Object first, Object second) throws IllegalArgumentException {
        if (matches(first) && matches(second)) {
            NavSound firstSound = (NavSound) first;
            NavSound secondSound = (NavSound) second;
            int firstType = firstSound.alertType;
            int secondType = secondSound.alertType;
            if (firstType == secondType) return 0;
            return firstType > secondType ? -1 : 1;
        }
        throw new IllegalArgumentException();
    }
}
