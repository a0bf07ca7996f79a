/*
 * Gives a resource record a subtitle: the label up to its first comma, plus ", region" when a
 * region is set.
 */
package unnamed;

public final class AddressLabel extends ResourceRecord {

	public AddressLabel(String titleIconId, String text, String meta, int x, int y) {
		super(titleIconId, text, meta, x, y);
	}

	private static StringBuffer sharedBuffer = new StringBuffer();

	public final String getSubtitle() {
		sharedBuffer.setLength(0);
		// Example: label "Main St, 5" and region "North" give "Main St, North".
		if (label.indexOf(',') != -1) {
			sharedBuffer.append(label.substring(0, label.indexOf(',')));
		} else {
			sharedBuffer.append(label);
		}
		if (region != null) {
			sharedBuffer.append(", ");
			sharedBuffer.append(region);
		}
		return sharedBuffer.toString();
	}
}
