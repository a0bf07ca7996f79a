/*
 * Writes landmarks into a JSR-179 LandmarkStore as an insert-or-update keyed on the landmark name,
 * and calls PlaceCategory.markDirty after every store, update or delete made through this class.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.location.Landmark;
import javax.microedition.location.LandmarkException;
import javax.microedition.location.LandmarkStore;

public final class LandmarkSaver extends LandmarkSync {
    public final void storeLandmark(LandmarkStore store, Landmark landmark) throws IOException {
        Enumeration matches;
        // The lookup passes a null category and the name. When several landmarks match, only the
        // first one returned is overwritten, field by field, with the incoming values.
        if ((matches = this.queryLandmarks(store, null, landmark.getName())) != null && matches.hasMoreElements()) {
            Landmark existing = (Landmark)matches.nextElement();
            existing.setName(landmark.getName());
            existing.setDescription(landmark.getDescription());
            existing.setQualifiedCoordinates(landmark.getQualifiedCoordinates());
            existing.setAddressInfo(landmark.getAddressInfo());
            // A LandmarkException leaves the stored entry as it was, but markDirty below still
            // runs.
            try {
                store.updateLandmark(existing);
            } catch (LandmarkException e) {
                // the stored landmark is left unchanged
            }
        } else {
            // The null category adds the landmark without assigning it to any category.
            store.addLandmark(landmark, null);
        }

        PlaceCategory.markDirty();
    }

    public final LandmarkStore getLandmarkStore() {
        return LandmarkStore.getInstance(null);
    }

    public final void deleteLandmark(LandmarkStore store, Landmark landmark) {
        super.deleteLandmark(store, landmark);
        PlaceCategory.markDirty();
    }
}
