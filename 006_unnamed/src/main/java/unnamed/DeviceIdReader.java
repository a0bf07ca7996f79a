/*
 * Collects hardware identifiers from system properties into a CircularList as HardwareKey entries.
 * populate tries an ESN first, falls back to an IMEI only when no ESN property is set, and then
 * always tries an IMSI. Each lookup takes the first usable property from its own list of names and
 * strips any non-digit lead-in before storing it.
 */
package unnamed;

public final class DeviceIdReader extends AbstractRequest {
   public DeviceIdReader(Checkable2 checkable) {
      super(checkable);
   }

   /**
    * An ESN and an IMEI never both end up in keys from one call, and keys is only appended to, so
    * existing entries stay.
    */
   public final void populate(CircularList keys) throws NoHardwareKeysException {
      if (!this.addEsn(keys)) {
         this.addImei(keys);
      }

      this.addImsi(keys);
   }

   private boolean addEsn(CircularList keys) {
      String property;
      if ((property = firstProperty(new String[]{"sprint.device.esn", "ESN"})) != null) {
         String digits = stripPrefix(property);
         keys.addLast(new HardwareKey(6, digits));
         return true;
      } else {
         return false;
      }
   }

   private void addImei(CircularList keys) {
      String property;
      if ((property = firstProperty(new String[]{"com.sonyericsson.imei", "phone.imei", "com.nokia.IMEI", "com.nokia.mid.imei", "IMEI", "com.motorola.IMEI", "com.samsung.imei", "com.siemens.imei", "com.sagem.mobile.IMEI"})) != null) {
         property = stripPrefix(property);
         keys.addLast(new HardwareKey(0, property));
      }

   }

   private void addImsi(CircularList keys) {
      String property;
      if ((property = firstProperty(new String[]{"com.nokia.mid.imsi", "IMSI", "com.sagem.sim.IMSI"})) != null) {
         property = stripPrefix(property);
         keys.addLast(new HardwareKey(3, property));
      }

   }

   /**
    * Names are tried in array order, so earlier names win; a property that is null or only
    * whitespace is skipped and its trimmed value is what gets returned.
    */
   private static String firstProperty(String[] names) {
      for(int pos = 0; pos < names.length; ++pos) {
         String value;
         if ((value = System.getProperty(names[pos])) != null && (value = value.trim()).length() > 0) {
            return value;
         }
      }

      return null;
   }

   /**
    * Drops leading non-digit characters, e.g. "IMEI:123" becomes "123"; a value with no digits at
    * all, or one that starts with a digit, is returned unchanged.
    */
   private static String stripPrefix(String value) {
      int pos;
      for(pos = 0; pos < value.length() && !Character.isDigit(value.charAt(pos)); ++pos) {
      }

      if (pos > 0 && pos < value.length()) {
         value = value.substring(pos);
      }

      return value;
   }
}
