/*
 * Contract for objects whose selected state callers can set and read.
 */
package unnamed;

public interface Selectable {

	public abstract void setSelected(boolean sel);
	public abstract boolean isSelected();
}
