/*
 * Stand-in for JSR 179 (javax.microedition.location), which MicroEmulator lacks.
 * The stand-in has one provider, so the criteria choose nothing.
 */
package javax.microedition.location;

public class Criteria {
}
