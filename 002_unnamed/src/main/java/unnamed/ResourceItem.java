package unnamed;

/** An entry of the resource table that is loaded when it is first used. */
public interface ResourceItem
{
	public Object getResource();
}
