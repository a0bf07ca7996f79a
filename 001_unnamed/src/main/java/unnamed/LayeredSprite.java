/*
 * Draws up to three Renderer layers at one shared position and reports the union of their bounds.
 * A missing (null) layer is skipped.
 */
package unnamed;

import java.util.Vector;

public final class LayeredSprite extends Element
{
	private Renderer firstLayer;
	private Renderer secondLayer;
	private Renderer thirdLayer;

	public LayeredSprite(Renderer toola, Renderer toolb, Renderer toolc)
	{
		firstLayer = toola;
		secondLayer = toolb;
		thirdLayer = toolc;
	}

	/**
	 * Each layer's rect is moved by position before the union. If all three layers are null, an
	 * empty rect is added.
	 */
	protected final void collectBounds(Vector vector)
	{
		Rect rect = Rect.obtainEmpty();

		if (firstLayer != null)
		{
			Rect rect1 = Rect.obtainFrom(firstLayer);
			Rect.translate(rect1, position.x, position.y);
			Rect.unionWith(rect, rect1);
		}

		if (secondLayer != null)
		{
			Rect rect2 = Rect.obtainFrom(secondLayer);
			Rect.translate(rect2, position.x, position.y);
			Rect.unionWith(rect, rect2);
		}

		if (thirdLayer != null)
		{
			Rect rect3 = Rect.obtainFrom(thirdLayer);
			Rect.translate(rect3, position.x, position.y);
			Rect.unionWith(rect, rect3);
		}

		vector.addElement(rect);
	}

	public final void draw(Bitmap bitmap, int i, int j, Clippable clippable, PixProps pixprops)
	{
		// Position is offset by i,j only for this call and restored at the end, so repeated draws
		// don't drift.
		position.x += i;
		position.y += j;
		PixProps pixprops1 = PixProps.obtain();
		pixprops1.setCombined(null, pixprops);

		if (highlighted)
		{
			// The highlight lightness and the opacity scaling reach only the first layer.
			// setCombined rebuilds pixprops1 from pixprops before the second and third layers.
			pixprops1.lightness += 64;
		}

		pixprops1.opacity = pixprops1.opacity * opacity >>> 8;

		if (firstLayer != null)
		{
			firstLayer.draw(bitmap, position.x, position.y, clippable, pixprops1);
		}

		pixprops1.setCombined(null, pixprops);

		if (secondLayer != null)
		{
			secondLayer.draw(bitmap, position.x, position.y, clippable, pixprops1);
		}

		pixprops1.setCombined(null, pixprops);

		if (thirdLayer != null)
		{
			thirdLayer.draw(bitmap, position.x, position.y, clippable, pixprops1);
		}

		pixprops1.release();
		position.x -= i;
		position.y -= j;
	}

	public final void flush()
	{
	}
}
