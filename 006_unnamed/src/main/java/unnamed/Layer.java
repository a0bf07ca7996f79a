/*
 * Pairs a public tileSource field with an abstract createLayer that returns a TileLayer.
 */
package unnamed;

public abstract class Layer {
    public InvocationWrapper tileSource;
    
    public abstract TileLayer createLayer();
}
