/*
 * Holds a 64-bit identifier as two 32-bit halves, read from hex text or given directly, and writes
 * it to a bit buffer.
 */
package unnamed;

// 64-bit identifier made of two 32-bit parts
public final class IdPair
{
	private int major;
  private int minor;
  
  public IdPair()
  {
    major = 0;
    minor = 0;
  }

  public IdPair(String str)
  {
    if (str != null)
    {
      // The text is two hex numbers split at the first underscore, e.g. "1a_ff" gives major 26 and
      // minor 255; null leaves both zero.
      major = Integer.parseInt(str.substring(0, str.indexOf("_")), 16);
      minor = Integer.parseInt(str.substring(str.indexOf("_") + 1, str.length()), 16);
    }
  }

  public IdPair(int high, int low)
  {
    major = high;
    minor = low;
  }

  // Serialize to bit buffer (64 bits)
  public final int writeTo(BitBuffer buf)
  {
    buf.writeBits(major, 32);
    buf.writeBits(minor, 32);
    return 64;
  }
}
