package unnamed;

public abstract class ListController extends BaseScreen {
}
