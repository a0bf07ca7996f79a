/*
 * Stand-in for JSR 234 (AMMS, javax.microedition.amms), which MicroEmulator lacks.
 */
package javax.microedition.amms.control;

import javax.microedition.media.Control;

public interface EffectControl extends Control {

    void setEnabled(boolean enable);
}
