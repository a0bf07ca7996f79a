package unnamed;

import java.util.Vector;

public final class LayeredSprite extends Element
{
	private Tool firstLayer;
	private Tool secondLayer;
	private Tool thirdLayer;

	public LayeredSprite(Tool toola, Tool toolb, Tool toolc)
	{
		firstLayer = toola;
		secondLayer = toolb;
		thirdLayer = toolc;
	}

	protected final void collectBounds(Vector vector)
	{
		Rect rect = Rect.obtainEmpty();

		if (firstLayer != null)
		{
			Rect rect1 = Rect.obtainFrom(firstLayer);
			Rect.translate(rect1, origin.x, origin.y);
			Rect.unionWith(rect, rect1);
		}

		if (secondLayer != null)
		{
			Rect rect2 = Rect.obtainFrom(secondLayer);
			Rect.translate(rect2, origin.x, origin.y);
			Rect.unionWith(rect, rect2);
		}

		if (thirdLayer != null)
		{
			Rect rect3 = Rect.obtainFrom(thirdLayer);
			Rect.translate(rect3, origin.x, origin.y);
			Rect.unionWith(rect, rect3);
		}

		vector.addElement(rect);
	}

	public final void draw(Bitmap bitmap, int i, int j, Clippable clippable, PixProps pixprops)
	{
		origin.x += i;
		origin.y += j;
		PixProps pixprops1 = PixProps.obtain();
		pixprops1.setCombined(null, pixprops);

		if (highlighted)
		{
			pixprops1.lightness += 64;
		}

		pixprops1.opacity = pixprops1.opacity * opacity >>> 8;

		if (firstLayer != null)
		{
			firstLayer.draw(bitmap, origin.x, origin.y, clippable, pixprops1);
		}

		pixprops1.setCombined(null, pixprops);

		if (secondLayer != null)
		{
			secondLayer.draw(bitmap, origin.x, origin.y, clippable, pixprops1);
		}

		pixprops1.setCombined(null, pixprops);

		if (thirdLayer != null)
		{
			thirdLayer.draw(bitmap, origin.x, origin.y, clippable, pixprops1);
		}

		pixprops1.release();
		origin.x -= i;
		origin.y -= j;
	}

	public final void onStop()
	{
	}
}
