/*
 * Holds a text span with its line and colour code; text is trimmed, indexes are stored as given.
 */
package unnamed;

public final class TextRun {

	public String text;
	
	public int startIndex;
	
	public int endIndex;
	
	public int lineNo;
	
	public int colorCode;

	public TextRun(String text, int startIndex, int endIndex, int lineNo, int colorCode) {
		this.text = text;
		if (this.text != null ) {
			this.text = this.text.trim();
		}
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.lineNo = lineNo;
		this.colorCode = colorCode;
	}
}
