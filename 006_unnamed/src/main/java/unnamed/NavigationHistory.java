package unnamed;

import java.util.Vector;

// Navigation history of strings (back/forward)
public final class NavigationHistory
{
  private int index = -1;  // current cursor position (-1 = empty)
  public boolean enabled;  // when false, history is cleared on each push
  private Vector history = null;  // navigation entries
  
  public NavigationHistory()
  {
    history = new Vector();
    enabled = true;
  }

  // Push new entry to history
  public final void push(String url)
  {
    // Null is ignored, and so is a repeat of the current entry.
    if (url != null)
    {
      // Skip a repeat of the current entry
      if (url.equals(current()))
        return;
      
      // With history off, it is emptied first, so only the new entry remains.
      if (!enabled)
        clear();
      else
      {
        // Truncate forward navigation
        if (hasForward())
          for (int i = index + 1; i < history.size(); i++)
            history.removeElementAt(i--);
      }
      
      history.addElement(url);
      index++;
    }
  }

  // Navigate forward
  public final String forward()
  {
    if (hasForward())
      return (String) history.elementAt(++index);
    return null;
  }

  // Navigate backward
  public final String back()
  {
    // Because hasBack needs index > 0, the cursor never leaves a non-empty history.
    if (hasBack())
      return (String) history.elementAt(--index);
    return null;
  }

  // Get current entry
  public final String current()
  {
    if (index >= 0)
      return (String) history.elementAt(index);
    return null;
  }

  // Check if forward navigation available
  public final boolean hasForward()
  {
    return index + 1 < history.size();
  }
  
  // Check if backward navigation available
  public final boolean hasBack()
  {
    return index > 0;
  }
  
  // Clear history
  public final void clear()
  {
    index = -1;
    history.setSize(0);
  }
}
