package unnamed;

/**
 * Marks the list screens that handle their own commands.
 */
public interface CommandHandler3 {
}
