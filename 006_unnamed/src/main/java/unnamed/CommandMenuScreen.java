package unnamed;

public abstract class CommandMenuScreen extends BaseScreen {
}
