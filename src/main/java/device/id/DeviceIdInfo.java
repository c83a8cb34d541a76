/*
 * Holds the device id; DeviceIdentity sets both fields to the same value.
 */
package device.id;

public final class DeviceIdInfo {
    public String utdid;
    public String aliUtdid;
}
