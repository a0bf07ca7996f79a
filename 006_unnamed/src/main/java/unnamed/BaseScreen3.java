package unnamed;

public abstract class BaseScreen3 extends BaseScreen {
}
