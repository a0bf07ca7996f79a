/*
 * Declares no members beyond those inherited from CommandHandler2.
 */
package unnamed;

public interface ExtendedListener extends CommandHandler2 {
}
