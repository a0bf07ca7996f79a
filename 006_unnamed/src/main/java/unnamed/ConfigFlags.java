/*
 * Fixed switches and settings read through static methods. Each method returns a literal, so it
 * gives the same value on every call and nothing can change it at run time. Callers read these
 * methods instead of shared fields, so changing a value means editing its return statement here.
 */
package unnamed;

// Build-time constants.
public final class ConfigFlags {

    /**
     * The boolean flags below are independent: none reads another, so changing one affects only
     * the callers of that method.
     */
    public static boolean isTrackingEnabled()     { return true;  }
    public static boolean isBetaBuild()           { return false; }
    public static boolean isCacheEnabled()        { return true;  }
    public static boolean isTestBuild()           { return false; }
    public static boolean isLogEnabled()          { return false; }
    public static int     getVersionCode()        { return 0;     }
    public static boolean isDebugMenu()           { return false; }
    public static boolean isDemoMode()            { return false; }
    /**
     * getAppId and getAppKey return the same literal separately, so editing one leaves the other
     * unchanged.
     */
    public static String  getAppId()              { return "jn-8-semcseIX"; }
    public static String  getAppKey()             { return "jn-8-semcseIX"; }
    public static String  getVersionName()        { return "8.5.4"; }
    public static boolean isOfflineMode()         { return false; }
    /**
     * isCompressionEnabled and isCompressed are separate methods that both return true, so each
     * caller sees only the literal of the method it calls.
     */
    public static boolean isCompressionEnabled()  { return true;  }
    public static boolean isCompressed()          { return true;  }
    public static boolean isHttpsOnly()           { return true;  }
    public static boolean isSimulated()           { return false; }
    public static String  getServerUrl()          { return "http://[eu|na].routeportal.example/sp.php"; }
    public static boolean isLegacyMode()          { return false; }
    public static boolean isProxyEnabled()        { return false; }
    public static boolean isCallbackEnabled()     { return true;  }
    public static boolean isPushEnabled()         { return false; }
    public static boolean isAnalyticsEnabled()    { return false; }
    public static int     getMaxRetries()         { return 2;     }
    public static String  getExtensionUrl()       { return "http://wap.navhost.example/extension.php"; }
    public static boolean isMapsEnabled()         { return true;  }
    public static boolean isExtraFeatureEnabled() { return false; }
    public static boolean isSearchEnabled()       { return true;  }
    public static boolean isRouteEnabled()        { return true;  }
    public static boolean isSoundEnabled()        { return true;  }
    public static boolean isVibrationEnabled()    { return true;  }
}
