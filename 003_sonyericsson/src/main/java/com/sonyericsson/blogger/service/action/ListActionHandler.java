/*
 * Lists feed entries of a requested item type for a WebAlbum action, returning one page of them as
 * encoded child data. Unless the stored blog id is "0", a feed request is run once and its
 * parser's entries are collected. A start/end window from the input attributes picks which entries
 * are encoded. The main data's attributes are then replaced with the total count, the window
 * actually returned and a result code, and the listener is notified.
 */
package com.sonyericsson.blogger.service.action;

import com.sonyericsson.blogger.service.http.FeedRequest;
import com.sonyericsson.blogger.service.xml.FeedParser;
import com.sonyericsson.blogger.settings.Settings;
import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.codec.EntryCodec;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.service.Result;
import com.sonyericsson.webalbum.service.ServiceException;

import java.util.Vector;

/**
 * This class implements a listing action handler for WebAlbum actions.
 */
public class ListActionHandler implements ActionHandler {

    private static final String ATTR_LIST_START_ENTRY = "list:start-entry";
    private static final String ATTR_LIST_END_ENTRY = "list:end-entry";

    private static final String NO_BLOG_ID = "0";

    /**
     * @see com.sonyericsson.webalbum.action.ActionHandler
     */
    public void handleAction(Action action, ActionResponseListener responseListener) {
        Log.trace(this, "handleAction");

        int result = 0;
        ActionData actionData = action.getMainData();
        Attributes inAttr = actionData.getAttributes();
        Attributes outAttr;

        Vector entries = new Vector();
        // With blog id "0" no request is made, so the list stays empty and the result stays 0.
        if (!NO_BLOG_ID.equals(Settings.getBlogId())) {
            String type = inAttr.get("item:type");
            Log.trace(this, "Get " + type + " from feeds");
            FeedParser parser = FeedParser.createParser(type);
            FeedRequest request = FeedRequest.createFeedRequest(type, parser);
            try {
                ActionUtil.doHttpRequest(request, 1);
            } catch (ServiceException e) {
                Log.logException(e);
                // Entries are still read from the parser after a failure, so a partial list can be
                // returned along with the error result.
                result = e.getResult();
            }
            entries = parser.getEntries();
        }
        Log.trace(this, "got entries from parser");
        int startIndex = 0;
        int endIndex = Integer.MAX_VALUE;
        try {
            startIndex = Integer.parseInt(inAttr.get(ATTR_LIST_START_ENTRY));
            endIndex = Integer.parseInt(inAttr.get(ATTR_LIST_END_ENTRY));
        } catch (NumberFormatException nfe) {
            startIndex = 0;
            endIndex = Integer.MAX_VALUE;
        }
        outAttr = new Attributes();
        // The window is half-open and clipped to the list size, so start 2 and end 5 on 4 entries
        // encodes entries 2 and 3.
        for (int i = startIndex; i < entries.size() && (i < endIndex); i++) {
            try {
                Entry entry = (Entry) entries.elementAt(i);
                ActionData childData = action.addChildData();
                Attributes partOutAttr = EntryCodec.encodeEntry(entry);
                childData.setAttributes(partOutAttr);
            } catch (Exception e) {
                // A failing entry is logged and skipped, so fewer children than the window size
                // may be added.
                Log.logException(e);
            }
        }

        outAttr.set("list:entry-count",
                    String.valueOf(entries.size()));
        outAttr.set(ATTR_LIST_START_ENTRY,
                    String.valueOf(startIndex));
        // The end is derived from the children actually added: start 5 with 3 encoded gives 8.
        outAttr.set(ATTR_LIST_END_ENTRY,
                    String.valueOf(startIndex + action.getChildDataCount()));
        outAttr.set("result", Result.toString(result), 0);
        actionData.setAttributes(outAttr);
        responseListener.actionCompleteNotify(action);
    }
}
