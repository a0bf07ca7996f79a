/*
 * Loading the class builds one private instance, whose constructor creates a
 * ReturnCommandListener.
 */
package unnamed;

public final class AppConfig {

    private static String appName;

    static {
        new AppConfig();
    }

    private AppConfig() {
        new ReturnCommandListener();
    }

    public static String getAppName() {
        return appName;
    }
}
