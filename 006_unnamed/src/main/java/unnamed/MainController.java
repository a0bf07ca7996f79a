package unnamed;

public abstract class MainController extends BaseScreen {
}
