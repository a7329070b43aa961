/*
 * Parses the same item list as ItemListResponse, but under message code 22.
 */
package app.command;

public final class DeviceListCommand extends ItemListResponse {
    public DeviceListCommand() {
        this.code = (byte) 22;
    }
}
