/*
 * Point quadtree that spreads stored items over rectangular cells and keeps each cell's items in a
 * leaf that can be saved to and reloaded from a cache file. insertPoint routes an item to the
 * quadrant holding it. addPoint appends the item to a leaf and splits that leaf into child cells
 * once it reaches capacity. findLeaf and lookup descend the same way to answer queries. The
 * modified flag records changes until a collect call clears it.
 */
package unnamed;

import java.util.Vector;

public final class QuadNode {
  private QuadNode[] children;
  private IntRect bounds;
  private int capacity;
  private QuadTreeNode leaf;
  private String id;
  private boolean modified;

  public QuadNode(int midX, int midY, int width, int height,
        int capacity, String id) {
    this.modified = false;
    this.children = new QuadNode[4];
    this.children[0] = null;
    this.children[1] = null;
    this.children[2] = null;
    this.children[3] = null;
    this.bounds = new IntRect(width, midX, height, midY);
    this.capacity = capacity;
    this.id = id;
  }

  public final boolean insert(QuadTreeNode node) {
    if (node.left == this.bounds.x1 && node.right == this.bounds.x2 &&
          node.top == this.bounds.y1 && node.bottom == this.bounds.y2) {
      // A node whose edges exactly match this cell becomes its leaf. Otherwise it is pushed down
      // towards the quadrant holding its midpoint, and cells are created along the way.
      this.leaf = node;
    } else {
      int cx = (node.right + node.left) / 2;
      int cy = (node.bottom + node.top) / 2;
      // quadrant index: bit 0 set for the lower half, bit 1 set for the left half
      int i = 0;
      if (cy > this.bounds.centerY()) i = 1;
      if (cx < this.bounds.centerX()) i |= 2;
      if (this.children[i] == null) {
        this.createChild(i);
      }
      this.children[i].insert(node);
    }

    return true;
  }

  public final boolean insertPoint(BaseItem item, CacheFile cacheFile) {
    // A point exactly on the center gets quadrant 0. For example, with center (50,50), an item at
    // left 30 and top 70 sets both bits, giving quadrant 3.
    int idx = 0;
    if (item.top > this.bounds.centerY()) {
      idx = 1;
    }

    if (item.left < this.bounds.centerX()) {
      idx |= 2;
    }

    if (this.children[idx] == null) {
      this.createChild(idx);
    }

    QuadNode child = this.children[idx];
    return child.addPoint(item, cacheFile);
  }

  private void createChild(int quadrant) {
    // Each child spans the part of this cell between one pair of edges and the center, and its id
    // extends this node's id by the quadrant digit.
    switch (quadrant) {
      case 0:
        this.children[0] = new QuadNode(this.bounds.centerX(), this.bounds.y1,
              this.bounds.x2, this.bounds.centerY(), this.capacity, this.id + "0");
        break;
      case 1:
        this.children[1] = new QuadNode(this.bounds.centerX(), this.bounds.centerY(),
              this.bounds.x2, this.bounds.y2, this.capacity, this.id + "1");
        break;
      case 2:
        this.children[2] = new QuadNode(this.bounds.x1, this.bounds.y1,
              this.bounds.centerX(), this.bounds.centerY(), this.capacity, this.id + "2");
        break;
      case 3:
        this.children[3] = new QuadNode(this.bounds.x1, this.bounds.centerY(),
              this.bounds.centerX(), this.bounds.y2, this.capacity, this.id + "3");
    }
  }

  private boolean hasChildren() {
    return !(this.children[0] == null && this.children[1] == null &&
          this.children[2] == null && this.children[3] == null);
  }

  private static boolean allAtSamePoint(BaseItem first) {
    // Follows the parent chain of the leaf's entries, and a single entry counts as all at one
    // point.
    for (BaseItem e = first.parent; e != null; e = e.parent) {
      if (e.left != first.left || e.top != first.top) return false;
    }
    return true;
  }

  private boolean addPoint(BaseItem item, CacheFile cacheFile) {
    // With children present the item goes further down, and this node's flag takes the child's
    // result.
    if (this.hasChildren()) {
      this.modified = this.insertPoint(item, cacheFile);
    } else {
      if (this.leaf == null) {
        this.modified = true;
        this.leaf = new QuadTreeNode(this.id, this.bounds.x1,
              this.bounds.y1, this.bounds.x2, this.bounds.y2);
      } else if (this.leaf.isEmptyLoaded() && cacheFile != null) {
        BaseItem entries = cacheFile.loadEntries(this.leaf);
        this.leaf.firstEntry = entries;
      }

      this.leaf.addEntry(item);
      // a full leaf is split unless all its entries share one point: its entries move down into child nodes
      if (this.leaf.entryCount >= this.capacity && !allAtSamePoint(this.leaf.firstEntry)) {
        this.modified = true;
        BaseItem current = this.leaf.firstEntry;

        do {
          // The next link is saved before parent is cleared, so each item enters its child
          // detached from the old chain.
          BaseItem next = current.parent;
          current.parent = null;
          this.insertPoint(current, cacheFile);

          current = next;
        } while (current != null);

        // The old leaf's stored copy is deleted and the leaf is dropped, so later adds go through
        // the children.
        if (cacheFile != null) {
          cacheFile.deleteLeaf(this.leaf.name);
        }

        this.leaf.clearEntries();
        this.leaf = null;
        if (cacheFile != null) {
          // Direct children that hold entries are written to the cache and then emptied in memory.
          for (int i = 0; i < 4; ++i) {
            if (this.children[i] != null && this.children[i].leaf != null &&
                  this.children[i].leaf.firstEntry != null) {
              cacheFile.saveLeaf(this.children[i].leaf);
              this.children[i].leaf.clearEntries();
            }
          }
        }
      }
    }

    return this.modified;
  }

  public final QuadTreeNode findLeaf(int longitude, int latitude) {
    if (this.leaf != null) {
      return this.leaf;
    } else {
      int idx = 0;
      if (latitude > this.bounds.centerY()) {
        idx = 1;
      }

      if (longitude < this.bounds.centerX()) {
        idx |= 2;
      }

      // Returns null when no cell exists yet on the path to the point's quadrant.
      return this.children[idx] != null ? this.children[idx].findLeaf(longitude, latitude) : null;
    }
  }

  public final void collectLeaves(Vector output) {
    this.modified = false;
    if (this.leaf != null) {
      output.addElement(this.leaf);
    } else {
      for (int i = 0; i < 4; ++i) {
        if (this.children[i] != null) {
          this.children[i].collectLeaves(output);
        }
      }
    }
  }

  /**
   * Unlike collectLeaves, this gathers only leaves whose entries are currently in memory.
   */
  public final void collectItems(Vector output) {
    this.modified = false;
    if (this.leaf != null) {
      if (this.leaf.firstEntry != null) {
        output.addElement(this.leaf);
      }
    } else {
      for (int i = 0; i < 4; ++i) {
        if (this.children[i] != null) {
          this.children[i].collectItems(output);
        }
      }
    }
  }

  public final BaseItem lookup(int longitude, int latitude, String name, CacheFile cacheFile) {
    if (this.leaf != null) {
      if (this.leaf.firstEntry == null) {
        BaseItem items = null;
        // Without a cache file, a leaf whose entries are not in memory yields no match.
        if (cacheFile == null) return null;

        items = cacheFile.loadEntries(this.leaf);
        this.leaf.firstEntry = items;
      }

      return this.leaf.findEntry(name);
    } else {
      int idx = 0;
      if (latitude > this.bounds.centerY()) {
        idx = 1;
      }

      if (longitude < this.bounds.centerX()) {
        idx |= 2;
      }

      return this.children[idx] != null ? this.children[idx].lookup(longitude, latitude, name, cacheFile) : null;
    }
  }

  public final boolean tagLeaf(int longitude, int latitude, String tag) {
    // Removes the entry named by tag from the leaf covering the point, and returns true even when
    // no leaf exists.
    QuadTreeNode targetLeaf = this.findLeaf(longitude, latitude);
    if (targetLeaf != null) {
      targetLeaf.removeEntry(tag);
    }

    return true;
  }
}
