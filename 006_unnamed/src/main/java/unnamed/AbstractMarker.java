package unnamed;

/** Base of the single-file map loader. */
public abstract class AbstractMarker {
}
