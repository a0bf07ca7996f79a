/*
 * Computes atan for any double. Negative inputs use atan(−x) = −atan(x), and positive inputs fall
 * into three ranges, each reduced to a small argument for one shared odd rational approximation.
 */
package unnamed;

// Arctangent computed with a rational polynomial approximation
// after reducing the argument into a small range

public final class ArcTangent {
  private static double atanPolynomial(final double n) {
    final double n2 = n * n;
    return n * (((((16.15364129822302 * n2 + 268.42548195503974) * n2
        + 1153.029351540485) * n2 + 1780.406316433197) * n2 + 896.7859740366387)
        / (((((n2 + 58.95697050844462) * n2 + 536.2653740312153) * n2
            + 1666.7838148816338) * n2 + 2079.33497444541) * n2 + 896.7859740366387));
  }

  private static double atanRange(final double n) {
    if (n < 0.41421356237309503) {
      return atanPolynomial(n);
    }
    // Large inputs use atan(n) = π/2 − atan(1/n). The middle range uses π/4 + atan((n−1)/(n+1)),
    // so n = 1 yields exactly 0.7853981633974483.
    if (n > 2.414213562373095) {
      return 1.5707963267948966 - atanPolynomial(1.0 / n);
    }
    return 0.7853981633974483 + atanPolynomial((n - 1.0) / (n + 1.0));
  }

  public static double atan(final double n) {
    if (n > 0.0) {
      return atanRange(n);
    }
    return -atanRange(-n);
  }
}
