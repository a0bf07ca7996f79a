/*
 * Sorts Measurer arrays and vectors in place by insertion sort, where a.score(b) < 0 means a
 * belongs before b.
 */
package unnamed;

import java.util.Vector;

public final class InsertionSort {
    private InsertionSort() {
    }

    public static void sort(Measurer[] items) {
        for (int i = 1; i < items.length; ++i) {
            Measurer item = items[i];

            int j;
            // Only a strictly negative score shifts an item, so items that compare equal keep
            // their input order.
            for (j = i; j > 0 && item.score(items[j - 1]) < 0; --j) {
                items[j] = items[j - 1];
            }

            items[j] = item;
        }
    }

    public static void sortVector(Vector items) {
        int size = items.size();
        for (int i = 1; i < size; i++) {
            Measurer r = (Measurer) items.elementAt(i);
            int j = i;
            while (j > 0) {
                Measurer t = (Measurer) items.elementAt(j - 1);
                // Same rule as sort: a non-negative score leaves r after t.
                if (r.score(t) >= 0) {
                    break;
                }
                items.setElementAt(t, j);
                j--;
            }
            items.setElementAt(r, j);
        }
    }
}
