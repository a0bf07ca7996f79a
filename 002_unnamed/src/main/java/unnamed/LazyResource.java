/*
 * Defers loading a BitmapFont until getResource is first called, then returns that same instance
 * on later calls.
 */
package unnamed;

//============================================================================================================
//
//  Resource reference class
//
//============================================================================================================
public final class  LazyResource implements ResourceItem
{
    private String resourcePath;
    private BitmapFont resource;
     private static Class anchorClass;

    public LazyResource(String path)
    {
        resourcePath = path;
    }

    public final Object getResource()
    {
        if (resource == null)
        {
            Class anchor = anchorClass;
            if (anchor == null)
            {
                try
                {
                    // The path is resolved against unnamed.Resources; the class is looked up once
                    // and kept in a static shared by all instances.
                    anchor = Class.forName("unnamed.Resources");
                }
                catch (ClassNotFoundException classnotfoundexception)
                {
                    // A missing anchor class is rethrown as an Error.
                    throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                }
                anchorClass = anchor;
            }
            resource = BitmapFont.load(anchor.getResourceAsStream(resourcePath));
        }
        return resource;
    }

}
