package unnamed;

public abstract class ValueSelector extends BaseScreen {
}
