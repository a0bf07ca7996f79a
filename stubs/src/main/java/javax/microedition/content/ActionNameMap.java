/*
 * Stand-in for JSR 211 (javax.microedition.content, CHAPI), which MicroEmulator lacks.
 * Only named as a return type (the project's EmulatedContentHandlerServer returns none).
 */
package javax.microedition.content;

public final class ActionNameMap {
}
