package unnamed;

/**
 * Receives a RouteFile with its FileSource, and reports readiness through isReady.
 */
public interface ResultHandler {
    public void onResult(RouteFile file, FileSource source);

    public boolean isReady();
}
