/*
 * Loads a BitmapFont from a class resource path on the first get call and returns the cached font
 * afterwards. The Class used for getResourceAsStream is looked up once and shared by all instances
 * through a static field. max returns the larger int, and the first one on a tie.
 */
package unnamed;

public class ResourceLoader implements Resource {
    private String resourcePath;
    private BitmapFont resource;
    private static Class loaderClass;

    public ResourceLoader(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public final Object get() {
        if (this.resource == null) {
            Class cl = ResourceLoader.loaderClass;
            if (cl == null) {
                try {
                    cl = Class.forName("unnamed.Engine");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                
                ResourceLoader.loaderClass = cl;
            }
            
            // If load returns null, resource stays null and the next get tries again.
            this.resource =
                BitmapFont.load(
                    cl.getResourceAsStream(this.resourcePath));
        }
        return this.resource;
    }

    public ResourceLoader() {
    }

    public static int max(int first, int second) {
        if (first >= second) {
            return first;
        }
        return second;
    }
}
