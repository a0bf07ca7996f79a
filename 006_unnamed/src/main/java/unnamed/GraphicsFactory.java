/*
 * Abstract factory for image buffers, sprites, codecs and fonts. Callers reach the single shared
 * implementation through getInstance, and that subclass supplies every create method.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract class GraphicsFactory {
  /**
   * Built once when the class loads, so getInstance returns this same object on every call.
   */
  public static final GraphicsFactory DEFAULT = new GraphicsFactory2();

  public static GraphicsFactory getInstance() {
    return DEFAULT;
  }

  public abstract TextRenderer createBuffer(int width, int height)
          throws IllegalArgumentException;

  public abstract Sprite2 createFromima(byte[] data, int offset, int length);

  public abstract Sprite2 createEmpty(int width, int height);

  public abstract Sprite2 createFromPath(String path);

  public abstract Sprite2 createCopy();

  public abstract Sprite2 createFromImage(Image image);

  public abstract SpriteWrapper createCodec();

  public abstract Session createFont(AbstractListScreen cursor, StateListener listener);
}
