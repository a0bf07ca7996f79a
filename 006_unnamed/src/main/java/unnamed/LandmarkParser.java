/*
 * Reads a landmark document into a Vector of GeoPoint objects through a MarkupParser. parse enters
 * the root element and its first child, then reads either a collection of landmarks or a single
 * one. Each landmark walks its child elements for name, description, coordinates and address, and
 * is added to the list after its last child. A missing start element raises
 * LandmarkParseException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class LandmarkParser {

    private MarkupParser parser;

    private GeoPoint landmark;

    /**
     * Filled by parseLandmark and returned as is by parse.
     */
    private Vector landmarks;

    public LandmarkParser(InputStream stream, String encoding) throws IOException {
        this.landmarks = new Vector();
        this.parser = new MarkupParser(ParserConfig.TAGS, ParserConfig.KEYS);
        this.parser.setInputStream(stream, encoding);
    }

    public final Vector parse() throws LandmarkParseException, IOException {
        // The first call enters the root element and the second enters its first child, whose name
        // picks the branch; any other name returns an empty list.
        expectStart();
        expectStart();
        if (this.parser.currentName() == "lm:landmarkCollection") {
            parseLandmarkCollection();
        } else if (this.parser.currentName() == "lm:landmark") {
            parseLandmark();
        }
        return this.landmarks;
    }

    private void parseLandmark() throws LandmarkParseException, IOException {
        // A landmark element with no children adds nothing.
        if (this.parser.tryStart()) {
            this.landmark = new GeoPoint();
            do {
                if (this.parser.currentName() == "lm:name") {
                    this.landmark.name = this.parser.currentText();
                } else if (this.parser.currentName() == "lm:description") {
                    this.landmark.description = this.parser.currentText();
                } else if (this.parser.currentName() == "lm:coordinates") {
                    parseCoordinates();
                } else if (this.parser.currentName() == "lm:addressInfo") {
                    parseAddress();
                }
            } while (this.parser.moveNext());
            this.landmarks.addElement(this.landmark);
        }
    }

    private void parseCoordinates() throws LandmarkParseException, IOException {
        // Latitude must lie within ±90 and longitude within ±180, so a value left at its default
        // is out of range. Any ArgumentException from the setters is ignored, and one from
        // setLatitude skips setLongitude. Non-numeric text throws NumberFormatException out of
        // parse.
        double lat = 91.0d;
        double log = 181.0d;
        expectStart();
        do {
            if (this.parser.currentName() == "lm:latitude") {
                lat = Double.valueOf(this.parser.currentText()).doubleValue();
            } else if (this.parser.currentName() == "lm:longitude") {
                log = Double.valueOf(this.parser.currentText()).doubleValue();
            }
        } while (this.parser.moveNext());
        try {
            this.landmark.setLatitude(lat);
            this.landmark.setLongitude(log);
        } catch (ArgumentException e) {
        }
    }

    private void parseAddress() throws LandmarkParseException, IOException {
        if (this.parser.tryStart()) {
            // Address parts go into AccountInfo fields as they stand: country to userId, state to
            // email, city to token, street to secret and postal code to locale.
            AccountInfo address = new AccountInfo();
            do {
                if (this.parser.currentName() == "lm:country") {
                    address.userId = this.parser.currentText();
                } else if (this.parser.currentName() == "lm:state") {
                    address.email = this.parser.currentText();
                } else if (this.parser.currentName() == "lm:city") {
                    address.token = this.parser.currentText();
                } else if (this.parser.currentName() == "lm:street") {
                    address.secret = this.parser.currentText();
                } else if (this.parser.currentName() == "lm:postalCode") {
                    address.locale = this.parser.currentText();
                }
            } while (this.parser.moveNext());
            this.landmark.source = address;
        }
    }

    private void parseLandmarkCollection() throws LandmarkParseException, IOException {
        // Enters the first landmark, then reads each sibling in turn as a landmark.
        expectStart();
        do {
            parseLandmark();
        } while (this.parser.moveNext());
    }

    private void expectStart() throws LandmarkParseException, IOException {
        if (!this.parser.tryStart()) {
            throw new LandmarkParseException();
        }
    }
}
