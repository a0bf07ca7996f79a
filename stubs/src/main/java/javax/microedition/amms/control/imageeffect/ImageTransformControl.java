/*
 * Stand-in for JSR 234 (AMMS, javax.microedition.amms), which MicroEmulator lacks.
 */
package javax.microedition.amms.control.imageeffect;

import javax.microedition.amms.control.EffectControl;

public interface ImageTransformControl extends EffectControl {

    int getSourceWidth();

    int getSourceHeight();

    void setTargetSize(int width, int height, int rotation);
}
