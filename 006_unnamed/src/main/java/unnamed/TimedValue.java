/*
 * Pairs a timestamp with a count in two public mutable fields.
 */
package unnamed;

public final class TimedValue
{
  public long timestamp;
  public int count;
  
  public TimedValue(long timestamp, int count)
  {
    this.timestamp = timestamp;
    this.count = count;
  }
}
