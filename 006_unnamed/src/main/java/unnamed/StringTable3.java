package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Loads indexed string resources for UI display.
 * Strings 0..852 are from the preloaded resource bundle.
 * Strings 853+ are custom entries stored in the base class storage.
 */
public final class StringTable3
        extends StringListBase {

    private String[] strings;
    private ResourceLoader source;

    public StringTable3(ResourceLoader source) {
        this.source = source;
    }

    public void load() throws IOException {
        // Exactly 853 strings are read in order from resource 6. readUTF throws EOFException if
        // the resource holds fewer.
        strings = new String[853];
        DataInputStream in = source.open(6);
        int i = 0;
        while (i < strings.length) {
            int j = i;
            i++;
            strings[j] = in.readUTF();
        }
    }

    public String lookupName(short nameId) {
        if (nameId < strings.length) {
            return strings[nameId];
        }

        // Indices below 853 are preloaded resource strings; the others
        // are items appended to the string table.

        int appendedIndex = nameId - 853;
        // Id 853 maps to appended item 0, and id 855 to item 2. Ids past the appended items return
        // "undefined" instead of failing.
        if (!isValidIndex(appendedIndex)) {
            return "undefined";
        }

        return getItem(appendedIndex);
    }
}
