/*
 * Singleton that builds a new Limits from its factory on each getSettings call; factory must be
 * assigned first.
 */
package unnamed;

public final class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();
    public DefaultFactory factory;

    private ServiceLocator()
    {
    	// Private constructor for singleton pattern
    }

    public static ServiceLocator getInstance()
    {
        return instance;
    }

    public final Limits getSettings()
    {
        return factory.create();
    }
}
