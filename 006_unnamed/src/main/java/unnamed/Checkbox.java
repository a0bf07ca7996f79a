package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Checkbox extends Component2 implements RequestListener2
{
	public boolean checked = true;
	private boolean highlighted = false;
	private String name;

	public Checkbox(Container parent, String name, boolean initialCondition)
	{
		super(parent);
		this.name = name;
		this.checked = initialCondition;
	}

	public final String getSubtitle()
	{
		return this.checked ? "true" : "false";
	}

	public final String getTitle()
	{
		return this.name;
	}

	public final boolean isActive()
	{
		return this.highlighted;
	}

	public final boolean isEnabled()
	{
		this.highlighted = true;
		return this.highlighted;
	}

	public final void activate()
	{
		this.highlighted = false;
	}

	public final void visitChildren(ChildVisitor visitor)
	{
		int posX = visitor.cursorX + 5;
		int posY = visitor.cursorY + 3;

		super.x = posX;
		super.y = posY;
		super.width = 10;
		super.height = 10;
		visitor.cursorX += super.width + 5 + 5;
	}

	public final void paint(Graphics out)
	{
		out.setColor(0, 0, 0);
		out.drawRect(super.x - 1, super.y - 1, super.width + 1, super.height + 1);
		out.setColor(13882323);
		out.fillRect(super.x, super.y, super.width, super.height);
		if (this.highlighted)
		{
			out.setColor(super.highlightColor);
			out.drawRect(super.x, super.y, super.width, super.height);
			out.drawRect(super.x - 1, super.y - 1, super.width + 2, super.height + 2);
		}
		else
		{
			out.setColor(13882323);
			out.drawRect(super.x, super.y, super.width, super.height);
		}

		if (this.checked)
		{
			out.setColor(0, 0, 0);
			out.drawLine(super.x + 2, super.y + 2, super.x + super.width - 2, super.y + super.height - 2);
			out.drawLine(super.x + super.width - 2, super.y + 2, super.x + 2, super.y + super.height - 2);
		}
	}

	public final int getPreferredWidth()
	{
		return super.width + 5 + 5;
	}

	public final int getPreferredHeight()
	{
		return super.height + 3 + 3;
	}
}
