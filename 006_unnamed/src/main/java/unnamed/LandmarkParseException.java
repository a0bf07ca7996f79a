package unnamed;

import java.io.IOException;

/**
 * A landmark file (LMX) that is not laid out as LandmarkParser reads it: a file the
 * navigator can't read, as its reader (NavigateAction) takes any failed read.
 */
public final class LandmarkParseException extends IOException {
}
