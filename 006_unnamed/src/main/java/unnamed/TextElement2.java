package unnamed;

public final class TextElement2 extends Bounds2
{
	public String text;
	public LabelLayout format;

	public TextElement2(int x, int y, int width, int height, String text, LabelLayout format, int border)
	{
		super(x, y, width, height);
		this.text = text;
		this.format = format;
	}
}
