/*
 * STAND-IN, not the product: a Robolectric shadow of BluetoothDevice that gives each RFCOMM
 * socket call a new socket, as Android does, and hands it to the StandInRecorder at the device's
 * address.
 */
package standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

@Implements(BluetoothDevice.class)
public class StandInBluetoothDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice device;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        // the socket knows which device it leads to, as a real one does
        ReflectionHelpers.setField(socket, "mDevice", device);
        StandInRecorder recorder = StandInRecorder.at(device.getAddress());
        if (recorder != null) {
            recorder.attach(socket);
        }
        return socket;
    }
}
