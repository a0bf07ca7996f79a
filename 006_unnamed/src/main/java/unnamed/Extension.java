package unnamed;

/** The type of AppContext.extension, a field nothing in the program sets or reads yet. */
public final class Extension {
}
