/*
 * Holds a place's code, title, city, region and a mutable note.
 */
package unnamed;

public final class Place {
	public final int code;
	public final String title;
	public final String city;
	private final String region;
	public String note;

	public Place(int code, String title, String city, String region) {
		this.code = code;
		this.title = title;
		this.city = city;
		this.region = region;
	}

	public final String formatLabel() {
		// Returns the city alone when region is null or equal to it, else city, comma, region,
		// such as Lyon, Rhône; city must not be null.
		if (city.equals(region) || region == null)
			return city;
		return new StringBuffer().append(city).append(", ").append(region).toString();
	}
}
