package unnamed;

public abstract class BaseScreen2 extends BaseScreen {
}
