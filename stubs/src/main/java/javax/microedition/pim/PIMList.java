/*
 * Stand-in for JSR 75 PIM (javax.microedition.pim), which MicroEmulator lacks.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

    Enumeration items() throws PIMException;

    boolean isSupportedField(int field);

    int getFieldDataType(int field);
}
