package unnamed;

public abstract class AppState extends BaseScreen {
}
