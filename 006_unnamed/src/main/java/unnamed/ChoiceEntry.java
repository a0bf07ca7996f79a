/*
 * Passes title, subtitle, detail and the start and end positions straight to the SearchItem
 * constructor.
 */
package unnamed;

public final class ChoiceEntry extends SearchItem {

	public ChoiceEntry(final int index, final String title, final String subtitle, final String detail, final int startPos, final int endPos) {
		super(title, subtitle, detail, startPos, endPos);
	}
}
