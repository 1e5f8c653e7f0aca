/*
 * Callback taking a Bluetooth device and its integer connection state.
 */
package pelvatia.kdc.sdk;

import android.bluetooth.BluetoothDevice;

public interface ConnectionListener
{
    void ConnectionChanged(BluetoothDevice device, int connectionState);
}
