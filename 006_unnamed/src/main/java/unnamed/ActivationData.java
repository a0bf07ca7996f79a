/*
 * Holds the result of a device activation: hardware keys, platform properties, three public
 * strings and an activated flag, all fixed at construction. The constructor rejects a missing key
 * or property collection, while deviceId, label and token may be null. The two enumeration methods
 * hand the collections out for iteration, as TileMapRequester does with the hardware keys.
 */
package unnamed;

import java.util.Enumeration;

public final class ActivationData
{
  private final ItemCollection hardwareKeys;
  private final ObjectList platformProps;
  public final String deviceId;
  public final String label;
  public final String token;
  private final boolean activated;
  
  public ActivationData(ItemCollection hardwareKeys, ObjectList platformProps, String deviceId, String label, String token, boolean activated)
  {
    if (hardwareKeys == null) {
      throw new IllegalArgumentException("Tried to create ActivationData without hardware keys");
    }
    if (platformProps == null) {
      throw new IllegalArgumentException("Tried to create ActivationData without platform properties");
    }
    this.hardwareKeys = hardwareKeys;
    this.platformProps = platformProps;
    this.deviceId = deviceId;
    this.label = label;
    this.token = token;
    this.activated = activated;
  }
  
  public final Enumeration keyEnumeration()
  {
    return hardwareKeys.elements();
  }
  
  public final Enumeration propertyEnumeration()
  {
    return platformProps.enumerate();
  }
}
