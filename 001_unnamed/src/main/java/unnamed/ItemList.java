/*
 * Renderer that draws a target and then a fixed array of BaseTool items, all offset by the list's
 * own position. It finds items by slot, by identity, by enabled state or by point. A null items
 * array reads as empty for the lookups, value access and flush, but clearSoftKeys indexes slots 0
 * to 2 directly and needs at least three entries. The static paint helpers draw a list into
 * Engine.mainBitmap at the origin, using the list itself as the clip.
 */
package unnamed;

public class ItemList
    implements Renderer {

    private Renderer target;
    private BaseTool[] items;

    public ItemList(Renderer target, BaseTool[] items) {
        this.target = target;
        this.items = items;
    }

    /**
     * Has no bounds check, so section must lie within the array whenever items is non-null.
     */
    public final BaseTool getItem(int section) {
        if (items == null) {
            return null;
        }
        return items[section];
    }

    public final int indexOf(BaseTool item2) {
        if (items == null) {
            return -1;
        }
        int i = 0;
        for (; i < items.length; i++) {
            if (item2 == items[i]) {
                return i;
            }
        }
        return -1;
    }

    public final BaseTool findActiveItem() {
        if (items == null) {
            return null;
        }
        int i = 0;
        for (; i < items.length; i++) {
            if (items[i] != null) {
                if (items[i].enabled) {
                    return items[i];
                }
            }
        }
        return null;
    }


    public final BaseTool findItemAt(int mouseX, int mouseY) {
        if (items == null) {
            return null;
        }
        // Only y is shifted, by edge 1 of this list, before items are tested; x is compared as
        // given.
        mouseY -=
            Rect.getEdge(this, 1);
        int i = 0;
        for (; i < items.length; i++) {
            if (items[i] != null
                && Rect.containsPoint(items[i],
                    mouseX, mouseY)) {
                return items[i];
            }
        }
        return null;
    }

    /**
     * Disables slots 0, 1 and 2, skipping empty ones.
     */
    public final void clearSoftKeys(boolean useLeft, boolean useCenter,
        boolean useRight) {
        if (items[0] != null) {
            items[0].setEnabled(false);
        }
        if (items[1] != null) {
            items[1].setEnabled(false);
        }
        if (items[2] != null) {
            items[2].setEnabled(false);
        }
    }

    /**
     * Unlike getItem, this checks the menu, the array, its length and the slot, so a null result
     * can mean a missing item as well as an item whose userData is null.
     */
    public static Object getItemValue(ItemList menu, int index) {
        if (menu != null
            && menu.items != null
            && menu.items.length > index
            && menu.items[index] != null) {
            return menu.items[index].userData;
        }
        return null;
    }

    public final void flush() {
        if (items == null) {
            return;
        }
        int i = 0;
        for (; i < items.length; i++) {
            if (items[i] != null) {
                items[i].flush();
            }
        }
    }

    public final void draw(Bitmap dstImage, int translateX, int translateY,
        Clippable clipRegion, PixProps targetCache) {
        // The target and the items both get the caller's translation plus the list's x and y; the
        // pooled rect and props are returned after drawing.
        Rect localClip = Rect.obtainFrom(this);
        PixProps props = PixProps.obtain();
        props.setCombined(null, targetCache);
        target.draw(dstImage, translateX + localClip.x,
            translateY + localClip.y, clipRegion, props);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    items[i].draw(dstImage, translateX + localClip.x,
                        translateY + localClip.y, clipRegion, props);
                }
            }
        }
        localClip.recycle();
        props.release();
    }

    public final void clipTo(Rect region) {
        // Takes the target's bounds and aligns them with mode 2 to Engine.painter.
        Rect.copyBounds(region, target);
        Rect.alignToBounds(
            region,
            2,
            Engine.painter,
            2, 0, 0);
    }

    public final boolean fitBounds(Rect region) {
        return Rect.sameBounds(region, this);
    }

    public static void paintAll(ItemList menu) {
        if (menu != null) {
            menu.draw(Engine.mainBitmap, 0, 0, menu,
                null);
        }
    }

    /**
     * Same paint as paintAll, followed by invalidating the list's area.
     */
    public static void paintAndRelease(ItemList menu) {
        if (menu != null) {
            menu.draw(Engine.mainBitmap, 0, 0, menu,
                null);
            Engine.invalidate(menu);
        }
    }

    // paints the menu with the given item shown as pressed, then restores it
    public static void paintItem(ItemList menu, int i,
        Clippable clipping) {
        if (menu != null) {
            BaseTool item;
            if ((item = menu.getItem(i)) != null) {
                item.setEnabled(true);
            }
            menu.draw(Engine.mainBitmap, 0,
                0, menu, null);
            if (clipping != null) {
                Engine.invalidate(clipping);
            }
            if (item != null) {
                item.setEnabled(false);
            }
        }
    }

    public ItemList() {
    }

    // little-endian: four bytes per int
    public static void bytesToInts(byte[] src, int[] dst) {
        int srcIndex = 0;
        int dstLength = dst.length;
        for (int i = 0; i < dstLength; i++) {
            dst[i] = src[srcIndex] & 0xff
                | (src[srcIndex + 1] & 0xff) << 8
                | (src[srcIndex + 2] & 0xff) << 16
                | (src[srcIndex + 3] & 0xff) << 24;
            srcIndex += 4;
        }
    }
}
