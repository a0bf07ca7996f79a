package unnamed;

/** One of the 32 satellite slots a GPS session (GpsSession) keeps; nothing fills them yet. */
public final class Slot {
}
