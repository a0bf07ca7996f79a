/*
 * Contract for a source reporting its size and a key's index.
 */
package unnamed;

public interface IndexedSource
{
  int size();
  int indexOf(String key);
}
