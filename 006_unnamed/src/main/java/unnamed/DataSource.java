package unnamed;

/**
 * A place the program can route to, search near or show: a favourite, a search hit, a
 * position. Its coordinates are in the server's units (UnitConverter).
 */
public interface DataSource {

    /** The latitude. */
    int getIndex();

    /** The longitude. */
    int getSize();

    String getTitle();

    String getSubtitle();
}
