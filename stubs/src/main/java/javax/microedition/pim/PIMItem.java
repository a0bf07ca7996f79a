/*
 * Stand-in for JSR 75 PIM (javax.microedition.pim), which MicroEmulator lacks.
 */
package javax.microedition.pim;

public interface PIMItem {

    int STRING = 4;
    int STRING_ARRAY = 5;

    int countValues(int field);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);
}
