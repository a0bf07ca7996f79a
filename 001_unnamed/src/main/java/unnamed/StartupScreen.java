/*
 * Language selection view stacked one layer above its owner screen, with one page per entry in
 * LocalizedStrings.languageNames, each with select and quit soft keys. Moving the selection
 * previews that language. The left key commits the language and closes the view, and the right key
 * stops the engine.
 */
package unnamed;

import com.pelbelor.me.apps.pf2.LocalizedStrings;
import com.pelbelor.me.apps.pf2.Pf2Screens;

final class StartupScreen extends SelectionView
{
    private OwnerScreen owner;

    StartupScreen(final OwnerScreen baseScreen, final Renderer view, final PaTextLabel tab, final Decoration decoration, final int position, final Decoration frame) {
        super(view, null, null, position, frame);
        this.owner = baseScreen;
        // Sitting one layer above the owner lets onEnter draw the owner's layers underneath it.
        this.setOrder(baseScreen.getOrder() + 1);
        final int[] languageNames = LocalizedStrings.languageNames;
        for (int i = 0; i < languageNames.length; ++i) {
            this.pages.addElement(Pf2Screens.createHeader(i, languageNames[i],
                    Pf2Screens.createButton(Engine.DEFAULT_FONT, null,
                            LocalizedStrings.selectLabel, null,
                            LocalizedStrings.quitLabel, null)));
        }
    }

    protected final void onEnter() {
        this.flush();
        // Layers below this view are drawn through Engine.painter, and this view's own layer
        // through its menu.
        Screen.stack.drawLayers(0, (super.order - 1), Engine.mainBitmap, 0, 0, Engine.painter, null);
        Screen.stack.drawLayers(0, super.order, Engine.mainBitmap, 0, 0, super.menu, null);
        Engine.resetPainter();
        super.onEnter();
    }

    public final void flush() {
        this.selectIndex(ResourceTable.getLanguage(), false, false);
        super.flush();
    }

    /**
     * Highlights soft key 2 and waits 200 ms so the highlight shows before the engine stops.
     */
    protected final void activateRight(final boolean pressed) {
        final ItemList menu;
        ItemList.paintItem(menu = super.menu, 2, menu);
        Engine.sleepFor(200L);
        Engine.stop();
    }

    public final void selectIndex(final int index, final boolean animate, final boolean redraw) {
        super.selectIndex(index, animate, redraw);
        // Passes false while browsing; activateLeft passes true when committing.
        UiTheme.setLanguage(this.currentIndex(), false);
        super.menu.flush();
        if (redraw) {
            Screen.stack.drawLayers(0, super.order, Engine.mainBitmap, 0, 0, Engine.painter, null);
            Engine.resetPainter();
        }
    }

    protected final void activateLeft(final boolean pressed) {
        if (pressed) {
            final ItemList menu;
            ItemList.paintItem(menu = super.menu, 1, menu);
        }
        this.owner.refreshing = false;
        UiTheme.setLanguage(this.currentIndex(), true);
        super.deactivate();
    }
}
