package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MasterCanvas2 extends MasterCanvas
{
	private static Font font = Font.getFont(64, 1, 8);

	private static final int[] cursorPixels = new int[] {
		574449952, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
		16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
		16777215, 574449952, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
		16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
		574449952, 574449952, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
		16777215, 16777215, 16777215, 574449952, 574449952, 574449952, 16777215, 16777215, 16777215, 574449952,
		1144875296, 574449952, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
		16777215, 574449952, 1144875296, 1144875296, 1144875296, 574449952, 16777215, 16777215, 574449952,
		1144875296, 1144875296, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215,
		574449952, 1144875296, -2009241312, -2009241312, 1144875296, 574449952, 16777215, 16777215, 574449952,
		1144875296, -2009241312, 574449952, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 574449952,
		1144875296, -2009241312, -2009241312, -2009241312, 1144875296, 574449952, 16777215, 16777215, 574449952,
		1144875296, -2009241312, 1144875296, 16777215, 16777215, 16777215, 16777215, 16777215, 574449952,
		1144875296, -2009241312, -2009241312, -2009241312, 1144875296, 574449952, 16777215, 16777215, 16777215,
		574449952, 1144875296, -2009241312, -2009241312, 574449952, 16777215, 16777215, 16777215, 574449952,
		1144875296, -2009241312, -2009241312, -2009241312, 1144875296, 574449952, 16777215, 16777215, 16777215,
		16777215, 574449952, 1144875296, -2009241312, -2009241312, 1144875296, 574449952, 16777215, 574449952,
		1144875296, -2009241312, -2009241312, -2009241312, 1144875296, 574449952, 16777215, 16777215, 16777215,
		16777215, 16777215, 574449952, 1144875296, -2009241312, -2009241312, -2009241312, 1144875296, 574449952,
		1144875296, -2009241312, -2009241312, -2009241312, 1144875296, 574449952, 16777215, 16777215, 16777215,
		16777215, 16777215, 16777215, 574449952, 1144875296, -2009241312, -2009241312, -2009241312, -2009241312,
		1144875296, -2009241312, -2009241312, -2009241312, 1144875296, 574449952, 16777215, 16777215, 16777215,
		16777215, 16777215, 16777215, 16777215, 574449952, 1144875296, -2009241312, -2009241312, -2009241312,
		-2009241312, -2009241312, -2009241312, -2009241312, 1144875296, 574449952, 16777215, 16777215, 16777215,
		16777215, 16777215, 16777215, 16777215, 16777215, 574449952, 1144875296, -2009241312, -2009241312,
		-2009241312, -2009241312, -2009241312, -2009241312, 1144875296, 574449952, 16777215, 16777215, 16777215,
		16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 574449952, 1144875296, -2009241312, -2009241312,
		-2009241312, -2009241312, -2009241312, -2009241312, -2009241312, 1144875296, 574449952, 16777215, 16777215,
		16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 574449952, 1144875296, -2009241312, -2009241312,
		-2009241312, -2009241312, -2009241312, -2009241312, -2009241312, -2009241312, 1144875296, 574449952,
		16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 574449952, 1144875296, -2009241312,
		-2009241312, -2009241312, -2009241312, -2009241312, -2009241312, -2009241312, -2009241312, -2009241312,
		-2009241312, 1144875296, 574449952, 16777215, 16777215, 16777215, 16777215, 16777215, 574449952, 1144875296,
		-2009241312, -2009241312, -2009241312, -2009241312, -2009241312, -2009241312, -2009241312, -2009241312,
		-2009241312, -2009241312, -2009241312, -2009241312, 1144875296, 574449952, 16777215, 16777215, 16777215,
		574449952, 1144875296, 1144875296, 1144875296, 1144875296, 1144875296, 1144875296, 1144875296, 1144875296,
		1144875296, 1144875296, 1144875296, 1144875296, 1144875296, 1144875296, 1144875296, 574449952, 16777215,
		16777215, 574449952, 574449952, 574449952, 574449952, 574449952, 574449952, 574449952, 574449952, 574449952,
		574449952, 574449952, 574449952, 574449952, 574449952, 574449952, 574449952, 574449952, 574449952,
		574449952 };

	private boolean pointerDown;
	private int pointerX;
	private int pointerY;
	private Graphics bufferGraphics = this.getGraphics();

	public MasterCanvas2()
	{
		super.setScreen(new Screen2(this, CommandDispatcher2.getInstance()));
	}

	public final Graphics getGraphics2()
	{
		return this.bufferGraphics;
	}

	public final int getWidth()
	{
		if (super.portrait)
		{
			return super.getWidth();
		}
		else
		{
			int scrollOffset = 0;
			PanelHost pageScreen = super.screen;
			if (pageScreen != null)
			{
				scrollOffset = pageScreen.getScrollOffset();
			}

			return super.getWidth() - scrollOffset;
		}
	}

	public final int getHeight()
	{
		int layerOffset = this.getLayerOffset();
		int height = super.getHeight();
		if (super.portrait)
		{
			int scrollOffset = 0;
			PanelHost pageScreen = super.screen;
			if (pageScreen != null)
			{
				scrollOffset = pageScreen.getScrollOffset();
			}

			return height - layerOffset - scrollOffset;
		}
		else
		{
			return height - layerOffset;
		}
	}

	public final void setCommandListener(CommandListener listener)
	{
		if (super.screen instanceof CommandBar)
		{
			super.setCommandListener(listener);
		}
		else
		{
			throw new IllegalArgumentException("Use SingleCanvas.setCommandsListener instead");
		}
	}

	public final void addCommand(Command cmd)
	{
		if (super.screen instanceof CommandBar)
		{
			super.addCommand(cmd);
		}
		else
		{
			throw new IllegalArgumentException("Use SingleCanvas.addCommand instead");
		}
	}

	public final void removeCommand(Command cmd)
	{
		if (super.screen instanceof CommandBar)
		{
			super.removeCommand(cmd);
		}
		else
		{
			throw new IllegalArgumentException("Use SingleCanvas.removeCommand instead");
		}
	}

	public final void pointerPressed(int x, int y)
	{
		this.pointerDown = true;
		this.pointerX = x;
		this.pointerY = y - 19;
		this.repaint();
		super.pointerPressed(x, y);
	}

	public final void pointerDragged(int x, int y)
	{
		if (this.pointerX != x || this.pointerY != y)
		{
			this.pointerDown = true;
			this.pointerX = x;
			this.pointerY = y - 19;
			this.repaint();
		}

		super.pointerDragged(x, y);
	}

	public final void pointerReleased(int x, int y)
	{
		this.pointerDown = false;
		this.pointerX = x;
		this.pointerY = y - 19;
		this.repaint();
		super.pointerReleased(x, y);
	}

	public final void paint(Graphics graphics)
	{
		try
		{
			PaintUtils paintUtils;
			(paintUtils = PaintUtils.getInstance()).offsetX = this.getDefaultValue();
			paintUtils.offsetY = this.getLayerOffset();
			paintUtils.visible = this.hasPopup();
			this.isPaintBlocked();
			paintUtils.enabled = this.isScreenReady();
			int paintWidth = this.getWidth();
			int paintHeight = this.getHeight();
			int screenWidth = super.getWidth();
			int screenHeight = super.getHeight();
			graphics.translate(this.getDefaultValue(), this.getLayerOffset());
			graphics.setClip(0, 0, paintWidth, paintHeight);
			Screen3 sceneRenderer;
			(sceneRenderer = super.scene).paintBackground(graphics, screenWidth, screenHeight);
			Image background;
			if ((background = sceneRenderer.background) != null)
			{
				graphics.drawImage(background, paintWidth >> 1, paintHeight >> 1, 3);
			}

			sceneRenderer.paint(graphics);
			graphics.translate(-this.getDefaultValue(), -this.getLayerOffset());
			graphics.setClip(0, 0, screenWidth, screenHeight);
			if (sceneRenderer.ticker != null)
			{
				sceneRenderer.ticker.paint(graphics);
			}

			String title;
			if ((title = AppConfig.getAppName()) != null && title.length() > 0)
			{
				graphics.setFont(font);
				graphics.setColor(16777215);
				graphics.fillRect(0, 0, paintWidth, font.getHeight());
				graphics.setColor(0);
				graphics.drawString(title, 50, 0, 20);
			}

			if (super.popups != null)
			{
				boolean visible;
				if ((visible = super.screen.isLoaded()) && this.hasPopup())
				{
					super.screen.setBusy(false);
				}

				ActionItem[] items;
				if ((items = super.popups.getAllItems()) != null)
				{
					for (int i = 0; i < items.length; ++i)
					{
						ActionItem item;
						if ((item = items[items.length - 1 - i]) != null && item instanceof DialogScreen)
						{
							((DialogScreen) item).paint(graphics);
						}
					}
				}
			}

			graphics.translate(this.getDefaultValue(), this.getLayerOffset());
			Drawable layer;
			if ((layer = super.layer) != null && sceneRenderer.active)
			{
				layer.paint(graphics, paintHeight);
			}

			graphics.translate(-this.getDefaultValue(), -this.getLayerOffset());
			PanelHost pageScreen;
			boolean canHideCursor = false;
			if ((pageScreen = super.screen) != null)
			{
				pageScreen.paint(graphics);
				canHideCursor = pageScreen.isVisible();
			}

			if (this.pointerDown && (sceneRenderer.visible || canHideCursor))
			{
				graphics.drawRGB(cursorPixels, 0, 19, this.pointerX, this.pointerY + 0, 19, 19, true);
			}
		}
		catch (Throwable err)
		{
			System.out.println("MasterCanvasDefault.paint() Error! " + err);
			err.printStackTrace();
		}
	}
}
