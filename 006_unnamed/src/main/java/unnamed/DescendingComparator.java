/*
 * Orders WorkItem objects by priority, highest first, and rejects anything else with
 * IllegalArgumentException.
 */
package unnamed;

public final class DescendingComparator implements ValueComparer {

	public final int compare(Object a, Object b) throws IllegalArgumentException {
		if (!matches(a) || !matches(b))
			throw new IllegalArgumentException();
		WorkItem ai = (WorkItem)a;
		WorkItem bi = (WorkItem)b;
		int ap = ai.getPriority();
		int bp = bi.getPriority();
		if (ap == bp)
			return 0;
		// Higher priority sorts earlier: priorities 5 and 2 give -1, placing the first item before
		// the second.
		return ap <= bp ? 1 : -1;
	}

	public final boolean matches(Object obj) {
		return obj instanceof WorkItem;
	}
}
