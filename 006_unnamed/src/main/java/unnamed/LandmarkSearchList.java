/*
 * Lists landmarks from a location LandmarkStore and filters them by text. The constructor wraps
 * each landmark, links it to this category and keeps only the selected ones. apply matches the
 * kept entries against up to three lowercase queries and hands the matches to the given ItemSlots.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.location.Landmark;
import javax.microedition.location.LandmarkStore;

public final class LandmarkSearchList extends PlaceCategory
{
    public LandmarkSearchList(String defaultSearchHint, LandmarkStore store) throws IOException
    {
        super(new Vector(), defaultSearchHint, true);
        
        // Reads all landmarks; an IOException from the store propagates to the caller.
        Enumeration landmarks = store.getLandmarks();

        // A null enumeration leaves the list empty.
        if ( landmarks == null )
        {
            return;
        }
    
        while ( landmarks.hasMoreElements())
        {
            Landmark landmark = (Landmark) landmarks.nextElement();
            
            LandmarkItem entry = new LandmarkItem(landmark);
            
            entry.category = this;

            // Only entries reporting isSelected are kept.
            if( entry.isSelected() )
            {
                this.entries.addElement(entry);
            }
        } 
    }

    public final void apply(ItemSlots slots)
    {
        
        String searchHint = slots.title;
        String category = slots.sourceName;
               
        // The queries come from the slot title, the slot source name and the sort key of the app's
        // current item; each is lowercased, and null becomes empty.
        String titleQuery = searchHint != null ? searchHint.toLowerCase() : "";
        // The has-flags keep empty strings out of the match, since indexOf("") is 0 and would
        // match every entry.
        boolean hasTitleQuery = !"".equals(titleQuery);
        
        String categoryQuery = category != null ? category.toLowerCase() : "";
        boolean hasCategoryQuery = !"".equals(categoryQuery);
        
        MapIcon path = AppContext.getInstance().resolveCurrentItem();
        String selected = "";
        
        if( path != null )
        {
            selected = path.sortKey;
        }
        
        String selectedQuery = selected != null ? selected.toLowerCase() : "";
        boolean hasSelectedQuery = !"".equals(selectedQuery);
                
        Vector matchedItems = new Vector();
        
        Enumeration i = this.entries.elements(); 
                
        while ( i.hasMoreElements() )
        {
            
            LandmarkItem entry = (LandmarkItem) i.nextElement();
            
            String title = entry.getTitle();
            
            String itemTitle = title != null ? title.toLowerCase() : "";
            boolean hasItemTitle = !"".equals(itemTitle);
                        
            String subtitle = entry.getSubtitle();
            
            String itemSubtitle = subtitle != null ? subtitle.toLowerCase() : "";
            boolean hasItemSubtitle = !"".equals(itemSubtitle);
            
            // Because && binds tighter than ||, this reads as six alternatives: the entry matches
            // if its lowercase title or subtitle contains any non-empty query, so query "caf"
            // matches title "Main Cafe".
            if( hasItemTitle && 
                    hasTitleQuery && 
                    itemTitle.indexOf(titleQuery) >= 0 || 
                    hasItemTitle && 
                    hasCategoryQuery && 
                    itemTitle.indexOf(categoryQuery) >= 0 || 
                    hasItemTitle && 
                    hasSelectedQuery && 
                    itemTitle.indexOf(selectedQuery) >= 0 || 
                    hasItemSubtitle && 
                    hasTitleQuery && 
                    itemSubtitle.indexOf(titleQuery) >= 0 || 
                    hasItemSubtitle && 
                    hasCategoryQuery && 
                    itemSubtitle.indexOf(categoryQuery) >= 0 || 
                    hasItemSubtitle && 
                    hasSelectedQuery && 
                    itemSubtitle.indexOf(selectedQuery) >= 0
                    )
            {
                // Flag 2 is added to each match before it is collected.
                entry.addFlags(2);
                matchedItems.addElement(entry);
            }
        }

        int vectorSize = matchedItems.size();
        // With no matches the slots are left untouched; otherwise all matches are passed, with
        // their count given twice.
        if(vectorSize > 0)
        {
            AppContext appContext = AppContext.getInstance();
                    
            int flags = 0;
            int groupLabel = appContext.account.indexOfWidth(100);
            
            slots.setItems(groupLabel, vectorSize, vectorSize, flags, matchedItems, null, null);
        }
    }
}
