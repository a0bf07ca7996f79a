/*
 * Maps a string's first character to a code from 0 to 6, and exposes one predicate per code or
 * group of codes, each re-running the classification.
 */
package unnamed;

// Classifies a string by its first character

public final class TypeCodes {

  /**
   * Case matters except for B: 'C' gives 4 but 'c' gives 5, and 'D' gives 2 but 'd' gives 3. Empty
   * strings and unlisted first characters give 6, and null throws.
   */
  private static int classify(final String s) {
    if (s.length() < 1) {
      return 6;
    }
    switch (s.charAt(0)) {
      case 'B':
      case 'b': {
        return 1;
      }
      case 'S':
      case 'T':
      case 'F':
      case 'G':
      case 'K':
      case 'M': {
        return 0;
      }
      case 'C': {
        return 4;
      }
      case 'c': {
        return 5;
      }
      case 'D': {
        return 2;
      }
      case 'd': {
        return 3;
      }
      default: {
        return 6;
      }
    }
  }

  /**
   * True exactly for strings starting with C, c, D or d; "dog", for example, yields 3 and
   * qualifies.
   */
  public static boolean isTypeEligible(final String s) {
    return classify(s) == 2 || classify(s) == 4
        || classify(s) == 3 || classify(s) == 5;
  }

  public static boolean isTypeZero(final String s) {
    return classify(s) == 0;
  }

  public static boolean isTypeOne(final String s) {
    return classify(s) == 1;
  }

  public static boolean isTypeTwo(final String s) {
    return classify(s) == 2;
  }

  public static boolean isTypeThree(final String s) {
    return classify(s) == 3;
  }

  public static boolean isTypeFour(final String s) {
    return classify(s) == 4;
  }

  public static boolean isTypeFive(final String s) {
    return classify(s) == 5;
  }

  public static boolean isTypeFourOrFive(final String s) {
    return classify(s) == 4 || classify(s) == 5;
  }
}
