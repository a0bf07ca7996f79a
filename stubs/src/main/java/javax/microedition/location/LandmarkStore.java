/*
 * Stand-in for JSR 179 (javax.microedition.location), which MicroEmulator lacks.
 * The phone's landmark database: one store, the default one (named by null), kept in memory for
 * the run; the phone has no other stores. A landmark belongs to the store it was added to.
 */
package javax.microedition.location;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class LandmarkStore {

    private static final LandmarkStore DEFAULT = new LandmarkStore();

    private final Vector landmarks = new Vector();
    private final Vector categories = new Vector();

    private LandmarkStore() {
    }

    public static LandmarkStore getInstance(String storeName) {
        return storeName == null ? DEFAULT : null;
    }

    /** The names of the stores besides the default one: there are none. */
    public static String[] listLandmarkStores() throws IOException {
        return null;
    }

    public synchronized void addLandmark(Landmark landmark, String category) throws IOException {
        if (!landmarks.contains(landmark)) {
            landmarks.addElement(landmark);
            categories.addElement(category);
        }
    }

    /** All landmarks, or null if the store is empty. */
    public synchronized Enumeration getLandmarks() throws IOException {
        return landmarks.isEmpty() ? null : ((Vector) landmarks.clone()).elements();
    }

    /** The landmarks of the category with the name; null for either matches all. */
    public synchronized Enumeration getLandmarks(String category, String name) throws IOException {
        Vector found = new Vector();
        for (int i = 0; i < landmarks.size(); i++) {
            Landmark landmark = (Landmark) landmarks.elementAt(i);
            if ((category == null || category.equals(categories.elementAt(i)))
                    && (name == null || name.equals(landmark.getName()))) {
                found.addElement(landmark);
            }
        }
        return found.isEmpty() ? null : found.elements();
    }

    public synchronized void updateLandmark(Landmark landmark) throws IOException, LandmarkException {
        if (!landmarks.contains(landmark)) {
            throw new LandmarkException("landmark is not in this store");
        }
    }

    public synchronized void deleteLandmark(Landmark landmark) throws IOException, LandmarkException {
        int i = landmarks.indexOf(landmark);
        if (i == -1) {
            throw new LandmarkException("landmark is not in this store");
        }
        landmarks.removeElementAt(i);
        categories.removeElementAt(i);
    }
}
