/*
 * Screen that fills its content list with Component2 items, either from the constructor array or
 * one by one. Each addItem variant returns the new item's position as size minus 1, so the third
 * item added returns 2.
 */
package unnamed;

public class ItemList extends AbstractScreen {
    public ItemListener listener;
    private ItemList2 extraItems;

    public ItemList(TextItem title, Component style) {
        this(title, null, style);
    }

    public ItemList(TextItem title, Component2[] items, Component style) {
        super(title, style, true);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                Component2 item = items[i];
                this.content.addItem(item);
            }
        }
    }

    public final int addItem(Component2 item) {
        return addItem(item, true);
    }

    public final int addItem(Component2 item, boolean flag) {
        this.content.addItem(item, flag);
        return this.content.size() - 1;
    }

    public final int addItem(Component2 item, Component style) {
        // The style is applied before the item joins the list.
        item.applyStyle(style);
        this.content.addItem(item);
        return this.content.size() - 1;
    }

    public final int addText(String text, Component style) {
        return addItem(new TextLabel(null, text, style));
    }

    public final void layout() {
        this.content.relayout();
    }

    public final Component2 getItem(int i) {
        return this.content.getItem(i);
    }

    public final int size() {
        return this.content.size();
    }

    public final void addExtraItem(Component2 item) {
        // Extra items are kept only while a listener is set, and the list is created on first use.
        if (this.listener != null) {
            if (this.extraItems == null) {
                this.extraItems = new ItemList2();
            }
            this.extraItems.add(item);
        }
    }
}
