package unnamed;

public abstract class MenuScreen4 extends BaseScreen {
}
