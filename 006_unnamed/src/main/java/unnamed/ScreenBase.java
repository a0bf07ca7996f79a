package unnamed;

public abstract class ScreenBase extends BaseScreen {
}
