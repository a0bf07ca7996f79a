package unnamed;

public abstract class RouteListScreen extends BaseScreen {
}
