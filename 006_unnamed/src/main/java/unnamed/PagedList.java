package unnamed;

import javax.microedition.lcdui.Graphics;

public class PagedList extends ItemList {
    public PointTest overlay2;
    private boolean centered2 = false;
    private int perRow;
    private int lastCount;

    public PagedList(TextItem caption) {
        this(caption, null);
    }

    public PagedList(TextItem item, Component state) {
        super(item, state);
        PaintUtils graphics = PaintUtils.getInstance();
        onSizeChanged(graphics.width, graphics.height);
    }

    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);

        updateColumns(true);

        int position = this.list.selectedIndex;
        if (position >= 0) {
            this.list.select(position);
        }

        refreshLayout();
    }

    private void updateColumns(boolean force) {
        int count = this.list.size();
        if ((this.lastCount != count || force)) {
            this.perRow = readColumnsParam();

            int rows = count / this. perRow + (count % this.perRow > 0 ? 1 : 0);
            if (this.perRow != 1) {
                int w = this.getContentWidth();
                int h = this.getContentHeight();

                int newValue = Math.min(this.perRow, rows);

                if (w >= h) {
                    newValue = Math.max(this.perRow, rows);
                }

                this.perRow = newValue;
            }

            if ((this.layoutParams != null) && (this.perRow > 0)) {
                this.layoutParams.set(4, new Integer(this.perRow));
                this.layoutParams.set(5, "equal");
                this.list.setLayout(this.layoutParams);
            }
        }
        this.lastCount = count;
    }

    private int readColumnsParam() {
        int value = 1;
        if ((this.layoutParams != null)) {
            String columns = this.layoutParams.get(4);
            if ((columns != null) && (columns.length() > 0)) {
                try {
                    value = Integer.parseInt(columns);
                } catch (NumberFormatException e) {
                }
            }
        }
        return value;
    }

    public boolean canScroll(int x, int y) {
        if ((this.overlay2 != null) && (this.overlay2.test(x, y))) {
            return true;
        }
        return super.canScroll(x, y);
    }

    public void paintContent2(Graphics g) {
        updateColumns(false);

        int offset = 0;
        int count = this.list.size();
        // centres the rows vertically when they are shorter than the view
        if (centered2 && count > 0) {
            if (this.perRow <= 0) {
                this.perRow = readColumnsParam();
            }
            int rows = count / this. perRow + (count % this.perRow > 0 ? 1 : 0);
            int hint = this. itemAt(this.getTopIndex() == 0 && count >= 2 ? 1 : 0).preferredHeight(this.getContentWidth(), this.getContentWidth());
            int contentHeight = rows * hint;
            int viewHeight = this.getViewportHeight();

            offset = contentHeight > 0 && viewHeight > contentHeight ? (viewHeight - contentHeight) / 2 : 0;
        }
        
        g.translate(0, offset);

        super.paintContent2(g);

        g.translate(0, -offset);
    }
}
