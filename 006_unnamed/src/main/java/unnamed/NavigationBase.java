package unnamed;

public abstract class NavigationBase extends BaseScreen {
}
