package unnamed;

// Referenced classes of package unnamed:
//            BaseScreen

public abstract class BaseForm extends BaseScreen {

	public BaseForm() {
	}

	/**
	 * Forms are not modal unless a subclass overrides this.
	 */
	public boolean isModal() {
		return false;
	}

}
