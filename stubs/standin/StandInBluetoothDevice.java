/*
 * STAND-IN, not the product: a Robolectric shadow of BluetoothDevice that hands each RFCOMM
 * socket the app creates to the current StandInRecorder.
 */
package standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

@Implements(BluetoothDevice.class)
public class StandInBluetoothDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice device;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
        // the socket knows which device it leads to, as a real one does
        ReflectionHelpers.setField(socket, "mDevice", device);
        if (StandInRecorder.current != null) {
            StandInRecorder.current.attach(socket);
        }
        return socket;
    }
}
