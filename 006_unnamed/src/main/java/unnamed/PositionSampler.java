package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The position reporting (locator) of a user whose rights include it: the display mode it
 * runs in, set with the user's rights; none while the mode is 0. Kept over a restart in RMS
 * "locator".
 */
public final class PositionSampler {

    private static PositionSampler instance;

    public int mode;

    public static PositionSampler getInstance() {
        return instance;
    }

    public static void setMode(int mode) {
        if (mode == 0) {
            instance = null;
        } else {
            if (instance == null) {
                instance = new PositionSampler();
            }
            instance.mode = mode;
        }
    }

    public final void readFrom(DataInputStream in) throws IOException {
        mode = in.readInt();
    }

    public final void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(mode);
    }
}
