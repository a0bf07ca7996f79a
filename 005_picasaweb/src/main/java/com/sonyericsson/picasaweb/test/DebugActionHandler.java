/*
 * Applies debug settings carried as attributes on an action's main data. It can switch the log
 * writer, and it can swap the HTTP connection factory used by HttpUtil between a file-backed fake
 * and the default one. It then replaces the action's attributes with a single result attribute and
 * reports completion to the listener, so callers read the outcome from that attribute, not from an
 * exception.
 */
package com.sonyericsson.picasaweb.test;

import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.http.DefaultConnectionFactory;
import com.sonyericsson.webalbum.http.HttpUtil;
import com.sonyericsson.webalbum.log.ConsoleLogWriter;
import com.sonyericsson.webalbum.log.DisplayLogWriter;
import com.sonyericsson.webalbum.log.FileLogWriter;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.service.Result;
import com.sonyericsson.webalbum.service.ServiceException;

import java.io.IOException;

/**
 * Handler for actions to set some debug attributes.
 */
public class DebugActionHandler implements ActionHandler
{

    public void handleAction(Action action, ActionResponseListener responseListener)
    {
        // Stays 0 unless a ServiceException is caught; either way it is written out as the result
        // attribute.
        int result = 0;
        ActionData actionData = action.getMainData();
        Attributes inAttr = actionData.getAttributes();
        Attributes outAttr = new Attributes();
        String url = actionData.getUrl();
        try
        {
            // Any value other than console, display or file, including a missing attribute, leaves
            // the current log writer unchanged.
            String logOutput = inAttr.get("debug:log-output");
            if ("console".equals(logOutput))
            {
                Log.setWriter(new ConsoleLogWriter());
            }
            else if ("display".equals(logOutput))
            {
                Log.setWriter(new DisplayLogWriter());
            }
            else if ("file".equals(logOutput))
            {
                try
                {
                    if (!url.endsWith("/"))
                    {
                        url += "/";
                    }
                    url += "log.txt";
                    Log.setWriter(new FileLogWriter(url));
                }
                catch (IOException ex)
                {
                    // Jumping to the outer catch also skips the fake-http step below, so a failed
                    // file writer leaves the connection factory as it was.
                    throw new ServiceException(9);
                }
            }

            String fakeHttp = inAttr.get("debug:fake-http");
            if ("on".equals(fakeHttp))
            {
                HttpUtil.setConnectionFactory(new FakeHttpConnectionFactory());
            }
            else if ("off".equals(fakeHttp))
            {
                HttpUtil.setConnectionFactory(new DefaultConnectionFactory());
            }
        }
        catch (ServiceException se)
        {
            result = se.getResult();
        }

        outAttr.set("result", Result.toString(result), 0);
        // The input attributes are dropped, so the caller sees only result.
        actionData.setAttributes(outAttr);
        responseListener.actionCompleteNotify(action);
    }

}
