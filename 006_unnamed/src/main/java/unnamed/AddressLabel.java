package unnamed;

public final class AddressLabel extends ResourceRecord {

	public AddressLabel(String titleIconId, String text, String meta, int x, int y) {
		super(titleIconId, text, meta, x, y);
	}

	private static StringBuffer sharedBuffer = new StringBuffer();

	public final String getSubtitle() {
		sharedBuffer.setLength(0);
		if (street.indexOf(',') != -1) {
			sharedBuffer.append(street.substring(0, street.indexOf(',')));
		} else {
			sharedBuffer.append(street);
		}
		if (city != null) {
			sharedBuffer.append(", ");
			sharedBuffer.append(city);
		}
		return sharedBuffer.toString();
	}
}
