package unnamed;

/**
 * Gives access to a plan screen and a report component.
 */
public interface SessionHandle {

	/**
	 * @return the plan. 
	 */
	public Screen getPlan();

	/**
	 * @return the report.
	 */
	public Component getReport();
	
	/**
	 * Called when the holder is finished with this handle.
	 */
	public void release();
}
