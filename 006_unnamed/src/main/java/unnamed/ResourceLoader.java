package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Identifies and opens application resources by numeric index.
 * Translates resource indices to file paths and opens them via LaneIconLoader.
 */
public final class ResourceLoader {

    private String[] resourcePaths;

    {
        resourcePaths = new String[]{
                "/iconimages",
                "/mapimages",
                "/mapitiimages",
                "/guideimages",
                "/small_guideimages",
                "/itiimages",
                "/strings_",
                "/ne",
                "/nw",
                "/se",
                "/sw"
        };
    }

    /**
     * Opens the resource at the given index.
     * For index 6, appends the language code to the filename.
     *
     * @param index catalog index
     * @return input stream for the resource
     */
    public final DataInputStream open(int index) throws IOException {
        // index must be 0 to 10, or the lookup throws.
        String path = resourcePaths[index];
        // Only the strings entry is localised. For a localeString of xx the path becomes
        // /strings_xx.
        if (index == 6) {
            AppContext appContext = AppContext.getInstance();
            path = path.concat(appContext.language.localeString);
        }
        return new DataInputStream(LaneIconLoader.openResourceOrFail(path));
    }
}
