package unnamed;

public abstract class ImageMenuScreen extends BaseScreen {
}
