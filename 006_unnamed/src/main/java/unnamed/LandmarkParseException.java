package unnamed;

/** A landmark file (LMX) that is not laid out as LandmarkParser reads it. */
public final class LandmarkParseException extends Exception {
}
