/*
 * Requests one location on a background thread, so the blocking call does not hold up the caller.
 * The result and the time it took are written into a StringItem that setStringItem must supply
 * first.
 */
package com.sonyericsson.example;

import javax.microedition.lcdui.StringItem;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

public class UserPosRequester {

    StringItem s1;
    
    final LocationProvider lp =
            LocationProviderAdapter.getLocationProvider();

    private long requestStart = 0;
    private long timeToFirstFix = 0;

    public void setStringItem(StringItem stringItem) {
        s1 = stringItem;
    }

    public void requestPos() {

        new Thread(new Runnable() {
            public void run() {
                requestSinglePos();
            }
        }).start();
        
    }
    private void requestSinglePos() {

        Location loc = null;
        
        try {
            requestStart = System.currentTimeMillis();

            // Blocks for up to 180 seconds; on a timeout or other LocationException the location
            // stays null and the failure text is shown.
            loc = lp.getLocation(180);
            
            // Set only when getLocation returns, so a failed request leaves the previous value.
            timeToFirstFix = System.currentTimeMillis() - requestStart;

        } catch (InterruptedException i) {
            s1.setText("Location request cancled");
        } catch (LocationException r) {
            r.printStackTrace();
        }

        if (loc != null && loc.isValid()) {

            final String str = "Time to fix: " + timeToFirstFix + "ms" + 
                               "\nLocation method: " + 
                               Utils.getLocationMethodString(loc) + "\n" +
                               Utils.locationToString(loc);

            s1.setText(str);
        } else {
            s1.setText("Invalid pos returned");
        }

    }
}
