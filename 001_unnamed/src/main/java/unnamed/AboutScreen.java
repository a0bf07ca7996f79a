/*
 * Builds a one-time screen: the unsupportedDevice text plus a fixed second line is laid out and
 * drawn straight into Engine.mainBitmap. The object then registers itself as an event listener
 * that stops the engine on an event of type 1.
 */
package unnamed;

import com.pelbelor.me.apps.pf2.LocalizedStrings;

public final class AboutScreen implements EventListener {
    public AboutScreen() {
        TextBlock textBlock = new TextBlock();
        String unsupportedText =
                ResourceTable.getString(LocalizedStrings.unsupportedDevice) +
                "\n\n" + "www.vendor.example";
        // With x 16 and width mainBitmap.width - 32, the text keeps a 16-pixel margin on each
        // side.
        textBlock.layoutText(ResourceTable.registerText(unsupportedText),
                             ResourceTable.defaultFontId, 0xffffffc0,
                             16, 0, 0,
                             Engine.mainBitmap.width - 32, 0);
        
        Rect.setHeight(textBlock,
                       textBlock.measureWidth());
        Rect.alignToBounds(textBlock,
                       16, Engine.painter,
                       16, 0, 0);
        textBlock.draw(Engine.mainBitmap, 0, 0,
                       Engine.painter, null);
        Engine.resetPainter();
        Engine.eventQueue.addListener(this, 1);
    }

    public final void onEvent(Event event) {
        if (event.type == 1) Engine.stop();
    }
}
