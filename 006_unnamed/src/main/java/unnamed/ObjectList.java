package unnamed;

import java.util.Enumeration;

/** A fixed list of objects handed out as an Enumeration (the platform properties of ActivationData). */
public final class ObjectList {

    private final Object[] items;

    public ObjectList(Object[] items) {
        this.items = items;
    }

    public final Enumeration enumerate() {
        return new Enumeration() {
            private int next;

            public boolean hasMoreElements() {
                return next < items.length;
            }

            public Object nextElement() {
                return items[next++];
            }
        };
    }
}
