/*
 * Form that hosts a viewer page inside a Screen controller and keeps the controller's title and
 * title icon in step with that page. The constructor wires in the content, the title and this form
 * as listener, then selects the viewer page. Later calls only refresh the controller or update its
 * title.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class MapCanvas extends BaseForm implements Listener {
  private Screen controller = new Screen((TextItem) null);
  private ViewerScreen model;

  public MapCanvas() {
    this.model = new ViewerScreen();
    if (ConfigFlags.isVibrationEnabled()) {
      this.model.scrollHidden = true;
    }

    this.controller.setContent(this.model);
    this.controller.setTitle(this.model.getPageTitle());
    this.controller.setListener((Listener) this);
    this.controller.select(this.controller.indexOf(this.model));
  }

  public final void show(Display display) {
    this.controller.show(display);
  }

  public final boolean isSelectable() {
    return true;
  }

  public final void onActivated() {
    this.refresh();
  }

  private void refresh() {
    this.controller.refresh();
  }

  public final void updateTitle() {
    this.controller.setTitle(this.model.getPageTitle());
  }

  public final void setImage(int resourceId) {
    Image icon = resources.getImage(resourceId);
    // Requires the controller's title to be a TextItem, because the icon is attached to its
    // wrapped text.
    this.controller.setItemIcon(((TextItem) this.controller.title).wrappedText, icon);
  }
}
