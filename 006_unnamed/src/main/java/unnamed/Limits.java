package unnamed;

/**
 * The range of a progress value (0 to 100): the base of the progress bar
 * Font2, which dialogs take as their limit.
 */
public class Limits {

    public static int maxZoom() {
        return 100;
    }

    public static int minZoom() {
        return 0;
    }
}
