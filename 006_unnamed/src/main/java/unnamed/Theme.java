/*
 * Holds the application's shared styles as static Component instances, each built from twelve
 * ints, a Font, three object slots and two parallel arrays of short keys and Object values, the
 * arrays sometimes null. Styles point to other styles through the value paired with key 1, and
 * styleTable exposes exactly those nested styles under single-character keys. Java runs these
 * static initializers in textual order, so a style must be declared above any style that names it
 * in its initializer. The class also keeps the current screen and Display, two shared commands,
 * and loadImage with its lazily created image cache.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Theme {
   /**
    * Null until loadImage is first called with cache set; from then on it maps each cached
    * resource name to its Image, and no entry is removed in this class.
    */
   public static Hashtable imageCache;

   public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM,
   	                                                   Font.STYLE_PLAIN,
   	                                                   Font.SIZE_MEDIUM);
   public static final Background style = null;
   public static final Handler handler = null;

   /**
    * Receives handler and style, both null constants, in its first and second object slots, and
    * null for both key and value arrays.
    */
   public static final Component emptyComponent = new Component(
   	0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0,
   	defaultFont, handler, style, null, null, null
   );

   static {
      // The reference is not kept in any field of this class; the same holds for every Component
      // built in the later static blocks.
      new Component(
      	0, 0, 0, 0, 2, 1, 1, 1, 1, 1, 49, 0,
      	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
      	new RoundedBackground(0xf2f6fa, 10, 10), new RoundRectPainter(0, 1, 10, 10), null,
      	new short[] { 7 }, new Object[] { new Integer(4) }
      );
   }

   /**
    * Keys and values pair by index, so the arrays must keep the same length and order: key 59 gets
    * 0, 67 gets "bold", 45 gets "small", 46 gets 0, 40 gets "plain", 63 gets "medium", 37 gets
    * 0xddddff and 55 gets 0xdddddd.
    */
   public static final Component headingBold = new Component(
   	2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 49, 0,
   	defaultFont, null, null, null,
   	new short[] { 59, 67, 45, 46, 40, 63, 37, 55 },
   	new Object[] { new Integer(0), "bold", "small",
   	               new Integer(0), "plain", "medium",
   	               new Integer(0xddddff), new Integer(0xdddddd) }
   );

   public static final Component iconBox = new Component(
   	6, 0, 1, 1, 2, 2, 2, 2, 2, 2, 17, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
   	new SolidColorPainter(0xf2f6fa), null, null, null, null
   );

   /**
    * Same as headingBold except that key 67 holds "italic" instead of "bold".
    */
   public static final Component headingItalic = new Component(
   	2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 49, 0,
   	defaultFont, null, null, null,
   	new short[] { 59, 67, 45, 46, 40, 63, 37, 55 },
   	new Object[] { new Integer(0), "italic", "small",
   	               new Integer(0), "plain", "medium",
   	               new Integer(0xddddff), new Integer(0xdddddd) }
   );

   static {
      new Component(
      	2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 49, 0,
      	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null, null,
      	new short[] { 37, 55 },
      	new Object[] { new Integer(0xddddff), new Integer(0xdddddd) }
      );
   }

   /**
    * grayText and blueText differ only in their SolidColorPainter colour, 0x999999 against
    * 0xabccff.
    */
   public static final Component grayText = new Component(
   	0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 10256, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
   	new SolidColorPainter(0x999999), null, null, null, null
   );

   public static final Component blueText = new Component(
   	0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 10256, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
   	new SolidColorPainter(0xabccff), null, null, null, null
   );

   /**
    * Carries the longest table, fifteen keys with fifteen values; key 37 here gets 0x424243 rather
    * than the 0xddddff the heading styles use.
    */
   public static final Component listItem = new Component(
   	0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0xffffff, Font.getDefaultFont(),
   	null, null, null,
   	new short[]{ 61, 65, 43, 37, 58, 39, 64, 47, 44, 55, 57, 56, 60, 41, 54 },
   	new Object[]{ new Integer(5), new Integer(0), new Integer(0x999b9d),
   	            new Integer(0x424243), new Integer(0xbbbdbf), new Integer(0xbbbdbf),
   	            new Integer(0x424243), new Integer(0xffffff), new Integer(0x424243),
   	            new Integer(0xbbbdbf), new Integer(0xdd), new Integer(0xffffff),
   	            new Integer(0x424243), new Integer(0x424243), new Integer(0xbbbdbf) }
   );

   /**
    * Pairs key 7 with 0, where boldLabel, whiteHeader, fontLabel, tappedButton and two
    * static-block styles pair it with 4; blank backs the screen and menu aliases below.
    */
   public static final Component blank = new Component(
   	0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 6176, 0, defaultFont, null, null,
   	null, new short[] { 7 }, new Object[] { new Integer(0) }
   );

   public static final Component caption = new Component(
   	6, 0, 1, 1, 2, 2, 2, 2, 2, 2, 10291, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), null, null, null, null, null
   );

   static {
      new Component(
      	8, 8, 8, 8, 1, 1, 1, 1, 1, 1, 6176, 0, defaultFont, null, null, null,
      	new short[] { 7 }, new Object[] { new Integer(4) }
      );
   }

   /**
    * Uses headingBold's keys in a different order, so index pairing gives 46 gets 0, 40 gets
    * "bold", 63 gets "medium", 59 gets 0, 67 gets "italic", 45 gets "small"; moving a key without
    * its value changes the style.
    */
   public static final Component subheadingBold = new Component(
   	2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 49, 0,
   	defaultFont, null, null, null,
   	new short[] { 46, 40, 63, 59, 67, 45, 37, 55 },
   	new Object[] { new Integer(0), "bold", "medium",
   	               new Integer(0), "italic", "small",
   	               new Integer(0xddddff), new Integer(0xdddddd) }
   );

   static {
      new Component(
      	2, 2, 0, 0, 6, 4, 1, 1, 1, 1, 0, 0, Font.getDefaultFont(), null, null, null, null, null
      );
   }

   public static final Component underlinedText = new Component(
   	6, 0, 1, 1, 2, 2, 2, 2, 2, 2, 17, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM), null, null, null, null, null
   );

   static {
      new Component(
      	0, 0, 0, 1, 2, 2, 2, 1, 2, 2, 2051, 0,
      	Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM), null, null, null, null, null
      );
      new Component(
      	0, 0, 2, 5, 2, 2, 2, 2, 2, 2, 51, 0, defaultFont, null, null, null, null, null
      );
   }

   public static final Component boldLabel = new Component(
   	0, 0, 5, 5, 2, 2, 2, 2, 2, 2, 51, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), null, null, null,
   	new short[] { 7 }, new Object[] { new Integer(4) }
   );

   public static final Component smallCaption = new Component(
   	6, 0, 1, 1, 2, 2, 2, 2, 2, 2, 17, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null, null, null, null
   );

   static {
      new Component(
      	0, 0, 0, 0, 10, 8, 1, 1, 1, 1, 0, 0,
      	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), null, null, null, null, null
      );
   }

   /**
    * Matches headingBold except that keys 45 and 63 swap sizes: 45 gets "medium" and 63 gets
    * "small".
    */
   public static final Component bodyBold = new Component(
   	2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 49, 0,
   	defaultFont, null, null, null,
   	new short[] { 59, 67, 45, 46, 40, 63, 37, 55 },
   	new Object[] { new Integer(0), "bold", "medium",
   	               new Integer(0), "plain", "small",
   	               new Integer(0xddddff), new Integer(0xdddddd) }
   );

   public static final Component caption2 = new Component(
   	6, 0, 1, 1, 2, 2, 2, 2, 2, 2, 17, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL), null, null, null, null, null
   );

   public static final Component spacer = new Component(
   	0, 0, 2, -3, 0, 0, 0, 0, 0, 0, 1, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
   	null, null, null, null, null
   );

   public static final Component boldText = new Component(
   	0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), null, null, null, null, null
   );

   public static final Component framedItem = new Component(
   	0, 0, 3, 3, 2, 2, 2, 2, 2, 2, 10291, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
   	new FramedRect(0, 0, 2), null, null, null, null
   );

   static {
      new Component(
      	0, 0, 2, 0, 5, 2, 2, 2, 2, 2, 1, 0,
      	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null, null, null, null
      );
   }

   /**
    * Nested through key 1 by rightFrame, selectedPair and one static-block style, and listed in
    * styleTable under "8".
    */
   public static final Component roundedBox = new Component(
   	0, 0, 0, 1, 2, 2, 2, 2, 2, 2, 10257, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE),
   	new RoundedFrame(0xffffff, 8, 8, 0, 2), null, null, null, null
   );

   public static final Component largeFont = new Component(
   	0, 0, 0, 0, 1, 5, 1, 1, 1, 1, 6177, 0,
   	Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE), null, null, null, null, null
   );

   public static final Component whiteLabel = new Component(
   	0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 10256, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), null, null, null,
   	new short[] { 36 }, new Object[] { new Integer(0xffffff) }
   );

   public static final Component whiteHeader = new Component(
   	0, 0, 5, 5, 2, 2, 2, 2, 2, 2, 10291, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), null, null, null,
   	new short[] { 7 }, new Object[] { new Integer(4) }
   );

   public static final Component darkPanel = new Component(
      0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 6176, 0xffffff,
      Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
      new SolidColorPainter(0x203d69), null, null, null, null
   );

   public static final Component largeFont2 = new Component(
   	0, 0, 0, 0, 1, 5, 1, 1, 1, 1, 6177,
   	0xffffff, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE),
   	null, null, null, null, null
   );

   /**
    * Nested through key 1 by titleOne and selectedCaption, listed in styleTable under "7" and used
    * as inputStyle.
    */
   public static final Component whiteItem = new Component(
   	5, 0, 0, 0, 2, 2, 2, 2, 2, 2, 10257, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
   	new FramedRect(0xffffff, 0, 1), null, null, null, null
   );

   public static final Component plain = new Component(
   	0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 6145, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), null, null, null, null, null
   );

   public static final Component fontLabel = new Component(
   	0, 0, 3, 3, 1, 1, 1, 1, 1, 1, 10291, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
   	null, null, null, new short[] { 7 }, new Object[] { new Integer(4) }
   );

   /**
    * Same arguments as the style in the first static block except for the twelfth int, 0xffffff
    * instead of 0, and the RoundedBackground colour 0x203d69 instead of 0xf2f6fa.
    */
   public static final Component tappedButton = new Component(
   	0, 0, 0, 0, 2, 1, 1, 1, 1, 1, 49, 0xffffff,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
   	new RoundedBackground(0x203d69, 10, 10), new RoundRectPainter(0, 1, 10, 10), null,
   	new short[] { 7 }, new Object[] { new Integer(4) }
   );

   public static final Component dimLabel = new Component(
       0, 0, 2, 0, 5, 2, 2, 2, 2, 2, 2049,
       0xffffff, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
       new SolidColorPainter(0x203d69), null, null, null, null
   );

   public static final Component defaultText = new Component(
   	0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0xffffff, Font.getDefaultFont(),
   	new SolidColorPainter(0x0), null, null, null, null
   );

   /**
    * Must stay declared above selectedItem and selectedHeader, which name it in their initializers
    * through key 1.
    */
   public static final Component hoverButton = new Component(
   	0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 10289, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
   	new FramedRect(0xffffff, 0, 1), null, null, null, null
   );

   public static final Component focusedBlank = new Component(
   	0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, Font.getDefaultFont(),
   	new FramedRect(0xffffff, 0xffffff, 1), null, null, null, null
   );

   public static final Component focusedButton = new Component(
   	0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 10289, 0,
   	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
   	new FramedRect(0xf2f6fa, 0, 1), null, null, null, null
   );

   /**
    * Differs from selectedHeader only in the eleventh int, 10257 against 10291; both nest
    * hoverButton.
    */
   public static final Component selectedItem = new Component(
   	0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 10257, 0, defaultFont,
   	new SolidColorPainter(0xffffff), null, null,
   	new short [] { 4, 1, 36 },
   	new Object[] { new Integer(1), hoverButton, new Integer(0xffffff) }
   );

   /**
    * Key 1 nests defaultText, declared above; key 5 holds a String ("normal" here, in pairText and
    * in one static-block style, "equal" in another) while key 4 holds 1 or 2 across all styles
    * that use it.
    */
   public static final Component selectedTitle = new Component(
   	0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 10243,
   	0xffffff, Font.getDefaultFont(), new FramedRect(0, 0, 1), null, null,
   	new short[] { 1, 5, 4, 36 },
   	new Object[] { defaultText, "normal", new Integer(2), new Integer(0xffffff) }
   );

   /**
    * Nests focusedBlank through key 1 and backs the rootStyle and STYLE_FOCUSED aliases.
    */
   public static final Component focusedItem = new Component(
   	0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0xffffff, Font.getDefaultFont(),
   	new FramedRect(0, 0xffffff, 1), null, null, new short[] { 1 }, new Object[] { focusedBlank }
   );

   public static final Component labelLink = new Component(
   	0, 0, 0, 0, 1, 1, 0, 0, 1, 1, 2048,
   	0, defaultFont, new SolidColorPainter(0xffffff), null, null,
   	new short[] { 1, 47, 36 },
   	new Object[] { focusedButton, new Integer(0), new Integer(0xffffff) }
   );

   public static final Component linkLabel = new Component(
   	0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 10241,
   	0, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
   	new SolidColorPainter(0xffffff), null, null, new short[] { 1, 36 },
   	new Object[] { whiteLabel, new Integer(0xffffff) }
   );

   public static final Component offsetItem = new Component(
   	5, 5, 1, -8, 0, 0, 0, -8, 1, 1, 5139, 0, defaultFont,
   	new SolidColorPainter(0xffffff), null, null, new short[] { 1 }, new Object[] { largeFont }
   );

   public static final Component selectedHeader = new Component(
   	0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 10291, 0, defaultFont,
   	new SolidColorPainter(0xffffff), null, null,
   	new short [] { 4, 1, 36 },
   	new Object[] { new Integer(1), hoverButton, new Integer(0xffffff) }
   );

   static {
      new Component(
      	8, 8, 8, 8, 0, 0, 0, 0, 0, 0, 19, 0, Font.getDefaultFont(),
      	new SolidColorPainter(0xffffff), null, null, new short[] { 1 }, new Object[] { tappedButton }
      );
   }

   public static final Component titleOne = new Component(
   	1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 10257, 0, Font.getDefaultFont(), null, null, null,
   	new short[] { 4, 1 }, new Object[] { new Integer(1), whiteItem }
   );

   static {
      new Component(
      	0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 10259, 0, defaultFont,
      	new SolidColorPainter(0xf2f6fa), null, null, new short[] { 5, 4, 1 },
      	new Object[] { "normal", new Integer(2), roundedBox }
      );
      // Component.defaultColor comes from Component's own statics and sits at key 37, where the
      // heading styles put 0xddddff.
      new Component(
      	0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 10259, 0, defaultFont,
      	new SolidColorPainter(0xf2f6fa), null, null, new short[] { 5, 4, 37, 1, 36 },
      	new Object[] { "equal", new Integer(2), Component.defaultColor, whiteHeader, new Integer(0xffffff) }
      );
   }

   public static final Component selectedCaption = new Component(
   	0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 10259, 0,
   	defaultFont, new SolidColorPainter(0xffffff), null, null,
   	new short [] { 4, 1, 36 },
   	new Object[] { new Integer(1), whiteItem, new Integer(0xffffff) }
   );

   public static final Component rightFrame = new Component(
   	0, 0, 2, 5, 4, 2, 2, 2, 2, 2, 10257, 0, Font.getDefaultFont(),
   	new RoundedFrame(0xffffff, 8, 8, 0, 1), null, null,
   	new short[] { 1 }, new Object[] { roundedBox }
   );

   public static final Component wideItem = new Component(
   	10, 10, 5, 0, 1, 1, 1, 1, 1, 1, 2048, 0, defaultFont,
   	new FramedRect(0xffffff, 0, 1), null, null, new short[] { 1 }, new Object[] { darkPanel }
   );

   public static final Component selectedPair = new Component(
   	0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 10259, 0, defaultFont,
   	new SolidColorPainter(0xf2f6fa), null, null, new short[] { 1, 36 },
   	new Object[] { roundedBox, new Integer(0xffffff) }
   );

   public static final Component selectedPair2 = new Component(
   	0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 10259, 0, defaultFont,
   	new SolidColorPainter(0xf2f6fa), null, null, new short[] { 36, 1 },
   	new Object[] { new Integer(0xffffff), fontLabel }
   );

   public static final Component focusedText = new Component(
   	0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0xffffff, Font.getDefaultFont(),
   	new FramedRect(0, 0xffffff, 1), null, null, new short[] { 1 },
   	new Object[] { largeFont2 }
   );

   public static final Component pairText = new Component(
   	0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 10243,
   	0, Font.getDefaultFont(), new SolidColorPainter(0xf2f6fa), null, null,
   	new short[] { 5, 4, 1, 36 },
   	new Object[] { "normal", new Integer(2), plain, new Integer(0xffffff) }
   );

   static {
      // Adds key 16 with 0x203d69, the same colour as the painter of dimLabel, which this style
      // nests through key 1.
      new Component(
      	2, 0, 0, 0, 2, 2, 2, 2, 2, 2, 0, 0xffffff,
      	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
      	new FramedRect(0xffffff, 0x203d69, 2), null, null,
      	new short[] { 1, 16 }, new Object[] { dimLabel, new Integer(0x203d69) }
      );
   }

   // Styles looked up by a single-character key
   public static final Hashtable styleTable = new Hashtable(60);

   static {
   	   // Keys are the digits 0 to 9 then A to E, fifteen in all, and the values are exactly the
   	   // Components that styles above nest through key 1, so a one-character string can name any
   	   // of them; Hashtable.get returns null for any other key.
   	   styleTable.put("0", hoverButton);
   	   styleTable.put("1", defaultText);
   	   styleTable.put("2", focusedBlank);
   	   styleTable.put("3", focusedButton);
   	   styleTable.put("4", whiteLabel);
   	   styleTable.put("5", largeFont);
   	   styleTable.put("6", tappedButton);
   	   styleTable.put("7", whiteItem);
   	   styleTable.put("8", roundedBox);
   	   styleTable.put("9", whiteHeader);
   	   styleTable.put("A", darkPanel);
   	   styleTable.put("B", fontLabel);
   	   styleTable.put("C", largeFont2);
   	   styleTable.put("D", plain);
   	   styleTable.put("E", dimLabel);
   }

   // The styles the screens and widgets name, as the styles above: screens
   // and menus plain (blank), list and form items with a small inset
   // (headingBold), text in the small font (smallCaption), text inputs
   // framed (whiteItem), the focused item inverted (focusedItem).
   public static final Component S = blank, SCREEN = blank, SCREEN_STYLE = blank,
         screenStyle = blank, listStyle = blank, defaultMenu = blank, formStyle = blank,
         MENU = blank, V = blank, H = blank, LIST_MODE = blank, I = blank, placeholderIcon = blank;
   /**
    * Each alias is the same object as its target, not a copy, so every name bound to headingBold
    * refers to one shared instance.
    */
   public static final Component ITEM_STYLE = headingBold, itemStyle = headingBold,
         listItemStyle = headingBold, iconItemStyle = headingBold, choiceStyle = headingBold,
         Q = headingBold, d = headingBold, DROP_DOWN = headingBold, TEXT_FIELD = headingBold,
         markerStyle = headingBold, panelStyle = headingBold, ITEM = headingBold,
         FIRST_ITEM = headingBold, headerStyle = headingBold;
   public static final Component buttonStyle = tappedButton;
   public static final Component plainStyle = smallCaption, LABEL_STYLE = smallCaption,
         labelStyle = smallCaption, defaultStyle = smallCaption, STYLE_DEFAULT = smallCaption;
   public static final Component inputStyle = whiteItem;
   public static final Component rootStyle = focusedItem, STYLE_FOCUSED = focusedItem;
   public static final Component STYLE_CURRENT = boldText;
   public static final Component MENU_LIMIT = titleOne;

   /**
    * Not assigned in this class; null until set, and shared by every caller.
    */
   public static AbstractScreen currentScreen;
   public static Display display;

   /**
    * In MIDP a lower priority number ranks higher, so OK at 2 outranks Cancel at 3.
    */
   public static final Command okCommand = new Command("OK", Command.OK, 2);
   public static final Command cancelCommand = new Command("Cancel", Command.CANCEL, 3);

   /**
    * Returns a cached Image whenever one exists for name, even when cache is false; otherwise
    * loads it with Image.createImage, which throws IOException if the resource cannot be read, and
    * stores it only when cache is true. For example, loading "x" with cache true and then with
    * cache false returns the same Image both times, while two calls with false load two separate
    * Images.
    */
   public static Image loadImage(String name, boolean cache) throws IOException {
   	   Image image;
       // The null check lets callers run before the table exists; a hit returns early without
       // reloading.
       if(imageCache != null && (image = (Image)imageCache.get(name)) != null)
          return image;
       image = Image.createImage(name);
       if(cache) {
       	   // Created on the first cached load and reused afterwards; a failing createImage throws
       	   // before this point, so nothing is stored for a resource that cannot be read.
       	   if(imageCache == null)
       	       imageCache = new Hashtable();
           imageCache.put(name, image);
       }
       return image;
   }
}
