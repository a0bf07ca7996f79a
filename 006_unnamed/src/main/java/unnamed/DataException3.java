/*
 * IOException subtype without a message, catchable apart from other I/O failures.
 */
package unnamed;

import java.io.IOException;

public final class DataException3 extends IOException {
    public DataException3() {
    }
}
