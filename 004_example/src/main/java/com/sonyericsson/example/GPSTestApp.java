/*
 * Runs a MIDlet whose menu offers a satellite view and a continuous location readout, both fed by
 * the shared location provider. On first start startApp shows the menu. Choosing an entry first
 * checks that a provider exists and is in service, and shows an alert otherwise. The satellite
 * entry builds a SatelliteModel, shows its canvas, then registers and starts it. The subscribe
 * entry shows a status form and runs a PositioningRunner thread that writes into the form's single
 * StringItem. Screens and commands are built lazily by getters and cached, so commandAction can
 * match them by reference.
 */
package com.sonyericsson.example;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * The main MIDlet for this example.
 */
public class GPSTestApp extends MIDlet implements CommandListener {

    /**
     * Tells startApp whether it is called after pauseApp; only when false is the menu shown, so a
     * resume leaves the current screen in place.
     */
    private boolean midletPaused = false;

    private Command exitCommand;
    private Command backCommand;
    private Command stateListener;
    private Command requestPos;
    private Command cancelCommand;
    private Command exitCommand1;

    private List list;
    private Form gpsStatusForm;

    private StringItem GPSStatusStringItem;

    /**
     * Called as the MIDlet is constructed.
     */
    public GPSTestApp() {
    }

    public void startMIDlet() {
        switchDisplayable(null, getList());
    }

    public void resumeMIDlet() {
    }

    /**
     * With an alert, the alert is shown first and nextDisplayable follows once the alert is
     * dismissed.
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
    }

    /**
     * Commands and screens are compared by reference against the cached objects, so they must come
     * from the getters below.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == gpsStatusForm) {
            if(command == backCommand) {
                // Stops the runner's loop and removes its location listener before going back to
                // the menu.
                posRunner.quit();
                switchDisplayable(null, getList());
            }
        } else if (displayable == list) {
            if(command == List.SELECT_COMMAND) {
                listAction();
            } else if (command == exitCommand1) {
                exitMIDlet();
            }
        }
    }

    public Command getExitCommand() {
        if(exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 0);
        }
        return exitCommand;
    }

    public List getList() {
        if (list == null) {
            // An IMPLICIT list fires SELECT_COMMAND as soon as an item is chosen, and listAction
            // dispatches on item text, so these labels must match the strings compared there.
            list = new List("GPS Test Application", Choice.IMPLICIT);
            list.append("Satellite Info", null);
            list.append("Location Subscribe", null);
            list.addCommand(getExitCommand1());
            list.setCommandListener(this);
            list.setSelectedFlags(new boolean[] { false, false });
        }
        return list;
    }

    public void listAction() {
        String selectedString = getList().getString(getList().getSelectedIndex());

        if (selectedString != null) {
            if (selectedString.equals("Satellite Info")) {
                // Checked on every selection; the adapter retries getting a provider while it has
                // none and re-reads the provider state each time.
                if (LocationProviderAdapter.locationProvidersAvailable()) {
                    SatelliteModel model = new SatelliteModel(this);
                    
                    Canvas satView = model.getView();

                    // The canvas is shown before init registers the listener, and start must
                    // follow init because the update thread waits on the listener that init
                    // creates.
                    switchDisplayable(null, satView);
                    model.init();
                    model.start();
                } else {
                    switchDisplayable(null, NoLocProviderAlert);
                }

            } else if (selectedString.equals("Location Subscribe")) {
                if (LocationProviderAdapter.locationProvidersAvailable()) {
                    // The runner writes into the same cached StringItem that this form shows. init
                    // runs before the thread starts, so the listener and the subscription time
                    // exist when run begins waiting.
                    switchDisplayable(null, getGpsStatusForm());
                    posRunner = new PositioningRunner(this, getGPSStatusStringItem());
                    posRunner.init();
                    new Thread(posRunner).start();
                } else {
                    switchDisplayable(null, NoLocProviderAlert);
                }
            }
        }
    }

    public Form getGpsStatusForm() {
        if (gpsStatusForm == null) {
            gpsStatusForm = new Form("JSR179 Loc. listener", new Item[] { getGPSStatusStringItem() });
            gpsStatusForm.addCommand(getBackCommand());
            gpsStatusForm.setCommandListener(this);
        }
        return gpsStatusForm;
    }

    public Command getBackCommand() {
        if(backCommand == null) {
            backCommand = new Command("Back", Command.BACK, 0);
        }
        return backCommand;
    }

    public Command getRequestPos() {
        if(requestPos == null) {
            requestPos = new Command("Ok", "RequestPos", Command.OK, 0);
        }
        return requestPos;
    }

    public Command getStateListener() {
        if(stateListener == null) {
            stateListener = new Command("StartStateListener", Command.OK, 0);
        }
        return stateListener;
    }

    public StringItem getGPSStatusStringItem() {
        if(GPSStatusStringItem == null) {
            GPSStatusStringItem = new StringItem("", "");
        }
        return GPSStatusStringItem;
    }

    public Command getExitCommand1() {
        if(exitCommand1 == null) {
            exitCommand1 = new Command("Exit", Command.EXIT, 0);
        }
        return exitCommand1;
    }

    public Command getCancelCommand() {
        if(cancelCommand == null) {
            cancelCommand = new Command("Cancel", Command.CANCEL, 0);
        }
        return cancelCommand;
    }

    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    public void exitMIDlet() {
        // destroyApp is called here directly because the application manager does not call it
        // after notifyDestroyed.
        switchDisplayable(null, null);
        destroyApp(true);
        notifyDestroyed();
    }

    public void startApp() {
        if (midletPaused) {
            resumeMIDlet();
        } else {
            startMIDlet();
        }
        midletPaused = false;
    }

    public void pauseApp() {
        midletPaused = true;
    }

    public void destroyApp(boolean unconditional) {
    }

    private PositioningRunner posRunner = null;

    private static final Alert noLocAccessGranted =
        new Alert("",
                "Access to location services denied.\nExiting Application.",
                null, AlertType.WARNING);

    /**
     * Static, so one alert instance is reused whenever a provider is missing or out of service.
     */
    private static final Alert NoLocProviderAlert =
        new Alert("",
                "Plug in GPS accessory",
                null, AlertType.INFO);
}
