/*
 * Shows each log line as an item in a Form and makes that form current on every write. setDisplay
 * must be called before construction, otherwise the constructor throws IllegalStateException. Hide
 * clears the current screen and Clear removes all entries.
 */
package com.sonyericsson.webalbum.log;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * A LogWriter which displays the log info inside a Form.
 */
public class DisplayLogWriter implements LogWriter, CommandListener
{
    /**
     * Shared by all instances and set once through setDisplay.
     */
    private static Display display;

    public static void setDisplay(final Display d)
    {
        display = d;
    }

    private Form form;
    private Command cmdHide;
    private Command cmdClear;

    public DisplayLogWriter()
    {
        if (display == null)
        {
            throw new IllegalStateException("No display");
        }
        form = new Form("Log");
        cmdHide = new Command("Hide", Command.EXIT, 0);
        cmdClear = new Command("Clear", Command.OK, 1);
        form.addCommand(cmdHide);
        form.addCommand(cmdClear);
        form.setCommandListener(this);
    }

    public void write(final String s)
    {
        form.append(new StringItem("", s));
        // Every write brings the form back to the front, even after Hide.
        display.setCurrent(form);
    }

    public void commandAction(final Command cmd, final Displayable displayable)
    {
        if (cmd.equals(cmdHide))
        {
            // Hide the log form
            display.setCurrent(null);
        }
        else if (cmd.equals(cmdClear))
        {
            form.deleteAll();
        }
    }
}
