/*
 * Lays out, paints and navigates a list of Component2 children, either as one vertical column or
 * as a grid whose column widths are equal, fitted to content, or read from the style. Children
 * live in items and are copied into itemSnapshot by layoutText; drawText and moveSelection work
 * from that copy. Selection goes through setSelectedItem, which moves focus between children,
 * records the focus rectangle, may start a timer-driven cursor slide, and adjusts scrollOffset to
 * keep the child between scrollTop and scrollBottom. While deferSelect is set, selection waits for
 * the next layoutText, which picks the first focusable child at or after deferredIndex.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

public class WidgetList extends Component2 {

  public ItemList2 items;
  /**
   * Copy of items that layoutText rebuilds whenever its length no longer matches items.size;
   * painting and key navigation read this copy, not the live list.
   */
  public Component2[] itemSnapshot;
  public Component2 selected;
  public Component style;
  /**
   * Style returned by the selected child's focus call; it is handed back to that child's unfocus
   * when the selection moves or the list loses focus.
   */
  public Component focusStyle;
  public int selectedIndex = -1;
  /**
   * While set and dirty is clear, setSelectedItem only stores the index in deferredIndex; the next
   * layoutText selects the first focusable child at or after it and clears the flag.
   */
  public boolean deferSelect;
  public int deferredIndex;
  private Cursor cursor;
  /**
   * Cursor offset in pixels during a slide: it starts at the old-minus-new selection distance,
   * shrinks by stepX and stepY on each timer tick, and is zeroed when the slide ends.
   */
  private float scrollX = 0f;
  private float scrollY = 0f;
  private float stepX = 0f;
  private float stepY = 0f;
  private int animSteps = 10;
  private int animFrame = 0;
  private Timer animTimer;
  private int bgWidth = Theme2.getFocus();
  private int bgHeight = Theme2.getBackground();
  private boolean drawBackground = false;
  // 0 single column, 1 equal column widths, 2 widths fitted to content, 3 widths given by the style
  private int layoutMode = 0;
  private int columns;
  /**
   * Pixel width of each grid column; in layout mode 3 an entry of -1 marks the column that takes
   * whatever width the fixed columns leave.
   */
  private int[] columnWidths;
  private int[] rowHeights;
  private int rowCount;
  private boolean scrollEnabled;
  public int scrollTop;
  public int scrollBottom;
  public int scrollOffset;
  private int scrollGap;
  private boolean pendingFocus = true;

  public WidgetList(boolean deferSelect) {
    this(null, deferSelect, null, -1, -1);
  }

  public WidgetList(boolean deferSelect, Component style) {
    this(null, deferSelect, style, -1, -1);
  }

  public WidgetList(String text, boolean deferSelect, Component style, int scrollTop,
      int scrollBottom) {
    super(text, 0, 3, style);
    items = new ItemList2();
    this.deferSelect = deferSelect;
    style = Theme.rootStyle;
    this.style = style;
    // scrollGap is the child style's left plus row, plus the owner's thickness when an owner is
    // set, otherwise the listener's flags when a listener is set; e.g. left 2, row 4, owner
    // thickness 1 gives 7.
    scrollGap = style.left + style.row;
    if (style.owner != null) {
      scrollGap += style.owner.thickness;
    } else if (style.listener != null) {
      scrollGap += style.listener.flags;
    }
    flags |= 0x100;
    setScrollBounds(scrollTop, scrollBottom);
  }

  /**
   * Padding shrinks the band: top 20 with paddingTop 4 gives scrollTop 24. A top of -1 turns off
   * all scroll tracking; the test uses the raw argument, not the padded value.
   */
  public final void setScrollBounds(int scrollTop, int scrollBottom) {
    this.scrollTop = scrollTop + paddingTop;
    this.scrollBottom = scrollBottom - paddingBottom;
    scrollEnabled = (scrollTop != -1);
  }

  public final void addItem(Component2 item) {
    addItem(item, true);
  }

  /**
   * Resets the child's position fields and parents it to this list before appending; offsetX -9999
   * is the sentinel setSelectedItem and handleKey test for a child's own focus rectangle. A
   * relayout runs only when dirty was set and relayout is true.
   */
  public final void addItem(Component2 item, boolean relayout) {
    item.baseY = 0;
    item.layoutY = 0;
    item.offsetX = -9999;
    item.parent = this;
    items.add(item);
    if (!dirty) {
      return;
    }
    dirty = false;
    if (relayout) {
      relayout();
    }
  }

  public final void insertItem(int index, Component2 item) {
    item.baseY = 0;
    item.layoutY = 0;
    item.offsetX = -9999;
    item.parent = this;
    items.insert(index, item);
    if (!dirty) {
      return;
    }
    dirty = false;
    relayout();
  }

  public final Component2 getItem(int index) {
    return (Component2) items.get(index);
  }

  public final Component2 removeItem(int index) {
    Component2 item = (Component2) items.remove(index);
    Component2[] itemArray =
        (Component2[]) (Component2[]) items.toArray(new Component2[items.size]);
    for (int i = 0; i < itemArray.length; i++) {
      Component2 other = itemArray[i];
      other.offsetX = -9999;
      other.baseY = 0;
      other.layoutY = 0;
    }
    // When the selected child is removed, the first focusable remaining child takes the selection;
    // if none is focusable, selection is deferred to the next layout.
    if (index == selectedIndex) {
      boolean focused = false;
      for (int i = 0; i < itemArray.length; i++) {
        Component2 other = itemArray[i];
        if (other.focusState != 0) {
          setSelectedItem(i, other);
          focused = true;
          break;
        }
      }
      if (!focused) {
        deferSelect = true;
      }
    } else {
      // Removing an earlier child keeps the same child selected: removing index 1 while index 3 is
      // selected leaves selectedIndex 2.
      if (index < selectedIndex) {
        selectedIndex--;
      }
    }
    scrollOffset = 0;
    if (!dirty) {
      return item;
    }
    dirty = false;
    relayout();
    return item;
  }

  /**
   * A previous selection becomes a deferred one, so a later layoutText can select again once
   * children exist.
   */
  public final void clearItems() {
    items.clear();
    itemSnapshot = new Component2[0];
    if (selectedIndex != -1) {
      deferSelect = true;
      selectedIndex = -1;
    }
    scrollOffset = 0;
    if (!dirty) {
      return;
    }
    dirty = false;
    relayout();
  }

  public final int getItemCount() {
    return items.size;
  }

  public final Component2[] getItems() {
    if (!dirty) {
      return (Component2[]) (Component2[]) items.toArray(new Component2[items.size]);
    }
    return itemSnapshot;
  }

  public final int size() {
    return items.size;
  }

  public final boolean focusItem(int index) {
    Component2 item;
    if ((item = (Component2) items.get(index)).focusState != 0) {
      setSelectedItem(index, item);
      return true;
    }
    return false;
  }

  /**
   * Moves focus from the previous child to item, then, once the list has geometry, records the
   * focus rectangle, may start the cursor slide and scrolls item into the band. Ends by clearing
   * dirty.
   */
  public final void setSelectedItem(int index, Component2 item) {
    if (deferSelect && !dirty) {
      deferredIndex = index;
      return;
    }
    if (index == selectedIndex && item.focused) {
      return;
    }
    if (selected != null) {
      if (focusStyle != null) {
        selected.unfocus(focusStyle);
      } else {
        selected.unfocus(Theme.defaultStyle);
      }
    }
    focusStyle = item.focus(style);
    Component2 oldSelected = selected;
    selectedIndex = index;
    selected = item;
    if (layoutY != baseY) {
      // A child that tracks its own focus rectangle (offsetX not -9999) contributes that inner
      // rectangle; otherwise the whole child's box is used, relative to this list.
      if (item.offsetX != -9999) {
        offsetX = item.baseX - baseX + item.offsetX;
        targetWidth = item.targetWidth;
        offsetY = item.originY - originY + item.offsetY;
        targetHeight = item.targetHeight;
      } else {
        offsetX = item.layoutX - baseX;
        targetWidth = item.contentWidth;
        offsetY = item.layoutY - originY;
        targetHeight = item.contentHeight;
      }
      if (oldSelected != null && cursor != null) {
        int deltaX = oldSelected.layoutX - item.layoutX;
        int deltaY = oldSelected.layoutY - item.layoutY;
        // The slide needs a cursor and a previous selection, and a jump of more than 10 pixels on
        // either axis; the distance is split into animSteps parts, e.g. 60 pixels over 10 steps
        // moves 6 per tick.
        if (animSteps > 1 && (Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10)) {
          animating = true;
          scrollX = deltaX;
          scrollY = deltaY;
          stepX = (float) deltaX / animSteps;
          stepY = (float) deltaY / animSteps;
          animFrame = 0;
          if (animTimer == null) {
            animTimer = new Timer();
          }
          // Runs on the timer thread every 20 ms, shrinking the cursor offset toward zero and
          // requesting a relayout; once the frame count returned by the static helper reaches
          // animSteps it cancels itself, zeroes both offsets and clears animating.
          TimerTask animTask = new TimerTask() {
            private final WidgetList widget;

            public final void run() {
              incrementAnimFrame(widget);
              if (incrementAnimFrame(widget) >= getAnimSteps(widget)) {
                cancel();
                setScrollX(widget, 0.0F);
                setScrollY(widget, 0.0F);
                widget.animating = false;
              } else {
                decrementScrollX(widget, getStepX(widget));
                decrementScrollY(widget, getStepY(widget));
              }
              widget.relayout();
            }

            {
              widget = WidgetList.this;
            }
          };
          animTimer.schedule(animTask, 20L, 20L);
        }
      }
      if (scrollEnabled) {
        int itemTop = item.layoutY;
        int itemBottom = item.baseY;
        int scrollDelta = 0;
        // A child below the band scrolls up by its overflow, unless that would lift its top above
        // scrollTop; then its top goes 10 pixels below scrollTop. E.g. band 20..200: child
        // 150..260 gives -60; child 10..300 would give -100, so the delta becomes 20 - 10 + 10 =
        // 20.
        if (itemBottom > scrollBottom) {
          if ((scrollDelta = scrollBottom - itemBottom) + itemTop < scrollTop) {
            scrollDelta = scrollTop - itemTop + 10;
          }
        } else if (itemTop < scrollTop) {
          // A child above the band that is in the first row (index 0 or below columns) scrolls the
          // list back to 0; any other child is brought down to sit scrollGap below scrollTop.
          if (index != 0 && index >= columns) {
            scrollDelta = scrollTop - itemTop + scrollGap;
          } else {
            scrollDelta = -1 * scrollOffset;
          }
        }
        scrollOffset += scrollDelta;
      }
    }
    dirty = false;
  }

  /**
   * Measures every child and sets this list's contentWidth and contentHeight; a deferred selection
   * is also resolved here. In the grid modes the second argument, layoutHeight, is the width
   * budget divided into columns.
   */
  public void layoutText(int layoutWidth, int layoutHeight) {
    int totalWidth = 0;
    int totalHeight = 0;
    if (itemSnapshot == null || itemSnapshot.length != items.size) {
      itemSnapshot = (Component2[]) (Component2[]) items.toArray(new Component2[items.size]);
    }
    if (deferSelect && deferredIndex >= itemSnapshot.length) {
      deferredIndex = 0;
    }
    if (layoutMode != 0 && itemSnapshot.length > 1) {
      boolean isEqualLayout = (layoutMode == 2);
      // Modes 1 and 2 seed every column: mode 1 splits the budget less gaps evenly, mode 2 gives
      // each column the whole budget so children are first measured at their natural width.
      if (layoutMode != 3) {
        int columnWidth;
        if (isEqualLayout) {
          columnWidth = (layoutHeight - (columns - 1) * columnGap);
        } else {
          columnWidth = (layoutHeight - (columns - 1) * columnGap) / columns;
        }
        if (columnWidths == null || columnWidths.length != columns) {
          columnWidths = new int[columns];
        }
        for (int col = 0; col < columns; col++) {
          columnWidths[col] = columnWidth;
        }
      } else {
        // Mode 3 keeps the widths parsed from the style; the column marked -1 gets the budget
        // minus the fixed widths, e.g. budget 240 with 60,-1,80 gives the middle column 100.
        int fixedWidthSum = 0;
        int flexIndex = -1;
        for (int col = 0; col < columns; col++) {
          int fixedWidth;
          if ((fixedWidth = columnWidths[col]) == -1) {
            flexIndex = col;
          } else {
            fixedWidthSum += fixedWidth;
          }
        }
        if (flexIndex != -1) {
          columnWidths[flexIndex] = layoutHeight - fixedWidthSum;
        }
      }
      // With two columns, 5 children give 5/2 + 5%2 = 3 rows.
      rowCount = itemSnapshot.length / columns + itemSnapshot.length % 2;
      if (rowHeights == null || rowHeights.length != rowCount) {
        rowHeights = new int[rowCount];
      }
      int currentColumn = 0;
      int currentRow = 0;
      int maxRowHeight = 0;
      int[] columnWidthsCalc = null;
      if (isEqualLayout) {
        columnWidthsCalc = new int[columns];
      }
      int maxWidth = 0;
      totalHeight = 0;
      int currentX;
      for (currentX = 0; currentX < itemSnapshot.length; currentX++) {
        Component2 item = itemSnapshot[currentX];
        int remainingWidth = columnWidths[currentColumn];
        int itemWidth = item.measureWidth(remainingWidth, remainingWidth);
        int itemHeight = item.measureHeight(remainingWidth, remainingWidth);
        // The first focusable child at or after deferredIndex is selected here and then measured
        // again after focusing.
        if (deferSelect && currentX >= deferredIndex && item.focusState != 0) {
          deferSelect = false;
          setSelectedItem(currentX, item);
          itemHeight = item.measureHeight(remainingWidth, remainingWidth);
          itemWidth = item.measureWidth(remainingWidth, remainingWidth);
        }
        if (itemHeight > maxRowHeight) {
          maxRowHeight = itemHeight;
        }
        if (isEqualLayout && itemWidth > columnWidthsCalc[currentColumn]) {
          columnWidthsCalc[currentColumn] = itemWidth;
        }
        if (itemWidth > maxWidth) {
          maxWidth = itemWidth;
        }
        currentColumn++;
        if (currentColumn == columns) {
          currentColumn = 0;
          rowHeights[currentRow] = maxRowHeight;
          totalHeight += maxRowHeight + rowGap;
          maxRowHeight = 0;
          currentRow++;
        }
      }
      // Mode 2: if the widest child of each column, summed, fits the budget, those widths are
      // used. Otherwise columns within the average share keep their width and the rest split the
      // remainder; children wider than that split are re-measured at it and row heights rebuilt.
      // E.g. budget 200, columns measuring 60 and 180: 240 > 200, so the second gets (200 - 60) /
      // 1 = 140.
      if (isEqualLayout) {
        int availableWidth = layoutHeight - (columns - 1) * columnGap;
        int averageColumnWidth = availableWidth / columns;
        int totalFixedWidth = 0;
        int flexibleColumns = columns;
        int totalColumnsWidth = 0;
        for (currentX = 0; currentX < columnWidthsCalc.length; currentX++) {
          int columnContentWidth;
          if ((columnContentWidth = columnWidthsCalc[currentX]) <= averageColumnWidth) {
            totalFixedWidth += columnContentWidth;
            flexibleColumns--;
          }
          totalColumnsWidth += columnContentWidth;
        }
        if (totalColumnsWidth <= availableWidth) {
          columnWidths = columnWidthsCalc;
        } else {
          // flexibleColumns cannot be 0 here: if every column were within the average share, their
          // total would fit the budget.
          int flexibleColumnWidth = (availableWidth - totalFixedWidth) / flexibleColumns;
          int[] fittedWidths = new int[columns];
          totalHeight = 0;
          currentColumn = 0;
          currentRow = 0;
          maxRowHeight = 0;
          for (currentX = 0; currentX < itemSnapshot.length; currentX++) {
            Component2 item;
            item = itemSnapshot[currentX];
            int contentWidth = item.contentWidth;
            int contentHeight = item.contentHeight;
            if (columnWidthsCalc[currentColumn] <= averageColumnWidth) {
              fittedWidths[currentColumn] = columnWidthsCalc[currentColumn];
            } else {
              if (contentWidth > flexibleColumnWidth) {
                item.dirty = false;
                contentWidth = item.measureWidth(flexibleColumnWidth, flexibleColumnWidth);
                contentHeight = item.measureHeight(flexibleColumnWidth, flexibleColumnWidth);
              }
              if (contentWidth > fittedWidths[currentColumn]) {
                fittedWidths[currentColumn] = contentWidth;
              }
            }
            if (contentHeight > maxRowHeight) {
              maxRowHeight = contentHeight;
            }
            currentColumn++;
            if (currentColumn == columns) {
              currentColumn = 0;
              rowHeights[currentRow] = maxRowHeight;
              totalHeight += maxRowHeight + rowGap;
              maxRowHeight = 0;
              currentRow++;
            }
          }
          columnWidths = fittedWidths;
        }
      } else if (layoutMode == 1 && !locked) {
        for (currentX = 0; currentX < columnWidths.length; currentX++) {
          columnWidths[currentX] = maxWidth;
        }
      }
      int sumWidth = 0;
      for (currentX = 0; currentX < columnWidths.length; currentX++) {
        sumWidth += columnWidths[currentX] + columnGap;
      }
      contentWidth = sumWidth;
      contentHeight = totalHeight;
    } else {
      // Column path: children stack with rowGap after each and the width is the widest child. The
      // list is focusable (focusState 3) only if some child is.
      boolean hasFocusableItem = false;
      totalHeight = 0;
      int currentX;
      for (currentX = 0; currentX < itemSnapshot.length; currentX++) {
        Component2 item;
        item = itemSnapshot[currentX];
        int itemWidth = item.measureWidth(layoutWidth, layoutHeight);
        int itemHeight = item.measureHeight(layoutWidth, layoutHeight);
        if (item.focusState != 0) {
          hasFocusableItem = true;
        }
        if (deferSelect && currentX >= deferredIndex && item.focusState != 0) {
          deferSelect = false;
          setSelectedItem(currentX, item);
          itemHeight = item.measureHeight(layoutWidth, layoutHeight);
          itemWidth = item.measureWidth(layoutWidth, layoutHeight);
        }
        if (itemWidth > totalWidth) {
          totalWidth = itemWidth;
        }
        totalHeight += itemHeight + rowGap;
      }
      if (!hasFocusableItem) {
        super.focusState = 0;
      } else {
        super.focusState = 3;
      }
      contentHeight = totalHeight;
      contentWidth = totalWidth;
    }
  }

  /**
   * Paints the optional background, then each child from the snapshot shifted down by
   * scrollOffset, with the cursor centered on the focused child and moved by the current slide
   * offset.
   */
  public void drawText(int x, int y, int clipLeft, int clipRight, Graphics g) {
    if (drawBackground) {
      PaintUtils.getInstance().drawGradient(g, x, y, contentWidth, 100, bgWidth, bgHeight);
    }
    y += scrollOffset;
    if (items != null) {
      Component2[] itemsCopy = null;
      synchronized (items) {
        itemsCopy = itemSnapshot;
      }
      if (itemsCopy != null) {
        // Grid path: children go left to right from clipLeft, each column as wide as columnWidths
        // plus columnGap; y advances by the row height and rowGap after each full row.
        if (layoutMode != 0 && itemsCopy.length != 1) {
          int currentX = clipLeft;
          int currentColumn = 0;
          int currentRow = 0;
          for (int i = 0; i < itemsCopy.length; i++) {
            Component2 item = itemsCopy[i];
            int columnWidth =
                columnWidths != null && columnWidths.length >= currentColumn
                    ? columnWidths[currentColumn]
                    : 0;
            if (item != null) {
              int cursorOffsetX;
              if (item.focused && cursor != null) {
                cursorOffsetX = (int) (currentX + scrollX + (item.contentWidth - cursor.width) / 2);
                int cursorOffsetY =
                    (int) (y + scrollY + (item.contentHeight - cursor.height) / 2);
                cursor.draw(g, cursorOffsetX, cursorOffsetY);
              }
              item.paintItem(currentX, y, currentX, currentX + columnWidth, g);
              currentX += columnWidth + columnGap;
              currentColumn++;
              if (currentColumn == columns) {
                currentColumn = 0;
                int rowHeight =
                    rowHeights != null && rowHeights.length >= currentRow ? rowHeights[currentRow]
                        : 0;
                y += rowHeight + rowGap;
                currentX = clipLeft;
                currentRow++;
              }
            }
          }
        } else {
          if (!fillHeight && !scrollable) {
            clipRight = clipLeft + contentWidth;
          }
          for (int i = 0; i < itemsCopy.length; i++) {
            Component2 item = itemsCopy[i];
            if (item != null) {
              int cursorOffsetX;
              if (item.focused && cursor != null) {
                cursorOffsetX = (int) (x + scrollX + (item.contentWidth - cursor.width) / 2);
                int cursorOffsetY =
                    (int) (y + scrollY + (item.contentHeight - cursor.height) / 2);
                cursor.draw(g, cursorOffsetX, cursorOffsetY);
              }
              item.paintItem(x, y, clipLeft, clipRight, g);
              y += item.contentHeight + rowGap;
            }
          }
        }
      }
    }
    // Once only, on the first paint that finds the selection focused, the selection is unfocused
    // and applied again and a relayout requested, so setSelectedItem's geometry and scrolling run
    // after painting.
    if (pendingFocus && selected != null && selected.focused) {
      pendingFocus = false;
      selected.unfocus(focusStyle);
      setSelectedItem(selectedIndex, selected);
      relayout();
    }
  }

  /**
   * The selected child sees the key first; only if it declines does the list move its own
   * selection, and if no other child can take it, the list scrolls 10 pixels. Returns whether the
   * key was used.
   */
  public boolean handleKey(int keyEvent, int keyAction) {
    if (items.size == 0) {
      return false;
    }
    Component2 selectedComponent;
    if (selected != null) {
      selectedComponent = selected;
      if (selected.handleKey(keyEvent, keyAction)) {
        // After a child uses a key, its inner focus rectangle, if tracked, is scrolled back into
        // the band by the amount it overflows at the bottom or top.
        if (scrollEnabled && selectedComponent.offsetX != -9999) {
          if (selectedComponent.originY + selectedComponent.offsetY + selectedComponent.targetHeight > scrollBottom) {
            scrollOffset -= selectedComponent.originY + selectedComponent.offsetY
                + selectedComponent.targetHeight - scrollBottom;
          } else if (selectedComponent.originY + selectedComponent.offsetY < scrollTop) {
            scrollOffset += scrollTop - (selectedComponent.originY + selectedComponent.offsetY);
          }
        }
        return true;
      }
    }
    boolean handled = false;
    int currentRow;
    if ((keyAction == 5 && keyEvent != 54) || (keyAction == 6 && keyEvent != 56)) {
      // In a grid, on any row before the last, action 6 starts at selectedIndex + columns - 1 so
      // the single step in moveSelection lands one row down: 3 columns, index 1 gives 3, then 4.
      // Action 1 mirrors this upward.
      if (keyAction == 6 && layoutMode != 0) {
        currentRow = selectedIndex / columns;
        if (currentRow < rowCount - 1) {
          int targetIndex = columns - 1;
          handled = moveSelection(true, targetIndex);
        }
      }
      if (!handled) {
        handled = moveSelection(true, 0);
      }
      // With nothing focusable ahead, the list scrolls 10 pixels while its bottom (baseY plus
      // scrollOffset) is still past scrollBottom; backward scrolling stops at 0.
      if (!handled && scrollEnabled && baseY + scrollOffset > scrollBottom) {
        scrollOffset -= 10;
        handled = true;
      }
    } else if ((keyAction == 2 && keyEvent != 52) || (keyAction == 1 && keyEvent != 50)) {
      if (keyAction == 1 && layoutMode != 0) {
        currentRow = selectedIndex / columns;
        if (currentRow > 0) {
          int targetIndex = -(columns - 1);
          handled = moveSelection(false, targetIndex);
        }
      }
      if (!handled) {
        handled = moveSelection(false, 0);
      }
      if (!handled && scrollEnabled && scrollOffset < 0) {
        scrollOffset += 10;
        if (scrollOffset > 0) {
          scrollOffset = 0;
        }
        handled = true;
      }
    }
    return handled;
  }

  /**
   * From selectedIndex plus offset, steps one child at a time (direction true is forward) until a
   * focusable child is found, selects it and returns true; returns false on reaching the end
   * without one.
   */
  private boolean moveSelection(boolean direction, int offset) {
    if (itemSnapshot == null) {
      return false;
    }
    int index;
    if ((index = selectedIndex + offset) > itemSnapshot.length) {
      index = itemSnapshot.length - 2;
    }
    if (index < 0) {
      index = 1;
    }
    Component2 candidate = null;
    // Wrapping to the other end is allowed once, only with scrolling enabled and the list already
    // at that end: forward when scrollOffset + contentHeight is within scrollBottom, backward when
    // scrollOffset is 0. The single wrap keeps the loop finite when no child is focusable.
    boolean wrapAround = scrollEnabled;
    if (wrapAround) {
      if (direction) {
        wrapAround = (scrollOffset + contentHeight <= scrollBottom);
      } else {
        wrapAround = (scrollOffset == 0);
      }
    }
    while (true) {
      if (direction) {
        if (++index >= itemSnapshot.length) {
          if (!wrapAround) {
            break;
          }
          wrapAround = false;
          index = 0;
        }
      } else if (--index < 0) {
        if (!wrapAround) {
          break;
        }
        wrapAround = false;
        index = itemSnapshot.length - 1;
      }
      candidate = itemSnapshot[index];
      if (candidate.focusState != 0) {
        break;
      }
    }
    if (candidate != null && candidate.focusState != 0) {
      setSelectedItem(index, candidate);
      return true;
    }
    return false;
  }

  public final void setAttributes(Component style) {
    applyAttributes(style, false);
  }

  /**
   * Applies this list's own style keys on top of the inherited ones, then refreshes itself and
   * each child; resetStyle clears image, listener and iconOffset first. Key 1 supplies the child
   * style and recomputes scrollGap.
   */
  public void applyAttributes(Component style, boolean resetStyle) {
    super.setAttributes(style);
    if (resetStyle) {
      image = null;
      listener = null;
      iconOffset = 0;
    }
    Component itemStyle;
    if ((itemStyle = (Component) style.getValue(1)) != null) {
      this.style = itemStyle;
      scrollGap = itemStyle.left + itemStyle.row;
      if (itemStyle.owner != null) {
        scrollGap += itemStyle.owner.thickness;
      } else if (itemStyle.listener != null) {
        scrollGap += itemStyle.listener.flags;
      }
    }
    // Key 4 sets a column count and picks mode 2; key 5 then chooses "equal" (mode 1), "normal"
    // (stays 2), or a comma list of exactly that many widths (mode 3, -1 for a flexible column). A
    // list of another length falls back to mode 2; a non-numeric entry makes Integer.parseInt
    // throw NumberFormatException.
    layoutMode = 0;
    Integer columnCount;
    if ((columnCount = style.getInteger(4)) != null) {
      columns = columnCount;
      layoutMode = 2;
      String widthConfig;
      if ((widthConfig = style.getText(5)) != null) {
        if ("equal".equals(widthConfig)) {
          layoutMode = 1;
        } else if (!"normal".equals(widthConfig)) {
          String[] widths;
          if ((widths = TextWrapper2.split(widthConfig, ',')).length == columns) {
            layoutMode = 3;
            columnWidths = new int[columns];
            for (int i = 0; i < widths.length; i++) {
              columnWidths[i] = Integer.parseInt(widths[i]);
            }
            layoutMode = 3;
          } else {
            layoutMode = 2;
          }
        }
      }
    }
    refresh();
  }

  public void refresh() {
    super.refresh();
    Component2[] items = getItems();
    for (int i = 0; i < items.length; i++) {
      items[i].refresh();
    }
  }

  /**
   * With no children, or none focusable, focuses like a plain component. Otherwise selects the
   * first focusable child if none was selected, registers the list with its screen when only the
   * list has commands, restyles the label from key 3 while saving its color, and returns the
   * child's activeStyle.
   */
  public Component focus(Component style) {
    Component2 selectedCandidate = null;
    if (items.size == 0) {
      return super.focus(this.style);
    }
    focused = true;
    if (selectedIndex == -1) {
      Component2[] items = getItems();
      for (int i = 0; i < items.length; i++) {
        selectedCandidate = items[i];
        if (selectedCandidate.focusState != 0) {
          selectedIndex = i;
          break;
        }
      }
      if (selectedIndex == -1) {
        return super.focus(this.style);
      }
    }
    selectedCandidate = (Component2) items.get(selectedIndex);
    setSelectedItem(selectedIndex, selectedCandidate);
    focused = true;
    if (selectedCandidate.commands == null && commands != null) {
      AbstractScreen screen;
      if ((screen = getScreen()) != null) {
        screen.setFocus(this);
      }
    }
    if (label != null
        && (style = (Component) style.getValue(3)) != null) {
      labelColor = ((TextLabel) label).color;
      label.applyStyle(style);
    }
    return selectedCandidate.activeStyle;
  }

  /**
   * Reverses focus: unfocuses the selected child with its saved style, removes the list from its
   * screen when only the list has commands, and restores the label color saved by focus.
   */
  public void unfocus(Component style) {
    if (items.size == 0) {
      super.unfocus(style);
    } else {
      focused = false;
      Component2 selectedItem;
      (selectedItem = (Component2) items.get(selectedIndex)).unfocus(focusStyle);
      focused = false;
      if (selectedItem.commands == null && commands != null) {
        AbstractScreen screen;
        if ((screen = getScreen()) != null) {
          screen.removeItem(this);
        }
      }
      if (label != null
          && ((TextLabel) label).color != labelColor) {
        ((TextLabel) label).color = labelColor;
      }
    }
  }

  public final void activate() {
    Component2[] items = getItems();
    for (int i = 0; i < items.length; i++) {
      Component2 item = items[i];
      item.activate();
    }
  }

  public final void deactivate() {
    Component2[] items = getItems();
    for (int i = 0; i < items.length; i++) {
      Component2 item = items[i];
      item.deactivate();
    }
  }

  /**
   * These static helpers give the anonymous TimerTask access to the private slide fields;
   * incrementAnimFrame returns the count before incrementing.
   */
  public static int incrementAnimFrame(WidgetList widget) {
    return widget.animFrame++;
  }

  public static int getAnimSteps(WidgetList widget) {
    return widget.animSteps;
  }

  public static float setScrollX(WidgetList widget, float scrollX) {
    return widget.scrollX = scrollX;
  }

  public static float setScrollY(WidgetList widget, float scrollY) {
    return widget.scrollY = scrollY;
  }

  public static float decrementScrollX(WidgetList widget, float stepX) {
    return widget.scrollX -= stepX;
  }

  public static float getStepX(WidgetList widget) {
    return widget.stepX;
  }

  public static float decrementScrollY(WidgetList widget, float stepY) {
    return widget.scrollY -= stepY;
  }

  public static float getStepY(WidgetList widget) {
    return widget.stepY;
  }
}
