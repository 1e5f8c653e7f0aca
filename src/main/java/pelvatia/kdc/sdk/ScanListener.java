/*
 * Receives each scan hit with its type, subtype, name and Bluetooth device.
 */
package pelvatia.kdc.sdk;

import android.bluetooth.BluetoothDevice;

interface ScanListener
{
    void onScanResult(String deviceType, String deviceSubType, String deviceName, BluetoothDevice device);
}
