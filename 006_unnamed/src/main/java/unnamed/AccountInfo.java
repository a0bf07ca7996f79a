package unnamed;

/**
 * The address of a landmark (LMX addressInfo): country (userId), state (email), city (token),
 * street (secret) and postal code (locale). A landmark without coordinates is searched for by
 * its address when that names a street and a city.
 */
public final class AccountInfo {

    public String userId;

    public String email;

    public String token;

    public String secret;

    public String locale;

    public final boolean isComplete() {
        return token != null && secret != null;
    }
}
