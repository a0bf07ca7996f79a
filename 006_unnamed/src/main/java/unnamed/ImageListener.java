/*
 * Callback pair told whether an image loaded or failed.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface ImageListener {

    void onImageLoaded(Image image);
    
    void onImageFailed(Image image);
    
}
