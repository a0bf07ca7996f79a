package unnamed;

/**
 * What a page's layout (ChildVisitor.visit) takes: an element that has been
 * placed.
 */
public interface Visitable {
}
