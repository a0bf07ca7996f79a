/*
 * An abstract RemoteQuery that fixes its super-constructor arguments (true, false, 2), keeps the
 * SmsMessenger instance, and forwards matchCode to SmsMessenger.sendSms while holding the object
 * lock.
 */
package unnamed;

public abstract class RouteEngineBase extends RemoteQuery {
    private SmsMessenger codeTable;

    public RouteEngineBase(String name, int type, GeoPoint location, EntryFormatter formatter) {
        super(name, type, true, false, 2, location, formatter);
        this.codeTable = SmsMessenger.getInstance();
    }

    public final synchronized int matchCode(String number, String code) {
        return SmsMessenger.sendSms(number, code);
    }
}
