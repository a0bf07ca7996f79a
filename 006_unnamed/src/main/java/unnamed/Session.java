/*
 * Declares what a session implementation must offer: a GraphicsPainter store, a count and index,
 * reset, several boolean state queries and flag setters, and map-view height, right edge, overlay
 * state and selection updates.
 */
package unnamed;

public interface Session {
    
    GraphicsPainter getStore();
    
    void setEnabled(final boolean enabled);
    
    boolean isReady();
    
    int getCount();
    
    int getIndex();
    
    void reset();
    
    boolean isComplete();
    
    boolean isBusy();
    
    boolean isOpen();
    
    boolean isValid();
    
    void setFlags(final boolean first, final boolean second);
    
    void setVisible(final boolean visible);

    // The map view's size and overlay (ZoomableMap).
    int getHeight();

    int getRightX();

    boolean isOverlayShown();

    void updateSelection(final boolean first, final boolean second);
}
