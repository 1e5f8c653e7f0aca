/*
 * Implements KdcConnection over Bluetooth Low Energy. connect() opens a GATT client, and the GATT
 * callback then does the rest of the setup: it discovers services after link-up, takes the TX
 * characteristic of the UART service by UUID and enables notifications on its RX characteristic,
 * and only after that reports state 3. Incoming RX values are posted to a private HandlerThread
 * and handed to the data listener there. State changes go to the state listener on a fresh thread
 * each time, and GATT failures are translated into SDK error codes through a static table.
 * writeData() splits outgoing bytes into 20-byte characteristic writes and blocks on a lock
 * condition until the write callback signals or a timeout passes. The connected flag, the lock
 * conditions and setState() tie the callback thread and the writer together: any change to state
 * 0, 4 or 5 clears the flag and wakes a blocked writer.
 */
package pelvatia.kdc.sdk;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseIntArray;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each instance starts its own HandlerThread in the constructor and only release() quits it. After
 * that, posted data deliveries and the delayed service discovery no longer run, so a released
 * instance delivers no received data.
 */
@SuppressWarnings (value = {"FieldCanBeLocal", "unused"})
class BluetoothLeConnection implements KdcConnection
{
    // Held weakly so this connection does not keep the Context alive; connect() returns false once
    // it has been collected.
    private WeakReference<Context> context;
    
    private static final UUID uartServiceUuid = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID immediateAlertServiceUuid = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
    private static final UUID deviceInfoServiceUuid = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    @SuppressWarnings("SpellCheckingInspection")
    private static final UUID hidServiceUuid = UUID.fromString("00001812-0000-1000-8000-00805f9b34fb");

    private static final UUID uartTxCharacteristicUuid = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID uartRxCharacteristicUuid = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    // Wrapper passed to every listener call and null until first set. connect() replaces it, and
    // link-up either refreshes its BluetoothDevice or creates one with type BLUETOOTH and subtype
    // SMART if none exists.
    private KDCDevice<BluetoothDevice> device;
    // Current GATT client from connectGatt(); connect() disconnects and closes any previous one
    // first. Service lookups and close calls in the callbacks go through this field rather than
    // the callback's gatt argument.
    private BluetoothGatt gatt;
    // Non-null only from successful service discovery until setSuspended(); writeData() returns
    // false at once while it is null.
    private BluetoothGattCharacteristic txCharacteristic;

    private BluetoothAdapter adapter;

    private BluetoothAdapter.LeScanCallback legacyScanCallback;
    @TargetApi(21) private ScanCallback modernScanCallback;
    @TargetApi(21) private BluetoothLeScanner scanner;

    private BluetoothGattCallback gattCallback;
    
    // Descriptor that receives ENABLE_NOTIFICATION_VALUE so the peripheral starts sending RX
    // notifications; onDescriptorWrite() matches on it to finish connecting.
    private static final UUID clientConfigDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // True while the RX descriptor write issued by enableRxNotifications() has not completed.
    private volatile boolean rxDescriptorPending;
    
    private KdcStateListener stateListener;
    private ScanListener scanListener;
    private KdcDataListener dataListener;
    private KdcErrorListener errorListener;
    
    private HandlerThread handlerThread;
    // Bound to LeNotifyThread. It carries the delayed discoverServices() call and every
    // dataListener delivery, so both happen off the thread that invokes the GATT callbacks.
    private Handler handler;
    
    // Last value passed to setState(); read only for its log line.
    private int state;
    
    // Guards writeCondition, which onCharacteristicWrite() signals per completed chunk and
    // setState() signals on states 0, 4 and 5 to release a waiting writeData().
    private final ReentrantLock writeLock;
    private final Condition writeCondition;

    // notifyCondition is signalled only by setState() on states 0, 4 and 5, so writeData()'s 100
    // ms wait on it between chunks normally runs to its timeout.
    private final ReentrantLock notifyLock;
    private final Condition notifyCondition;

    // Volatile because writeData() reads it on the caller's thread while GATT callbacks and
    // setState() write it. It turns true at link-up, before service discovery and state 3.
    private volatile boolean connected;
    
    private static SparseIntArray errorCodes;
    
    // Maps GATT status codes to SDK error codes
    static
    {
        errorCodes = new SparseIntArray();
        // Below API 18 the table stays empty, and below 21 it lacks the congestion entry. In those
        // cases mapErrorCode() returns 61440 and each callback substitutes its own fallback code.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            errorCodes.put(BluetoothGatt.GATT_FAILURE, 62208);
            errorCodes.put(BluetoothGatt.GATT_READ_NOT_PERMITTED, 62218);
            errorCodes.put(BluetoothGatt.GATT_WRITE_NOT_PERMITTED, 62220);
            errorCodes.put(BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION, 62209);
            errorCodes.put(BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED, 62210);
            errorCodes.put(BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION, 62211);
            errorCodes.put(BluetoothGatt.GATT_INVALID_OFFSET, 62212);
            errorCodes.put(BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH, 62213);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            errorCodes.put(BluetoothGatt.GATT_CONNECTION_CONGESTED, 62214);
        }
    }

    // Any listener may be null, as each call site checks it first. The Context must supply a
    // BluetoothManager for BLUETOOTH_SERVICE; the adapter is read once here, and connect() rejects
    // it later if it is null or disabled.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    BluetoothLeConnection(Context context, KdcStateListener stateListener, KdcDataListener dataListener, ScanListener scanListener, KdcErrorListener errorListener)
    {
        this.writeLock = new ReentrantLock();
        this.writeCondition = writeLock.newCondition();
        this.notifyLock = new ReentrantLock();
        this.notifyCondition = notifyLock.newCondition();
        this.connected = false;

        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        this.context = new WeakReference<>(context);
        this.adapter = manager.getAdapter();
        this.stateListener = stateListener;
        this.dataListener = dataListener;
        this.scanListener = scanListener;
        this.errorListener = errorListener;
        // The thread is started before getLooper() so the Handler below can be bound to its
        // Looper.
        this.handlerThread = new HandlerThread("LeNotifyThread");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
        this.legacyScanCallback = new BluetoothAdapter.LeScanCallback()
        {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
            {
                // Drops devices without a name, and drops every result once cleanup() has nulled
                // scanListener.
                if(BluetoothLeConnection.this.scanListener != null && device.getName() != null) {
                    KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", device.getName() + " is scanned");
                    BluetoothLeConnection.this.scanListener.onScanResult("BLUETOOTH", "SMART", device.getName(), device);
                }
            }
        };

        gattCallback = new BluetoothGattCallback()
        {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
            {
                KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", "onConnectionStateChange status:"+status+" newState:"+newState);

                // Any non-success status goes to the else branch, whatever newState says.
                if(status == BluetoothGatt.GATT_SUCCESS)
                {
                    if(newState == BluetoothProfile.STATE_CONNECTED)
                    {
                        // Keeps the wrapper set by connect() and only refreshes its
                        // BluetoothDevice; a new wrapper is created here only if none was set.
                        if(device != null)
                        {
                            device.setDevice(gatt.getDevice());
                        }
                        else
                        {
                            device = new KDCDevice<>("BLUETOOTH", "SMART", gatt.getDevice());
                        }
                        // Set at link-up so a setSuspended() issued before discovery finishes
                        // still reports state 0 or 4. writeData() still fails meanwhile because
                        // txCharacteristic is null.
                        connected = true;
                        if(handler != null)
                        {
                            if(handlerThread != null && handlerThread.isAlive())
                            {
                                // discoverServices() is deferred 100 ms onto LeNotifyThread and
                                // skipped if that thread is no longer alive.
                                handler.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (BluetoothLeConnection.this.gatt != null)
                                        {
                                            BluetoothLeConnection.this.gatt.discoverServices();
                                        } else
                                        {
                                            Log.e("KDCLeSmartConn", "BluetoothGatt is null.");
                                        }
                                    }
                                }, 100);
                            }
                        }
                    }
                    else if(newState == BluetoothProfile.STATE_DISCONNECTED)
                    {
                        // On an orderly disconnect the client is closed, and pending handler work
                        // (a queued discovery, undelivered data) is dropped before state 4 is
                        // reported.
                        if(BluetoothLeConnection.this.gatt != null)
                        {
                            BluetoothLeConnection.this.gatt.close();
                        }
                        if(handler != null)
                        {
                            if(handlerThread != null && handlerThread.isAlive())
                            {
                                handler.removeCallbacksAndMessages(null);
                            }
                        }

                        // disconnected
                        setState(4);
                    }
                }
                else
                {
                    {
                        // A failed status tears the client down and reports state 4, not 5.
                        Log.e("KDCLeSmartConn", "status:"+status+" newState:"+newState);
                        if(BluetoothLeConnection.this.gatt != null)
                        {
                            BluetoothLeConnection.this.gatt.disconnect();
                            BluetoothLeConnection.this.gatt.close();
                        }
                        // disconnected
                        setState(4);
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status)
            {
                // This local shadows the device field; the error reports below reach the field
                // explicitly.
                BluetoothDevice device = gatt.getDevice();

                if(status == BluetoothGatt.GATT_SUCCESS)
                {
                    BluetoothGattService uartService = BluetoothLeConnection.this.gatt.getService(uartServiceUuid);
                    if(uartService != null)
                    {
                        BluetoothLeConnection.this.txCharacteristic = uartService.getCharacteristic(uartTxCharacteristicUuid);

                        // Called before the TX check so rxDescriptorPending is settled by the time
                        // the code decides whether to report state 3 now or leave it to
                        // onDescriptorWrite().
                        enableRxNotifications();

                        if(BluetoothLeConnection.this.txCharacteristic != null)
                        {
                            // Chunks from writeData() are then sent as write-without-response.
                            BluetoothLeConnection.this.txCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

                            // connected, unless the RX descriptor write is still pending;
                            // onDescriptorWrite then reports it.
                            if(!rxDescriptorPending)
                            {
                                setState(3);
                            }
                        }
                        else
                        {
                            Log.e("KDCLeSmartConn", "TX Characteristic is null.");
                            if(errorListener != null)
                            {
                                // No state change follows, so the reported state remains 2 while
                                // the link stays up.
                                errorListener.onError(BluetoothLeConnection.this.device, 62216);
                            }
                        }
                    }
                    else
                    {
                        Log.e("KDCLeSmartConn", "UART Service is null.");
                        if(errorListener != null)
                        {
                            errorListener.onError(BluetoothLeConnection.this.device, 62215);
                        }
                    }
                }
                else
                {
                    Log.e("KDCLeSmartConn", "onServicesDiscovered get failed. "+status);
                    if(errorListener != null)
                    {
                        // Example: GATT_INSUFFICIENT_ENCRYPTION maps to 62211 on API 18 and later,
                        // while a status missing from errorCodes yields 61440 and is reported as
                        // 62215.
                        int errorCode = mapErrorCode(status);
                        // unmapped status falls back to the service discovery error
                        if(errorCode == 61440)
                        {
                            errorCode = 62215;
                        }
                        errorListener.onError(BluetoothLeConnection.this.device, errorCode);
                    }
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
            {
                KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", "onCharacteristicWrite. "+status);

                if(status == BluetoothGatt.GATT_SUCCESS)
                {
                    try
                    {
                        // Success wakes writeData(), which waits on writeCondition after each
                        // accepted chunk. The lock can be taken here because await() released it.
                        writeLock.lock();

                        writeCondition.signalAll();
                    }
                    finally
                    {
                        writeLock.unlock();
                    }
                }
                else
                {
                    // A failed write sends no signal, so writeData() waits out its 1000 ms timeout
                    // unless a state change wakes it.
                    Log.e("KDCLeSmartConn", "onCharacteristicWrite get failed. "+status);
                    if(errorListener != null)
                    {
                        int errorCode = mapErrorCode(status);
                        // unmapped status falls back to the TX send error
                        if(errorCode == 61440)
                        {
                            errorCode = 62219;
                        }
                        errorListener.onError(BluetoothLeConnection.this.device, errorCode);
                    }

                    // Example: GATT_INSUFFICIENT_AUTHENTICATION reports its mapped code, then
                    // setSuspended(false) closes the link and, if connected, reports state 4. That
                    // clears connected and signals writeCondition, so a blocked writeData()
                    // returns false.
                    if(status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION || status == BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION)
                    {
                        setSuspended(false);
                    }
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
            {
                if(status == BluetoothGatt.GATT_SUCCESS)
                {
                    if(uartRxCharacteristicUuid.equals(characteristic.getUuid()))
                    {
                        // Only the RX characteristic is forwarded; its value is taken on the
                        // callback thread and delivered on LeNotifyThread.
                        final byte[] value = characteristic.getValue();
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (dataListener != null)
                                {
                                    dataListener.onDataReceived(value, value.length);
                                }
                            }
                        });
                    }
                }
                else
                {
                    Log.e("KDCLeSmartConn", "onCharacteristicRead get failed. "+status);
                    if(errorListener != null)
                    {
                        int errorCode = mapErrorCode(status);
                        // unmapped status falls back to the read error
                        if(errorCode == 61440)
                        {
                            errorCode = 62217;
                        }
                        errorListener.onError(BluetoothLeConnection.this.device, errorCode);
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
            {
                // RX notifications arrive here. Handler posts run in order, so the data listener
                // sees chunks in arrival order.
                if(uartRxCharacteristicUuid.equals(characteristic.getUuid()))
                {
                    KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", "onCharacteristicChanged.");
                    final byte[] value = characteristic.getValue();
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (dataListener != null)
                            {
                                dataListener.onDataReceived(value, value.length);
                            }
                        }
                    });
                }
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
            {
                super.onDescriptorRead(gatt, descriptor, status);
                KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", "onDescriptorRead. " + status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
            {
                super.onDescriptorWrite(gatt, descriptor, status);
                KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", "onDescriptorWrite. " + status);
                // Completes a connect whose state 3 onServicesDiscovered() deferred. Other
                // descriptor writes, or this one arriving after the flag was cleared, are ignored.
                if(rxDescriptorPending && clientConfigDescriptorUuid.equals(descriptor.getUuid()))
                {
                    rxDescriptorPending = false;
                    if(BluetoothLeConnection.this.txCharacteristic != null)
                    {
                        // connected
                        setState(3);
                    }
                }
            }
        };
    }

    // SDK 18, API 4.3 (Jelly Bean MR2)
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void enableRxNotifications()
    {
        // Cleared first so every early return leaves nothing pending, and onServicesDiscovered()
        // then reports state 3 itself.
        rxDescriptorPending = false;
        BluetoothGattService uartService = gatt.getService(uartServiceUuid);

        if(uartService == null)
        {
            Log.w("KDCLeSmartConn", "uart service is null");
            return;
        }

        BluetoothGattCharacteristic rxCharacteristic = uartService.getCharacteristic(uartRxCharacteristicUuid);

        if(rxCharacteristic == null)
        {
            Log.w("KDCLeSmartConn", "rx characteristic is null");
            return;
        }

        // setCharacteristicNotification() only enables delivery on the Android side; the
        // descriptor write below is what asks the peripheral to send notifications.
        boolean result = gatt.setCharacteristicNotification(rxCharacteristic, true);
        KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", "setCharacteristicNotification "+result);
        // Next update the RX characteristic's client descriptor to enable notifications.
        BluetoothGattDescriptor desc = rxCharacteristic.getDescriptor(clientConfigDescriptorUuid);
        desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // Set before writeDescriptor() so a completion callback arriving on another thread before
        // the call returns still finds it set.
        rxDescriptorPending = true;
        result = gatt.writeDescriptor(desc);
        if(!result)
        {
            // A rejected request produces no onDescriptorWrite(), so the flag is dropped and
            // onServicesDiscovered() reports state 3 directly.
            rxDescriptorPending = false;
        }
        KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", "writeDescriptor " + result);
    }

    // 0: none, 2: connecting, 3: connected, 4: disconnected, 5: connection failed
    private synchronized void setState(int state)
    {
        // Synchronized so changes from the GATT callback thread and from callers are applied one
        // at a time. Only 3 sets connected; 0, 4 and 5 clear it and wake both waiters; 2 is only
        // recorded.
        KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", "setState() " + this.state + " -> " + state);
        
        switch(state)
        {
            case 3:
                connected = true;
                break;
                
            case 4:
            case 5:
            case 0:
                connected = false;
                
                // Wakes a writeData() blocked on a chunk; with connected now false, its await
                // result is discarded and it returns false.
                try
                {
                    writeLock.lock();
                    
                    writeCondition.signalAll();
                }
                finally
                {
                    writeLock.unlock();
                }

                // Also cuts short the 100 ms pause between chunks.
                try
                {
                    notifyLock.lock();

                    notifyCondition.signalAll();
                }
                finally
                {
                    notifyLock.unlock();
                }
                break;
        }
        
        this.state = state;

        // Each notification runs on its own new thread, so the listener never runs on the GATT
        // callback thread. The device field is read when that thread runs, not at this call.
        final int newState = state;
        new Thread("LeStateThread")
        {
            public void run()
            {
                if(stateListener != null)
                {
                    stateListener.onStateChanged(device, newState);
                }
            }
        }.start();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void stopLegacyScan()
    {
        if (adapter != null)
        {
            adapter.stopLeScan(legacyScanCallback);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopModernScan()
    {
        if(scanner != null && modernScanCallback != null)
        {
            scanner.stopScan(modernScanCallback);
        }
        // Nulled so a second stop skips stopScan().
        modernScanCallback = null;
    }

    // Tears down for good: stops scanning, closes the GATT client and quits LeNotifyThread. Unlike
    // setSuspended(), it reports no state change and leaves connected as it is.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void release()
    {
        KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", "released.");

        cleanup();

        if(gatt != null)
        {
            gatt.disconnect();
            gatt.close();
        }
        if(this.handler != null)
        {
            this.handler.removeCallbacksAndMessages(null);
        }
        if(this.handlerThread != null)
        {
            // quit() ends the looper and discards queued messages, so pending data deliveries are
            // lost.
            this.handlerThread.interrupt();
            this.handlerThread.quit();
        }
    }

    @Override
    public void cleanup()
    {
        // Nulled first so results arriving while scanning stops are dropped; only one scanner is
        // stopped, chosen by API level.
        scanListener = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            stopModernScan();
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            stopLegacyScan();
        }
    }

    @Override
    public void start() { }

    // Drops the link but keeps LeNotifyThread alive for a later connect(). resetHint chooses the
    // reported state: true gives 0, false gives 4. Nothing is reported when not connected.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void setSuspended(boolean resetHint)
    {
        KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", "stop");
        if(gatt != null)
        {
            gatt.disconnect();
            gatt.close();
        }
        // Pending discovery and data deliveries for the old link are discarded.
        if(this.handler != null && handlerThread != null && handlerThread.isAlive())
        {
            this.handler.removeCallbacksAndMessages(null);
        }

        if(connected)
        {
            if(resetHint)
            {
                // none
                setState(0);
            }
            else
            {
                // disconnected
                setState(4);
            }
        }

        // Makes writeData() return false until the next service discovery sets it again.
        txCharacteristic = null;
    }

    // Blocks the caller until every chunk is acknowledged or sending stops, and returns the
    // outcome of the last chunk attempted. It returns false for empty data or when not connected,
    // as the loop then never runs.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public boolean writeData(byte[] data, boolean needResult) throws InterruptedException
    {
        boolean result = false;

        // 20 bytes per write; a final shorter remainder gets an exactly sized array.
        byte[] txChunk = new byte[20];

        if(txCharacteristic == null)
        {
            Log.w("KDCLeSmartConn", "TxCharacter is null.");
            return false;
        }

        int dataLength = data.length;
        try
        {
            // Held across writeCharacteristic() and await() so onCharacteristicWrite() cannot
            // signal before this thread is waiting; await() releases it while blocked.
            writeLock.lock();

            // Data is sent in chunks of at most 20 bytes, each awaiting the write callback
            while(dataLength > 0 && connected)
            {
                // Example with 45 bytes: offsets 0 and 20 send full chunks, leaving 25 and then 5,
                // and the last 5 bytes from offset 40 go in a new 5-byte array. Exactly 40 bytes
                // send two full chunks, since a remainder of 20 takes the else branch.
                if(dataLength < txChunk.length)
                {
                    txChunk = new byte[dataLength];

                    System.arraycopy(data, data.length - dataLength, txChunk, 0, dataLength);

                    dataLength = 0;
                }
                else
                {
                    System.arraycopy(data, data.length - dataLength, txChunk, 0, txChunk.length);

                    dataLength -= 20;
                }
                txCharacteristic.setValue(txChunk);
                // False means the request was not queued; the loop then stops and the call returns
                // false.
                result = gatt.writeCharacteristic(txCharacteristic);

                if(result)
                {
                    KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", "Write data to TX Characteristic is success.");
                    // Waits up to 1000 ms for the write callback. A timeout, or a wake-up from
                    // setState() after disconnection, makes the whole call return false.
                    boolean responseResult = writeCondition.await(1000, TimeUnit.MILLISECONDS) && connected;
                    if(responseResult)
                    {
                        KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", "Write Signal Received " + responseResult);
                        // Between chunks, but not after the last one, the writer pauses up to 100
                        // ms on notifyCondition.
                        if (dataLength > 0)
                        {
                            try
                            {
                                notifyLock.lock();
                                notifyCondition.await(100, TimeUnit.MILLISECONDS);
                            }
                            finally
                            {
                                notifyLock.unlock();
                            }
                        }
                    }
                    else
                    {
                        result = responseResult;
                        KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", "Write Time Limit Reached");
                        break;
                    }
                }
                else
                {
                    KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", "Write data to TX Characteristic is failed.");
                    break;
                }
            }
        }
        catch(InterruptedException inEx)
        {
            // Interruption propagates to the caller; the finally block still releases writeLock.
            throw inEx;
        }
        catch(Exception ex)
        {
            // Any other exception ends sending, and the method returns what the last chunk
            // produced.
            ex.printStackTrace();
        }
        finally
        {
            writeLock.unlock();
        }

        return result;
    }

    // Starts an asynchronous connect and returns true once connectGatt() has been called; the
    // outcome arrives later as state 3, or as state 4 on failure. It returns false with no state
    // change if the Context is gone or Bluetooth is off, and reports state 5 for other failures.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public boolean connect(KDCDevice kdcDevice)
    {
        Context context = this.context.get();
        if(context == null)
        {
            return false;
        }
        if(adapter == null || !adapter.isEnabled())
        {
            return false;
        }

        boolean result = false;
        try
        {
            // Stored before the cast so even a failed attempt is reported with this wrapper.
            device = kdcDevice;

            BluetoothDevice bluetoothDevice = (BluetoothDevice)kdcDevice.getDevice();
            KdcLogger.log(LogCategory.KDC_LE_SMART, "KDCLeSmartConn", "KDCDevice SubType: " + kdcDevice.getSubType() + " Device Type: " + bluetoothDevice.getType());
            // Only classic-only devices are refused; LE, dual-mode and unknown types go ahead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && bluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC)
            {
                // The old client is closed so it is not left open when the field is replaced.
                if(gatt != null)
                {
                    gatt.disconnect();
                    gatt.close();
                }

                // connecting
                setState(2);

                // autoConnect false makes a direct attempt; results come back through
                // gattCallback.
                gatt = bluetoothDevice.connectGatt(context, false, gattCallback);

                result = true;
            }
        }
        catch(ClassCastException cEx)
        {
            cEx.printStackTrace();
        }

        // Reports state 5 when the request was not made or connectGatt() returned null.
        if(!result || gatt == null)
        {
            // connection failed
            setState(5);
        }
        return result;
    }
    
    // 61440 marks a GATT status without a mapping
    private static int mapErrorCode(int errorCode)
    {
        // Returns 61440 for any status not in errorCodes, for example every status below API 18.
        return errorCodes.get(errorCode, 61440);
    }


    @Override
    public boolean isRemote()
    {
        return true;
    }

    @Override
    public boolean write(byte[] data) throws InterruptedException
    {
        // Delegates with needResult set to true and shares writeData()'s blocking and return
        // rules.
        return writeData(data, true);
    }

    // Reflects the volatile flag, which is true from link-up onward, so it can be true while the
    // state is still 2 and writes still fail.
    @Override
    public boolean isConnected() { return connected; }

    @Override
    public KDCDevice getDevice() {
        // Null until connect() or a link-up sets it.
        return device;
    }

    @Override
    public void setService(String serviceName, IBinder iBinder)
    {
    }

    @Override
    public void setDeviceInfo(KDCDeviceInfo deviceInfo)
    {
    }

    @Override
    public KDCDeviceInfo getDeviceInfo()
    {
        return null;
    }

}
