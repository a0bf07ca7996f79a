/*
 * Callback interface that receives a single integer index.
 */
package unnamed;

public interface IndexListener {
    void onIndex(int index);
}
