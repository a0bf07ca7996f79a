package unnamed;

public abstract class FormScreen extends BaseScreen {
}
