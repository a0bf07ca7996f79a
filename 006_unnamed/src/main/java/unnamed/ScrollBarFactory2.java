/*
 * Global holder for the ScrollBarFactory that builds scroll bars; creator must be assigned before
 * any create call, which otherwise throws IllegalArgumentException, and the default bar passes a
 * null container.
 */
package unnamed;

public final class ScrollBarFactory2 {
    private static final ScrollBarFactory2 instance = new ScrollBarFactory2();
    public ScrollBarFactory creator;

    public static ScrollBarFactory2 getInstance()
    {
        return instance;
    }

    public final ScrollBar createDefaultScrollBar()
    {
        return createScrollBar2(null);
    }

    public final ScrollBar createScrollBar2(Component container)
    {
        if(creator == null)
            throw new IllegalArgumentException("ScrollBarCreator must be set before createScrollBar() is called");
        else
            return creator.create(container);
    }
}
