/*
 * Screen that, while shown, turns soft keys and taps into actions on a three-item menu: slot 0 is
 * center, 1 is left and 2 is right. onShow paints, then registers listeners for commandIds, and
 * onHide removes the same ids, so the two calls come in pairs. Activating an item either
 * deactivates the screen or passes the item's value to Screen.activateIfScreen. draw paints the
 * menu only while this screen is on top.
 */
package unnamed;

public abstract class CommandScreen
    extends Screen
    implements EventListener {

    // event types: key down, key up, pointer press, pointer release, pointer tap
    protected int[] commandIds = new int[] { 1, 2, 10, 11, 12, };
    /**
     * Set through setMenu; flush and the activation handlers dereference it with no null check.
     */
    protected ItemList menu;

    static {
        int[] curveData = { 0, 1, 3, 7, 12, 18, 26, 35, 45, 57, 69, 83, 97, 113, 129, 147, 165, 183, 203, 223, 244, 265, 287, 310, 333, 356, 379, 403, 427, 451, 475, 500, 524, 549, 573, 597, 621, 645, 668, 691, 714, 737, 759, 780, 801, 821, 841, 859, 877, 895, 911, 927, 941, 955, 967, 979, 989, 998, 1006, 1012, 1017, 1021, 1023, 1024, };
        new Interpolator(curveData);
    }

    /**
     * Flushing lays out the menu first, then the layers up to this screen's order are drawn into
     * the main bitmap; listeners are added only after painting.
     */
    protected void onShow() {
        flush();
        Screen.stack.drawLayers(0, order, Engine.mainBitmap, 0, 0,
            Engine.painter, null);
        Engine.resetPainter();
        Engine.eventQueue.addListeners(this, commandIds);
    }

    protected void onHide() {
        Engine.eventQueue.removeListeners(this, commandIds);
    }

    public final void setMenu(ItemList menu) {
        this.menu = menu;
    }

    /**
     * A key press shows slot 1 as pressed. A present item with a null value deactivates the
     * screen; otherwise the value goes to Screen.activateIfScreen, and that value is null when
     * slot 1 is empty.
     */
    protected void activateLeft(boolean down) {
        if (down) {
            ItemList.paintItem(menu, 1, menu);
        }
        if (menu.getItem(1) != null
            && ItemList
                .getItemValue(menu, 1) == null) {
            deactivate();
            return;
        }
        Screen.activateIfScreen(ItemList
            .getItemValue(menu, 1));
    }

    /**
     * Same steps as activateLeft, for slot 2.
     */
    protected void activateRight(boolean down) {
        if (down) {
            ItemList.paintItem(menu, 2, menu);
        }
        if (menu.getItem(2) != null
            && ItemList.getItemValue(menu,
                2) == null) {
            deactivate();
            return;
        }
        Screen.activateIfScreen(ItemList.getItemValue(menu,
            2));
    }

    /**
     * Unlike the left and right handlers, this one paints slot 0 as pressed whatever the down flag
     * says.
     */
    private void activateCenter(boolean down) {
        ItemList.paintItem(menu, 0, menu);
        if (menu.getItem(0) != null
            && ItemList.getItemValue(menu,
                0) == null) {
            deactivate();
            return;
        }
        Screen.activateIfScreen(ItemList.getItemValue(menu,
            0));
    }

    protected void onUpKey(boolean down) {
    }

    protected void onDownKey(boolean down) {
    }

    protected void onLeftKey(boolean down) {
    }

    protected void onRightKey(boolean down) {
    }

    public void flush() {
        menu.flush();
    }

    public void onEvent(Event event) {
        BaseTool item;
        // Soft and center keys act only on press, so their releases are dropped; direction keys
        // forward both press and release.
        if (event.type == 1
            || event.type == 2) {
            boolean down = event.type == 1;
            // key codes: 6 left soft, 7 right soft, 5 center, 1-4 directions
            if (event.keycode == 6) {
                if (down) {
                    activateLeft(true);
                }
            } else if (event.keycode == 7) {
                if (down) {
                    activateRight(true);
                }
            } else if (event.keycode == 5) {
                if (down) {
                    activateCenter(true);
                }
            } else if (event.keycode == 1) {
                onUpKey(down);
            } else if (event.keycode == 2) {
                onDownKey(down);
            } else if (event.keycode == 3) {
                onLeftKey(down);
            } else if (event.keycode == 4) {
                onRightKey(down);
            }
        } else if (event.type == 10
            || event.type == 11) {
            // Pointer press or release looks up the item at (0, 0). When no item is there and any
            // item is enabled, slots 0 to 2 are disabled and the menu is repainted and
            // invalidated.
            if ((item = menu.findItemAt(0, 0)) == null) {
                if (menu.findActiveItem() != null) {
                    menu.clearSoftKeys(false, false, false);
                    ItemList.paintAndRelease(menu);
                }
                return;
            }
            // A hit item that is not yet enabled is enabled and the menu repainted; an already
            // enabled item causes no repaint.
            if (!item.isEnabled()) {
                item.setEnabled(true);
                ItemList.paintAndRelease(menu);
            }
        } else if (event.type == 12) {
            int index;
            // A tap chooses the action by the hit item's slot; a negative index means nothing
            // matched.
            if ((index = menu.indexOf(menu.findItemAt(0, 0))) < 0) {
                return;
            }
            if (index == 0) {
                activateCenter(true);
            } else if (index == 1) {
                activateLeft(true);
            } else if (index == 2) {
                activateRight(true);
            }
            return;
        }
    }

    public void draw(Bitmap dst, int translateX, int translateY,
        Clippable clipping, PixProps props) {
        if (isTop()) {
            menu.draw(dst, translateX, translateY, clipping, props);
        }
    }

}
