/*
 * Stand-in for JSR 75 PIM (javax.microedition.pim), which MicroEmulator lacks.
 * The phone book is a device: its one list, the contact list, is read from the file named by the
 * system property "pim.contacts" (see ContactsFile); with the property unset the phone book is empty.
 */
package javax.microedition.pim;

public abstract class PIM {

    public static final int CONTACT_LIST = 1;

    private static final PIM INSTANCE = new PIM() {
        public PIMList openPIMList(int pimListType, int mode) throws PIMException {
            if (pimListType != CONTACT_LIST) {
                throw new PIMException("only the contact list is supported");
            }
            return new ContactsFile(System.getProperty("pim.contacts"));
        }
    };

    protected PIM() {
    }

    public static PIM getInstance() {
        return INSTANCE;
    }

    public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;
}
