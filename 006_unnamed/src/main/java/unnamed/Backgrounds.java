package unnamed;

/**
 * Sets the background picture of a list screen.
 */
public final class Backgrounds {

    private Backgrounds() {
    }

    public static void setBackground(Screen3 screen, String imageName) {
        screen.background = Widget.loadImage(imageName);
    }
}
