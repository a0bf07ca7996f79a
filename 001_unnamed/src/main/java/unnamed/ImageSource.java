package unnamed;

/** 
 * Supplies a bitmap: one decoded on first use from a resource, a blank one,
 * or one given directly.
 */
public final class ImageSource implements Resource {
	
	/** the supplied image, once decoded or created. */
	private Bitmap image;
	
	/** true if the decoded image should be faded. */
	private boolean flipped;
	
	/** true if the decoded image should be marked as solid. */
	private boolean scaled;
	
	/** the path that identifies the image in the MIDlet resources. */
	private String resourcePath;
	
	/** the width of the blank image created when there is no resource. */
	private int width;
	
	/** the height of the blank image created when there is no resource. */
	private int height;

	/** the class whose resources the images are loaded from. */
	private static Class cachedClass;
	
	
	/**
	 * Initializes an image source that points to a resource (by filename).
	 * @param resourcePath path to the image file to be decoded
	 * @param fullTransparency true to fade the image after decoding
	 * @param halfOpaque true to mark the image as solid after decoding
	 */
	public ImageSource(String resourcePath,
	                   boolean fullTransparency,
	                   boolean halfOpaque) {
		
		this.resourcePath = resourcePath;
		this.flipped = fullTransparency;
		this.scaled = halfOpaque;
		
	} //new ImageSource()
	

	public ImageSource(String resourcePath,
	                   boolean fullTransparency) {
		this.resourcePath = resourcePath;
		this.flipped = fullTransparency;
		scaled = false;
	} //new ImageSource()
		
	
	public ImageSource(Bitmap tintedImage) {
		scaled = flipped = false;
		resourcePath = null;
		width = height = -1;
		image = tintedImage;
	} //new ImageSource()


	/**
	 * Gets the image, creating it if necessary.
	 * @return the image, or null if it could not be decoded
	 */
	public final Object get() {
		if (image == null) {
			if (resourcePath != null) {
				// The Class used for resource lookup is found once and shared by all instances
				// through a static field.
				Class source = cachedClass;
				if (source == null) {
					try {
						source = Class.forName("unnamed.Engine");
					} catch (ClassNotFoundException e) {
						// The checked exception becomes an Error, so get() declares nothing.
						throw new NoClassDefFoundError(e.getMessage());
					}
				
					cachedClass = source;
				}
				
				// Resource paths are resolved against Engine's class. If decoding returns null,
				// image stays null and the next get() tries again.
				image = Engine.readBitmap(source.getResourceAsStream(resourcePath));
				if (image != null && flipped) {
					image.fade();
				}
				if (image != null && scaled) {
					image.solid = true;
				}
			} else {
				image = new Bitmap(width, height);
			}
		} //if the image has not been created
		
		return image;
		
	} //get()
	
	
} //class ImageSource
