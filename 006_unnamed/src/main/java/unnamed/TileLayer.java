/*
 * Single-callback interface: implementers do their work in execute().
 */
package unnamed;

public interface TileLayer {
    void execute();
}
