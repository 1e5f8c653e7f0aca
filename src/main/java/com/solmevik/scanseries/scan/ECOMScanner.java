package com.solmevik.scanseries.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * The ECOM Bluetooth barcode scanner, reached over a serial (SPP) link to the paired device. Commands
 * are text lines ("#TRG BARCODE ON" triggers a scan, "#IDBAT" asks for the battery level). A line that
 * is not a command reply is a scan, and is passed on as the same broadcast the DataWedge scanners send
 * (Scanner.ourIntentAction / ourIntentCategory).
 */
public class ECOMScanner {
    private static final String TAG = "ECOMScanner";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String DEVICE_NAME_PART = "ECOM";

    private static ECOMScanner instance;

    private final Context context;
    private BluetoothSocket socket;
    private OutputStream out;
    private Thread readerThread;
    private volatile boolean scannerFound = false;
    private volatile int battery = -1;

    private ECOMScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ECOMScanner getInstance(Context context) {
        if (instance == null) {
            instance = new ECOMScanner(context);
            instance.init(context);
        }
        return instance;
    }

    /** Connects to the paired ECOM scanner, if there is one and no link is open or being opened. */
    public synchronized void init(Context ctx) {
        if (readerThread != null && readerThread.isAlive()) return;
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return;
        final BluetoothDevice device;
        try {
            device = findScanner(adapter.getBondedDevices());
        } catch (SecurityException e) {
            Log.w(TAG, "no Bluetooth permission: " + e.getMessage());
            return;
        }
        if (device == null) return;
        readerThread = new Thread(new Runnable() {
            public void run() {
                connectAndRead(device);
            }
        }, "ECOMScanner");
        readerThread.setDaemon(true);
        readerThread.start();
    }

    private static BluetoothDevice findScanner(Set<BluetoothDevice> devices) {
        if (devices == null) return null;
        for (BluetoothDevice d : devices) {
            String name = d.getName();
            if (name != null && name.toUpperCase().contains(DEVICE_NAME_PART)) return d;
        }
        return null;
    }

    private void connectAndRead(BluetoothDevice device) {
        BluetoothSocket s = null;
        try {
            s = device.createRfcommSocketToServiceRecord(SPP_UUID);
            s.connect();
            synchronized (this) {
                socket = s;
                out = s.getOutputStream();
                scannerFound = true;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                handleLine(line.trim());
            }
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "link closed: " + e.getMessage());
        } finally {
            scannerFound = false;
            if (s != null) {
                synchronized (this) {
                    if (socket == s) {
                        socket = null;
                        out = null;
                    }
                }
                try {
                    s.close();
                } catch (IOException e) {
                    Log.w(TAG, "close: " + e.getMessage());
                }
            }
        }
    }

    private void handleLine(String line) {
        if (line.isEmpty()) return;
        if (line.startsWith("#IDBAT")) {
            String digits = line.replaceAll("[^0-9]", "");
            try {
                battery = Integer.parseInt(digits);
            } catch (NumberFormatException e) {
                battery = -1;
            }
            return;
        }
        if (line.startsWith("#")) return;
        Intent scan = new Intent(Scanner.ourIntentAction);
        scan.addCategory(Scanner.ourIntentCategory);
        scan.setPackage(context.getPackageName());
        scan.putExtra("com.motorolasolutions.emdk.datawedge.source", "scanner");
        scan.putExtra("com.motorolasolutions.emdk.datawedge.data_string", line);
        // The serial link carries no symbology: like the KDC reader's, the reads go on as Code 39.
        scan.putExtra("com.motorolasolutions.emdk.datawedge.label_type", "LABEL-TYPE-CODE39");
        context.sendBroadcast(scan);
    }

    public boolean isScannerFound() {
        return scannerFound;
    }

    /** The last battery level the scanner reported (percent), -1 before any reply. */
    public int get_battery() {
        return battery;
    }

    /** Sends one command line to the scanner. */
    public synchronized void sendData(String data) throws IOException {
        if (out == null) throw new IOException("ECOM scanner not connected");
        out.write((data + "\r\n").getBytes("UTF-8"));
        out.flush();
    }

    public synchronized void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            Log.w(TAG, "close: " + e.getMessage());
        }
        socket = null;
        out = null;
        scannerFound = false;
        instance = null;
    }
}
