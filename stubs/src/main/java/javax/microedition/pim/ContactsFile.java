/*
 * Stand-in for the phone book behind JSR 75 PIM: a contact list read from a text file (UTF-8).
 * Each contact is a block of lines "FIELD=value" (blank lines separate contacts, '#' starts a
 * comment); a field given several times has several values. Fields: FORMATTED_NAME, NAME
 * (family;given;other;prefix;suffix), TEL, EMAIL, ADDR (pobox;extra;street;locality;region;
 * postalcode;country), FORMATTED_ADDR, NICKNAME, NOTE, ORG, TITLE, UID, URL.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class ContactsFile implements ContactList {

    private static final String[] NAMES = {"ADDR", null, null, "EMAIL", "FORMATTED_ADDR", "FORMATTED_NAME",
        "NAME", "NICKNAME", "NOTE", "ORG", null, null, null, null, null, "TEL", "TITLE", "UID", "URL"};
    private static final int FIRST = 100;

    private final Vector contacts = new Vector();

    ContactsFile(String file) throws PIMException {
        if (file == null || file.length() == 0) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            Entry entry = null;
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.length() == 0) {
                    entry = null;
                } else if (!line.startsWith("#") && eq > 0) {
                    int field = fieldOf(line.substring(0, eq).trim());
                    if (field == -1) {
                        throw new PIMException("unknown contact field in " + file + ": " + line);
                    }
                    if (entry == null) {
                        entry = new Entry();
                        contacts.addElement(entry);
                    }
                    entry.add(field, line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            throw new PIMException("cannot read contacts file " + file + ": " + e.getMessage());
        }
    }

    private static int fieldOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (name.equals(NAMES[i])) {
                return FIRST + i;
            }
        }
        return -1;
    }

    public Enumeration items() {
        return contacts.elements();
    }

    public boolean isSupportedField(int field) {
        return field >= FIRST && field < FIRST + NAMES.length && NAMES[field - FIRST] != null;
    }

    public int getFieldDataType(int field) {
        if (!isSupportedField(field)) {
            throw new IllegalArgumentException("unsupported field " + field);
        }
        return field == 100 || field == 106 ? PIMItem.STRING_ARRAY : PIMItem.STRING;
    }

    private final class Entry implements Contact {

        private final Hashtable values = new Hashtable();

        void add(int field, String value) {
            Vector list = (Vector) values.get(Integer.valueOf(field));
            if (list == null) {
                values.put(Integer.valueOf(field), list = new Vector());
            }
            list.addElement(getFieldDataType(field) == STRING_ARRAY ? split(value) : (Object) value);
        }

        private String[] split(String value) {
            Vector parts = new Vector();
            int from = 0;
            for (int semi; (semi = value.indexOf(';', from)) >= 0; from = semi + 1) {
                parts.addElement(value.substring(from, semi));
            }
            parts.addElement(value.substring(from));
            String[] array = new String[parts.size()];
            for (int i = 0; i < array.length; i++) {
                String part = (String) parts.elementAt(i);
                array[i] = part.length() == 0 ? null : part;
            }
            return array;
        }

        private Object value(int field, int index, int type) {
            if (getFieldDataType(field) != type) {
                throw new IllegalArgumentException("field " + field + " is not of type " + type);
            }
            Vector list = (Vector) values.get(Integer.valueOf(field));
            if (list == null || index < 0 || index >= list.size()) {
                throw new IndexOutOfBoundsException("no value " + index + " of field " + field);
            }
            return list.elementAt(index);
        }

        public int countValues(int field) {
            Vector list = (Vector) values.get(Integer.valueOf(field));
            return list == null ? 0 : list.size();
        }

        public String getString(int field, int index) {
            return (String) value(field, index, STRING);
        }

        public String[] getStringArray(int field, int index) {
            return (String[]) value(field, index, STRING_ARRAY);
        }
    }
}
