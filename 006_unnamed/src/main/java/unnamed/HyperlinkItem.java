/*
 * A button-like item that lays itself out inline after the visitor's cursor. On submit it builds a
 * GET request from its owning form and opens it in the browser. The selected flag, set by
 * isEnabled and cleared by activate, swaps the two gradient colours in paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HyperlinkItem extends Component2 implements MenuState {
    private static final Font font;

    private String url;
    private String label;
    private int padding = 4;
    public boolean selected;
    private final ParamsWidget form;

    static {
        font = Font.getFont(0, 0, 8);
    }

    public HyperlinkItem(Container container, ParamsWidget form, String url, String label) {
        super(container);
        this.url = url;
        this.label = label;
        this.form = form;
    }

    public final boolean isActive() {
        return this.selected;
    }

    public final boolean isEnabled() {
        this.selected = true;
        return this.selected;
    }

    public final void activate() {
        this.selected = false;
    }

    public final void visitChildren(ChildVisitor visitor) {
        // Width and height are the label's width and the font's height, each plus padding on both
        // sides. With padding 4, a 60-pixel label gives a width of 68.
        this.width = font.stringWidth(label) + (padding << 1);
        this.height = font.getHeight() + (padding << 1);

        this.x = visitor.cursorX + 3;
        this.y = visitor.cursorY + 2;
        // A 3-pixel gap before and after the item keeps it from touching its neighbours.
        visitor.cursorX += this.width + 3;

        visitor.visit((Component2) this);
    }

    public final void paint(Graphics g) {
        int falseColor = Theme2.getSelection();
        int trueColor = Theme2.getText();

        if (this.selected) {
            trueColor = Theme2.getSelection();
            falseColor = Theme2.getText();
        }

        PaintUtils.getInstance().drawGradientRect(g, this.x, this.y, this.width, this.height, 3, falseColor, trueColor);

        g.setColor(0);
        PaintUtils.getInstance().drawBorder(g, this.x, this.y, this.width, this.height, 3);

        g.setColor(0xffffff);
        g.setFont(font);
        // Anchor 17 centres the label horizontally, and the y offset centres it vertically in the
        // padded box.
        g.drawString(this.label, this.x + (this.width >> 1), this.y + (this.height - font.getHeight() >> 1), 17);
    }

    public final void submit() {
        if (form == null) return;

        StringBuffer buffer = new StringBuffer();
        String action = form.name;
        buffer.append(action);

        String urllen = form.value;
        // Only forms whose method is "get" (case ignored) submit; any other value returns without
        // opening anything.
        if (!"get".equalsIgnoreCase(urllen)) return;

        // Example: action "find?q=1" gets '&' appended, "find?" and "find?a=1&" get nothing, and
        // "find" gets '?'.
        if (action.indexOf('?') != -1) {
            char check = action.charAt(action.length() - 1);
            if (check != '?' && check != '&') buffer.append('&');
        } else {
            buffer.append('?');
        }

        form.appendParams(buffer);
        // The request ends with url=label, with the label URL-encoded, after the form's own
        // parameters.
        buffer.append(this.getTitle().trim());
        buffer.append('=');

        FileUtil.urlEncode(this.getSubtitle().trim(), buffer);
        Browser.getInstance().open(buffer.toString(), true, false);
    }

    public final String getTitle() {
        return this.url != null ? this.url : "";
    }

    public final String getSubtitle() {
        return this.label != null ? this.label : "";
    }
}
