/*
 * Runs one Bluetooth RFCOMM link at a time through three worker threads: AcceptThread waits for a
 * peer, ConnectThread dials one, and once either gets a socket, connected() cancels the others and
 * starts ConnectedThread to read and write. mState and the three thread fields are shared between
 * the UI caller and the threads and are changed under the service's monitor, with every change
 * reported as a state message. start() must come first to listen; connect() dials out; a failed or
 * lost link calls start() again so the service returns to listening; stop() ends everything.
 */
package com.solmevik.scanseries.merge.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Sets up and manages the Bluetooth connection used to pass merge files between two devices: a
 * thread listening for incoming connections, a thread connecting to a device, and a thread moving
 * the data once connected. Everything is reported to the handler of BTTransferActivity:
 * 1 state change (arg1 = state), 4 device name ("device_name"), 5 toast ("toast"), the given
 * message type for each write, and 7 for every block read (obj sized to its data, arg1 = length).
 */
@SuppressLint("MissingPermission")
public class BluetoothFileService {

    private static final String TAG = "BluetoothFileService";

    // Name and UUID for the SDP record when creating server socket
    private static final String NAME_INSECURE = "BluetoothFileInsecure";
    private static final String NAME_SECURE = "BluetoothFileSecure";
    /**
     * A peer reaches the listening side only by dialing the UUID that side listens on;
     * AcceptThread listens on the insecure one.
     */
    private static final UUID MY_UUID_INSECURE = UUID.fromString("8ce255c0-200a-11e0-ac64-0800200c9a66");
    private static final UUID MY_UUID_SECURE = UUID.fromString("fa87c0d0-afac-11de-8a39-0800200c9a66");

    // states: 0 idle, 1 listening, 2 connecting, 3 connected
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    // handler message types
    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int MESSAGE_TOAST = 5;
    /**
     * A received block carries its byte count in arg1 and the bytes in obj.
     */
    private static final int MESSAGE_FILE_RECV = 7;

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    private AcceptThread mInsecureAcceptThread;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    /**
     * Written only through setState, under the monitor.
     */
    private int mState;

    public BluetoothFileService(Context context, Handler handler) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mState = STATE_NONE;
        mHandler = handler;
    }

    private synchronized void setState(int state) {
        Log.d(TAG, "setState() " + mState + " -> " + state);
        mState = state;
        // arg1 is the new state and arg2 is unused (-1).
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * Starts listening for an incoming connection (AcceptThread).
     */
    public synchronized void start() {
        Log.d(TAG, "start");

        // Any dial or open link is dropped before going back to listening.
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        setState(STATE_LISTEN);

        // An AcceptThread that is already waiting is kept rather than replaced.
        if (mInsecureAcceptThread == null) {
            mInsecureAcceptThread = new AcceptThread();
            mInsecureAcceptThread.start();
        }
    }

    /**
     * Starts the ConnectThread to open a connection to the device.
     */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        Log.d(TAG, "connect to: " + device);

        // A dial in progress is replaced by the new one; an open link is always dropped.
        if (mState == STATE_CONNECTING) {
            if (mConnectThread != null) {
                mConnectThread.cancel();
                mConnectThread = null;
            }
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        // The thread runs before the state is set, but its failure and success paths take the same
        // monitor this method holds, so they see the new state.
        mConnectThread = new ConnectThread(device, secure);
        mConnectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Starts the ConnectedThread to manage the open connection.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        Log.d(TAG, "connected");

        // The dial thread is usually null here already, because a successful ConnectThread clears
        // it before calling in, so its socket is not closed.
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        // The listener is closed too, so one link at a time is kept; when AcceptThread itself
        // calls in, this closes its server socket and its loop ends on the CONNECTED state.
        if (mInsecureAcceptThread != null) {
            mInsecureAcceptThread.cancel();
            mInsecureAcceptThread = null;
        }

        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        // The device name message is sent before the CONNECTED state change, so the handler gets
        // the name first.
        Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", device.getName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);

        setState(STATE_CONNECTED);
    }

    /**
     * Stops all threads.
     */
    public synchronized void stop() {
        Log.d(TAG, "stop");

        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        if (mInsecureAcceptThread != null) {
            mInsecureAcceptThread.cancel();
            mInsecureAcceptThread = null;
        }
        // With all threads gone and STATE_NONE set, nothing listens until start() is called again.
        setState(STATE_NONE);
    }

    /**
     * Writes to the ConnectedThread in an unsynchronized manner; the handler is told with the
     * given message type.
     */
    public void write(byte[] out, int messageType) {
        // The thread reference is taken under the lock, but the write runs outside it so a slow
        // write does not block connect, stop or setState. When not connected, the data is dropped
        // silently.
        ConnectedThread r;
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            r = mConnectedThread;
        }
        // If the link drops after the check, this writes to a closed socket and the failure is
        // only logged.
        r.write(out, messageType);
    }

    /**
     * Called with the monitor held; start() is synchronized too and the lock is reentrant, so the
     * service goes back to STATE_LISTEN.
     */
    private void connectionFailed() {
        sendToast("Unable to connect device");
        // Start the service over to restart listening mode
        BluetoothFileService.this.start();
    }

    private void connectionLost() {
        sendToast("Device connection was lost");
        // Start the service over to restart listening mode
        BluetoothFileService.this.start();
    }

    private void sendToast(String text) {
        Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString("toast", text);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Listens for an incoming connection until one is accepted or it is cancelled.
     */
    private class AcceptThread extends Thread {
        private final BluetoothServerSocket mmServerSocket;

        AcceptThread() {
            BluetoothServerSocket tmp = null;
            try {
                // If listening fails the server socket stays null and run() returns at once,
                // leaving the state at STATE_LISTEN with nobody listening.
                tmp = mAdapter.listenUsingInsecureRfcommWithServiceRecord(NAME_INSECURE, MY_UUID_INSECURE);
            } catch (Exception e) {
                Log.e(TAG, "listen() failed", e);
            }
            mmServerSocket = tmp;
        }

        public void run() {
            setName("AcceptThread");
            BluetoothSocket socket;

            // accept() blocks; cancel() closes the server socket, which makes accept() throw and
            // the loop break.
            while (mState != STATE_CONNECTED && mmServerSocket != null) {
                try {
                    socket = mmServerSocket.accept();
                } catch (IOException e) {
                    Log.e(TAG, "accept() failed", e);
                    break;
                }

                if (socket != null) {
                    // Holding the lock keeps the state check and the hand-off to connected() from
                    // racing connect() and stop().
                    synchronized (BluetoothFileService.this) {
                        switch (mState) {
                            case STATE_LISTEN:
                            case STATE_CONNECTING:
                                // An incoming link wins over a dial in progress; connected()
                                // cancels the ConnectThread.
                                connected(socket, socket.getRemoteDevice());
                                break;
                            case STATE_NONE:
                            case STATE_CONNECTED:
                                // Either not ready or already connected. Terminate new socket.
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                    Log.e(TAG, "Could not close unwanted socket", e);
                                }
                                break;
                        }
                    }
                }
            }
        }

        void cancel() {
            try {
                if (mmServerSocket != null) mmServerSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of server failed", e);
            }
        }
    }

    /**
     * Attempts an outgoing connection with a device.
     */
    private class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;

        ConnectThread(BluetoothDevice device, boolean secure) {
            mmDevice = device;
            BluetoothSocket tmp = null;
            try {
                if (secure) {
                    // The secure socket dials MY_UUID_SECURE and the insecure one
                    // MY_UUID_INSECURE.
                    tmp = device.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
                } else {
                    tmp = device.createInsecureRfcommSocketToServiceRecord(MY_UUID_INSECURE);
                }
            } catch (Exception e) {
                Log.e(TAG, "create() failed", e);
            }
            mmSocket = tmp;
        }

        public void run() {
            setName("ConnectThread");

            // Always cancel discovery because it will slow down a connection
            mAdapter.cancelDiscovery();

            try {
                // A socket that could not be created is handled like a failed connect.
                if (mmSocket == null) throw new IOException("no socket");
                mmSocket.connect();
            } catch (IOException e) {
                try {
                    if (mmSocket != null) mmSocket.close();
                } catch (IOException e2) {
                    Log.e(TAG, "unable to close() socket during connection failure", e2);
                }
                synchronized (BluetoothFileService.this) {
                    // Only the current dial reports failure; a dial cancelled by connect() or
                    // stop() has been replaced or cleared, so closing its socket causes no toast
                    // and no restart.
                    if (mConnectThread == this) connectionFailed();
                }
                return;
            }

            synchronized (BluetoothFileService.this) {
                // Cleared first so that connected() does not cancel this thread and close the
                // socket it is about to hand over.
                mConnectThread = null;
            }

            // Called outside the block above, but connected() is synchronized itself.
            connected(mmSocket, mmDevice);
        }

        void cancel() {
            try {
                if (mmSocket != null) mmSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }
    }

    /**
     * Handles all incoming and outgoing transmissions during a connection.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "temp sockets not created", e);
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run() {
            // One read yields at most 4096 bytes, so a file arrives as several MESSAGE_FILE_RECV
            // messages that the handler must join; a 10000-byte file may come as 4096, 4096 and
            // 1808, though read sizes can differ.
            byte[] buffer = new byte[4096];
            int bytes;

            while (true) {
                try {
                    bytes = mmInStream.read(buffer);
                    // End of stream (-1) is handled like an I/O error, as a lost link.
                    if (bytes < 0) throw new IOException("end of stream");
                    // each block goes up as its own array, sized to the data read
                    mHandler.obtainMessage(MESSAGE_FILE_RECV, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
                } catch (IOException e) {
                    Log.e(TAG, "disconnected", e);
                    synchronized (BluetoothFileService.this) {
                        // Only the current ConnectedThread restarts listening; one cancelled by
                        // connect(), connected() or stop() just ends.
                        if (mConnectedThread == this) connectionLost();
                    }
                    break;
                }
            }
        }

        void write(byte[] buffer, int messageType) {
            try {
                mmOutStream.write(buffer);
                mmOutStream.flush();
                // The handler is told only after a successful write and flush, with the sent
                // buffer in obj and arg1 -1; a failed write sends nothing.
                mHandler.obtainMessage(messageType, -1, -1, buffer).sendToTarget();
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
            }
        }

        void cancel() {
            try {
                // Closing the socket makes the blocked read in run() throw, which ends that loop.
                mmSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }
    }
}
