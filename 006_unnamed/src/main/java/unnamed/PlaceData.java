package unnamed;

/** A place of a place category: a phone landmark (LandmarkItem) or a favourite. */
public interface PlaceData {
}
