package unnamed;

/** The type of AppContext.plugin, a field nothing in the program sets or reads yet. */
public final class Plugin {
}
