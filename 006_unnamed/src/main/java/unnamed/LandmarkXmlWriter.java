package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class LandmarkXmlWriter implements EntryFormatter
{
	private String namespace = "http://www.nokia.com/schemas/location/landmarks/1/0/";
	private String xsiNamespace = "http://www.w3.org/2001/XMLSchema-instance";
	private String schemaLocation = "http://www.nokia.com/schemas/location/landmarks/1/0/ lmx.xsd";
	private XmlWriter writer = new XmlWriter();

	/** The landmark file's text (LandmarkSender): the point as LMX. */
	public final StringBuffer formatEntry(GeoPoint point, int selectedIndex) {
		try {
			return serialize(point);
		} catch (IOException e) {
			return new StringBuffer();
		}
	}

	public final StringBuffer serialize(GeoPoint point)
		throws IOException
	{
		StringBuffer out = new StringBuffer();
		ByteArrayOutputStream output = new ByteArrayOutputStream();

		writer.startDocument(output, "UTF-8");
		writeDocumentStart();
		writeRootTags();
		writeNameAndDescription(point);
		writeCoordinates(point);
		writeAddress(point);
		writeRootEndTags();
		writer.close();

		return out.append(output.toString());
	}

	private void writeDocumentStart()
		throws IOException
	{
		writer.writeDeclaration((String) null, (Boolean) null);
	}

	private void writeRootTags()
		throws IOException
	{
		startElement("lm:lmx");
		writer.attributeString("xmlns:lm", this.namespace);
		writer.attributeString("xmlns:xsi", this.xsiNamespace);
		writer.attributeString("xsi:schemaLocation", this.schemaLocation);
		startElement("lm:landmarkCollection");
		startElement("lm:landmark");
	}

	private void writeRootEndTags()
		throws IOException
	{
		endElement("lm:landmark");
		endElement("lm:landmarkCollection");
		endElement("lm:lmx");
	}

	private void writeNameAndDescription(GeoPoint point)
		throws IOException
	{
		if (point.name != null)
		{
			startElement("lm:name");
			writer.text(point.name);
			writer.endTag();
		}

		if (point.description != null)
		{
			startElement("lm:description");
			writer.text(point.description);
			writer.endTag();
		}
	}

	private void writeAddress(GeoPoint point)
		throws IOException
	{
		AccountInfo source = point.source;
		if (source == null)
		{
			return;
		}

		startElement("lm:addressInfo");

		if (source.userId != null)
		{
			startElement("lm:country");
			writer.text(source.userId);
			writer.endTag();
		}

		if (source.email != null)
		{
			startElement("lm:state");
			writer.text(source.email);
			writer.endTag();
		}

		if (source.token != null)
		{
			startElement("lm:city");
			writer.text(source.token);
			writer.endTag();
		}

		if (source.secret != null)
		{
			startElement("lm:street");
			writer.text(source.secret);
			writer.endTag();
		}

		if (source.locale != null)
		{
			startElement("lm:postalCode");
			writer.text(source.locale);
			writer.endTag();
		}

		endElement("lm:addressInfo");
	}

	private void writeCoordinates(GeoPoint point)
		throws IOException
	{
		startElement("lm:coordinates");

		// 2.147483647E9 marks a coordinate that has not been set
		if (point.getLatitude() != 2.147483647E9D)
		{
			startElement("lm:latitude");
			writer.text(String.valueOf(point.getLatitude()));
			writer.endTag();
		}

		if (point.getLongitude() != 2.147483647E9D)
		{
			startElement("lm:longitude");
			writer.text(String.valueOf(point.getLongitude()));
			writer.endTag();
		}

		endElement("lm:coordinates");
	}

	private void startElement(String qName)
		throws IOException
	{
		int depth = writer.depth;
		StringBuffer gap = new StringBuffer();

		gap.append('\n');

		for (int i = 0; i < depth; ++i)
		{
			gap.append('\t');
		}

		writer.text(gap.toString());
		writer.startTag(qName);
	}

	private void endElement(String qName)
		throws IOException
	{
		int range = writer.depth - 1;
		StringBuffer gap = new StringBuffer();

		gap.append('\n');

		for (int i = 0; i < range; ++i)
		{
			gap.append('\t');
		}

		writer.text(gap.toString());
		writer.endNamedTag(qName);
	}
}
