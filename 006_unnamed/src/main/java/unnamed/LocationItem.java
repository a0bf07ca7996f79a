package unnamed;

import javax.microedition.lcdui.Image;

/**
 * List item that represents a location/place entry.
 * Extends ListItem2 with place-specific data like rows, images, and title/subtitle.
 */
public interface LocationItem extends ListItem2 {

    PlaceCategory getLocation();

    String getTitle2();

    String getSubtitle2();

    String[][] getRows();

    boolean isSelected();

    Image getImage();

    /**
     * Every other member is a getter. The image is the one value set through this interface.
     */
    void setImage(Image img);
}
