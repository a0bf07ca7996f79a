package unnamed;

/**
 * The dialogs shown over the current screen (the canvas's popups): the topmost first. A
 * dialog that ends takes itself out (ActionItem.finish).
 */
public interface ItemTree {

    ActionItem getFirstItem();

    ActionItem[] getAllItems();

    void removeItem(ActionItem item);
}
