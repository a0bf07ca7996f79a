package unnamed;

/** A screen with the way back and out (CommandScreen5): back returns, close leaves for the main menu. */
public abstract class BaseScreen2 extends BaseScreen {
}
