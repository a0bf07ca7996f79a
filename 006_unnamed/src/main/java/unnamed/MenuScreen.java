/*
 * Builds a selectable list: first a fixed action, then the recent items snapshotted at
 * construction, then the application's full item list. It maps a chosen index back to one of
 * these. Subclasses supply the widgets and the selected index.
 */
package unnamed;

public abstract class MenuScreen
  extends BaseScreen
{
  private MapIcon[] menuItems;
  private MapIcon[] baseItems;
  public int itemOffset = 1;
  
  public MenuScreen()
  {
    screenType = 8;
    baseItems = null;
    if (app.recent != null)
    {
      baseItems = new MapIcon[app.recent.size];
      app.recent.copyInto(baseItems);
    }
  }
  
  public final void buildMenu()
  {
    app.storage.submitWithPriority(new Runnable()
    {
      public final void run()
      {
        onItemAction(strings.lookupString((short)408), null);
        if (baseItems != null)
        {
          for (int i = 0; i < baseItems.length; i++) {
            onItemSelected(baseItems[i]);
          }
          itemOffset += baseItems.length;
        }
        menuItems = app.allItems;
        if (menuItems != null) {
          for (int i = 0; i < menuItems.length; i++) {
            onItemSelected(menuItems[i]);
          }
        }
      }
    }, 1073741823);
  }
  
  public abstract void onItemAction(String key, String value);
  
  public abstract void onItemSelected(MapIcon item);
  
  /**
   * Index 0 dispatches the fixed action. Indexes below itemOffset select a recent item and drop it
   * from the recent list, and the rest index menuItems. With three recents itemOffset is 4, so
   * index 5 picks menuItems[1].
   */
  public final void handleSoftKey()
  {
    int selected = getSelectedIndex();
    if (selected < itemOffset)
    {
      if (selected == 0)
      {
        navigator.dispatch(32, true);
      }
      else
      {
        app.currentItem = baseItems[(selected - 1)];
        app.removeRecent(selected - 1);
        confirmSelection();
      }
    }
    else
    {
      app.currentItem = menuItems[(selected - itemOffset)];
      
      confirmSelection();
    }
  }
  
  public abstract int getSelectedIndex();
}
