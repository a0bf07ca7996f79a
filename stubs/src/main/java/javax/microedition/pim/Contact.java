/*
 * Stand-in for JSR 75 PIM (javax.microedition.pim), which MicroEmulator lacks.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
}
