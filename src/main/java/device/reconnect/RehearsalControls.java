/*
 * User actions on the rehearsal: start or stop it, and step the level.
 */
package device.reconnect;

public interface RehearsalControls {

    void toggleRehearsal();

    void stepUp();

    void stepDown();
}
