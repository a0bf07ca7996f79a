/*
 * Holds theme colours and a padding value as static state shared by all callers. The static
 * initializer sets defaults and builds three int code arrays from comma-separated strings.
 * loadFrom then overwrites a value only when the Component supplies the matching integer. The
 * getters return whatever values are current.
 */
package unnamed;

public final class Theme2 {
   private static final String csvA = null;
   public static final int[] codesA;
   private static final String csvB = null;
   public static final int[] codesB;
   private static final String csvC = null;
   public static final int[] codesC;
   /**
    * Public and mutable, so any caller can change it as well as loadFrom.
    */
   public static int padding;
   private static int accent;
   private static int background;
   private static int highlight;
   private static int text;
   private static int shadow;
   private static int border;
   private static int selection;
   private static int pressedText;
   private static int pressed;
   private static int disabled;
   private static int divider;
   private static int scrollColor;
   private static int focus;
   private static int hover;
   private static int icon;
   private static int link;

   public static void loadFrom(Component component) {
      // The background is replaced unconditionally from the component's state, unlike the other
      // values, which are kept when absent.
      background = component.state;
      Integer value;
      if ((value = component.getInteger(57)) != null) {
         // The value is shifted into the top 8 bits, e.g. 1 becomes 16777216.
         accent = value.intValue() << 24;
      }

      if ((value = component.getInteger(47)) != null) {
         highlight = value.intValue();
      }

      if ((value = component.getInteger(44)) != null) {
         shadow = value.intValue();
      }

      if ((value = component.getInteger(37)) != null) {
         text = value.intValue();
      }

      if ((value = component.getInteger(39)) != null) {
         value.intValue();
      }

      if ((value = component.getInteger(55)) != null) {
         border = value.intValue();
      }

      if ((value = component.getInteger(58)) != null) {
         selection = value.intValue();
      }

      if ((value = component.getInteger(64)) != null) {
         value.intValue();
      }

      if ((value = component.getInteger(66)) != null) {
         value.intValue();
      }

      if ((value = component.getInteger(61)) != null) {
         padding = value.intValue();
      }

      if ((value = component.getInteger(56)) != null) {
         divider = value.intValue();
      }

      if ((value = component.getInteger(60)) != null) {
         scrollColor = value.intValue();
      }

      if ((value = component.getInteger(41)) != null) {
         focus = value.intValue();
      }

      if ((value = component.getInteger(54)) != null) {
         hover = value.intValue();
      }

      if ((value = component.getInteger(65)) != null) {
         pressedText = value.intValue();
      }

      if ((value = component.getInteger(43)) != null) {
         pressed = value.intValue();
      }

   }

   public static int getAccent() {
      return accent;
   }

   public static int getBackground() {
      return background;
   }

   public static int getHighlight() {
      return highlight;
   }

   public static int getText() {
      return text;
   }

   public static int getShadow() {
      return shadow;
   }

   public static int getBorder() {
      return border;
   }

   public static int getSelection() {
      return selection;
   }

   public static int getDivider() {
      return divider;
   }

   public static int getScrollColor() {
      return scrollColor;
   }

   public static int getFocus() {
      return focus;
   }

   public static int getHover() {
      return hover;
   }

   /**
    * disabled, icon and link are never assigned by loadFrom, so these getters always return their
    * initial values.
    */
   public static int getDisabled() {
      return disabled;
   }

   public static int getIcon() {
      return icon;
   }

   public static int getLink() {
      return link;
   }

   public static final int getPressedText() {
      return pressedText;
   }

   public static final int getPressed() {
      return pressed;
   }

   static {
      // Field initializers run before this block in textual order, so the strings are already
      // assigned when they are split here.
      codesA = StringSplitter.parseInts(StringSplitter.split(csvA, ","));
      codesB = StringSplitter.parseInts(StringSplitter.split(csvB, ","));
      codesC = StringSplitter.parseInts(StringSplitter.split(csvC, ","));
      padding = 5;
      accent = -587202560;
      background = 16777215;
      highlight = 0;
      text = 2112873;
      shadow = 16777215;
      border = 2112873;
      selection = 4881608;
      pressedText = 0;
      pressed = 16777215;
      disabled = 0;
      divider = 10066329;
      scrollColor = 13421772;
      focus = 16768131;
      hover = 0;
      icon = 2112873;
      link = 6889533;
   }
}
