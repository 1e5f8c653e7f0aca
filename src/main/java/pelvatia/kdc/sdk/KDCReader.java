/*
 * Connects to a scanner device over a pluggable KdcConnection (classic Bluetooth, Bluetooth LE, a
 * bound service or USB host), identifies and configures it, sends text commands, and turns the
 * bytes it sends back into KDCData or KPOSData records for listeners. Received bytes enter through
 * onDataReceived and go to one of two parsers: a wedge-record parser, or a framed-protocol parser
 * for POS devices. Both parsers fill the shared rxBuffer and are driven by readerState. A command
 * enters COMMAND_STATE, writes, then blocks on commandCondition until a parser signals a reply or
 * the timeout ends. The parser leaves the outcome in commandResult and responseBytes. Connection
 * events arrive through onConnectionChangedEx; a connect event starts ConfigThread, which runs
 * configureReader and wakes threads blocked in connectDevice on connectionCondition, while parsed
 * records reach listeners on a fresh thread per record.
 */
package pelvatia.kdc.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the transport's state, data, error and scan callbacks itself and passes this to each
 * connection it creates, so every event and every received chunk from the link comes back into
 * this object.
 */
public class KDCReader implements KdcStateListener, KdcDataListener, ConnectionCallback, KdcErrorListener, ScanListener {

    /**
     * Milliseconds a command waits for its reply; also divided by WAIT_KDC_RESPONSE_TIME to get
     * the wake-up attempt count, 3000 / 500 = 6.
     */
    private static final int TIMEOUT_COMMAND_ACK = 3000;
    /**
     * Reply wait in milliseconds used instead whenever deviceInfo reports a POS device.
     */
    private static final int TIMEOUT_COMMAND_ACK_POS = 10000;

    /**
     * Bytes of timestamp that follow the payload of a non-UHF wedge record; readWedgeData hands
     * them to ByteUtils.parseDateTime.
     */
    private static final int TIMESTAMP_LENGTH = 4;
    /**
     * Bytes of barcode type taken from the end of a record whose tag matched no known kind, on
     * display models only.
     */
    private static final int BARCODE_TYPE_LENGTH = 2;
    /**
     * Milliseconds wakeUpReader waits for an answer after each wake-up request.
     */
    private static final long WAIT_KDC_RESPONSE_TIME = 500;

    /**
     * Returned unchanged by getRevisionHistory and read nowhere else.
     */
    private static final String REVISION_HISTORY =
            "[[ SDK Revision History ]]\r\n" +
            "\n" +
            "V3.05.05\r\n" +
            "- Changed RSSI value of the UHF_LIST record to hex string.\r\n" +
            "- Changed the way to handle data received in the command state.\r\n" +
            "\n" +
            "V3.05.04\r\n" +
            "- Added APIs able to change UHF burst mode and key event.\r\n" +
            "- Added API to scan data without wake-up.\r\n" +
            "- Added API to send command to the KDC directly.\r\n" +
            "\n" +
            "V3.05.03\r\n" +
            "- Changed UHF error code mapping and typo.\r\n" +
            "\n" +
            "V3.05.02\r\n" +
            "- Changed 1.0W error code to follow 0.5W.\r\n" +
            "- Changed to wake up KDC device more faster.\r\n" +
            "- Added APIs to get extra battery level and stop UHF reading operation.\r\n" +
            "- Changed internal test APIs.\r\n" +
            "\n" +
            "V3.05.01\r\n" +
            "- Supported Xamarin Android.\r\n" +
            "\n" +
            "V3.04.17\r\n" +
            "- Supported UHF RSSI.\r\n" +
            "\n" +
            "V3.04.16\r\n" +
            "- Changed the response wait time and data processing in command state.\r\n" +
            "- Changed related to initialization.\r\n" +
            "\n" +
            "V3.04.15\r\n" +
            "- Fixed minor issues.\r\n" +
            "\n" +
            "V3.04.14\r\n" +
            "- Added UHF burst packet format and EnableUHFBurstMode API.\r\n" +
            "\n" +
            "V3.04.13\r\n" +
            "- Added UHF Charging APIs and error codes for UHF 1.0W.\r\n" +
            "\n" +
            "V3.04.12\r\n" +
            "- Added UHF ReadTagMode, BeepCount and Store APIs.\r\n" +
            "\n" +
            "V3.04.11\r\n" +
            "- Changed the response wait time for UHF commands.\r\n" +
            "\n" +
            "V3.04.10\r\n" +
            "- Changed UHF Power Level.\r\n" +
            "\n" +
            "V3.04.09\r\n" +
            "- Added UHF DuplicateCheck, ReadingTimeout and Auth APIs.\r\n" +
            "\n" +
            "V3.04.08\r\n" +
            "- Added APIs to support new KTSync.\r\n" +
            "\n" +
            "V3.04.07\r\n" +
            "- Added UHF Select and Query.\r\n" +
            "- Changed UHF Untraceable.\r\n" +
            "\n" +
            "V3.04.06\r\n" +
            "- Added UHF Untraceable.\r\n" +
            "\n" +
            "V3.04.05\r\n" +
            "- Added UHF Region and SmartHopping.\r\n";


    /**
     * Latest dispatch thread of each kind; dispatchData interrupts the previous one of the same
     * kind before replacing it.
     */
    private BarcodeDataThread barcodeThread;
    private DataDispatchThread dataThread;
    private GpsDataThread gpsThread;
    private MsrDataThread msrThread;
    private NfcDataThread nfcThread;
    private PosDataThread posThread;
    /**
     * Current stored-data download; starting a new one or disposing stops this one first.
     */
    private StoredDataThread storedDataThread;
    /**
     * Null until a connection mode has been chosen and again after disposeConnection;
     * setConnectionMode swaps it for a new instance.
     */
    private KdcConnection connection;
    /**
     * Configuration run started by the latest connect event; interrupted when a newer event, a
     * disconnect event or disposal arrives.
     */
    private ConfigThread configThread;
    private Thread watchdogThread;

    private BarcodeDataListener barcodeListener;
    private DataReceivedListener dataListener;
    private GpsDataListener gpsListener;
    private MsrListener msrListener;
    private NfcListener nfcListener;
    private PosDataListener posListener;

    /**
     * Receives each newly discovered device, called on the main thread from onDeviceFound.
     */
    private DeviceListener deviceDiscoveryListener;
    /**
     * When set, receives connection events in place of connectionChangedListener; only one of the
     * two is ever called per event.
     */
    private ConnectionStateListener connectionEventListener;
    private ConnectionListener connectionChangedListener;
    private KdcMarker statusListener;
    private DeviceEventListener deviceEventListener;

    /**
     * Raised by disconnect, resetConnectionState and dispose; connectBondedDevices stops trying
     * further devices when it sees it.
     */
    private volatile boolean stopRequested;
    /**
     * Chosen by the constructor when no device is given: true only starts the new connection,
     * false tries the paired devices first.
     */
    private boolean autoStart;
    /**
     * Handed to the classic Bluetooth and service connections when setConnectionMode creates them.
     */
    private boolean legacyProtocol;

    private ServiceConnection serviceConnection;

    /**
     * Threads waiting here (connectDevice) wait for a connection to become usable; ConfigThread
     * success, resetConnectionState with signal, event 6 and signalAllLocks wake them.
     */
    private final ReentrantLock connectionLock = new ReentrantLock();
    private final Condition connectionCondition = connectionLock.newCondition();
    /**
     * Guards command writes and reply waits; a parser signals commandCondition once a reply
     * terminator or a complete 'S' response frame arrives.
     */
    private final ReentrantLock commandLock = new ReentrantLock();
    private final Condition commandCondition = commandLock.newCondition();
    /**
     * Signalled only by signalAllLocks, together with the other two conditions.
     */
    private final ReentrantLock signalLock = new ReentrantLock();
    private final Condition signalCondition = signalLock.newCondition();

    /**
     * Three parallel queues holding one entry per connection event at the same index, so
     * onConnectionChangedEx handles events in arrival order.
     */
    private Vector<KdcConnection> connectionQueue = new Vector<>();
    private Vector<KDCDevice> deviceQueue = new Vector<>();
    private Vector<Integer> eventQueue = new Vector<>();
    /**
     * Shared by both parsers and by the command paths; any path that clears it throws away a
     * partly received record or frame.
     */
    private final ResponseBuffer rxBuffer = new ResponseBuffer(4195328);
    /**
     * Set by every dispatch thread after its listener returns and cleared by dispatchData and the
     * command paths; StoredDataThread polls it to know a record arrived.
     */
    private boolean responseReceived;

    /**
     * Guards responseBytes between the receiving thread that fills it and the command thread that
     * takes and clears it.
     */
    private final Object responseLock = new Object();
    /**
     * Record parsed from the last wedge frame; kept between chunks because a frame is parsed one
     * byte before it is dispatched.
     */
    private KDCData lastData;
    /**
     * Last code passed to notifyConnectionChanged; a wedge record that arrives during a command is
     * dispatched only while this is 3.
     */
    private int lastEventCode = 0;
    /**
     * While true, a lone '@' where a protocol frame should start is taken as a confirmation and
     * dropped.
     */
    private boolean connectionConfirmPending;
    /**
     * Full size of the protocol frame being received, the 4 header bytes included; reset to 0
     * after each frame.
     */
    private int messageLength;
    /**
     * Reset by every received chunk and counted up by StoredDataThread every 10 ms, so the
     * download timeout measures silence rather than time since the request.
     */
    private int waitCount;
    /**
     * Reply bytes of the current command, null when none arrived; taken and cleared by the command
     * path under responseLock.
     */
    private byte[] responseBytes;

    // enums
    private ReaderState readerState = ReaderState.IDLE_STATE;
    /**
     * Outcome of the current command; only meaningful after the wait, since entering COMMAND_STATE
     * resets it to COMMAND_INIT.
     */
    private CommandResult commandResult = CommandResult.COMMAND_INIT;

    // parsers
    private WedgeParser wedgeParser = new WedgeParser();
    /**
     * Devices already reported by scans, so each device is reported once.
     */
    private ArrayList<KDCDevice<BluetoothDevice>> discoveredDevices = new ArrayList<>();

    // connection
    private WeakReference<Context> contextRef = new WeakReference<>(null);
    private ConnectionType connectionMode = ConnectionType.NONE;
    /**
     * Device being connected or connected; accessed only through the synchronized setter and
     * getter.
     */
    private KDCDevice<?> currentDevice;
    /**
     * True from triggerScan until a barcode dispatch thread runs; while true, a '!' in idle state
     * is reported as invalid input.
     */
    private boolean scanning;
    /**
     * Key and flag passed with every non-UHF record to KDCData.decodeMsr.
     */
    private byte[] cryptoKey;
    /**
     * Output settings read by formatWedgeOutput; the public setters change it in place, so only
     * records formatted afterwards use the new values.
     */
    private OutputConfig wedgeConfig = new OutputConfig();
    /**
     * Identity found by configureReader, null while none is known; isPosDevice and the other
     * capability checks read it, so it decides which parser handles incoming bytes.
     */
    private KDCDeviceInfo deviceInfo;
    private boolean dataSecured;
    /**
     * Posts discovery callbacks to the main thread; set to null by dispose.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Behaviour flags: ACTIVATED gates every write, and AUTO_CONNECTION_MODE lets a device's
     * subtype choose the connection mode.
     */
    private FlagSet options = new FlagSet();

    // constructors
    public KDCReader() {
        // This constructor builds no connection: connectionMode stays NONE and connection null
        // until setConnectionMode is called.
        this.options.add(FlagSet.Flag.AUTO_CONNECTION_MODE);
        this.options.add(FlagSet.Flag.AUTO_USB_RECONNECTION);
        setCurrentDevice(new KDCDevice<>());
    }

    /**
     * Connects during construction, so a connect attempt started here may block the calling
     * thread.
     */
    public KDCReader(DataReceivedListener dataListener, BarcodeDataListener barcodeListener,
                     GpsDataListener gpsListener, MsrListener msrListener, NfcListener nfcListener,
                     ConnectionListener connectionListener, boolean legacyProtocol) {

        this.options.add(FlagSet.Flag.AUTO_CONNECTION_MODE);
        this.options.add(FlagSet.Flag.AUTO_USB_RECONNECTION);
        // A null device makes initConnection start the connection or try paired devices instead of
        // connecting to one given device.
        initConnection(null, true, dataListener, barcodeListener,
                gpsListener, msrListener, nfcListener, null, connectionListener, legacyProtocol);
    }

    /**
     * Connects to the given device during construction; if connect() starts, connectDevice blocks
     * this thread until the connection is signalled ready or failed.
     */
    public KDCReader(BluetoothDevice bluetoothDevice,
                     DataReceivedListener dataListener, BarcodeDataListener barcodeListener,
                     GpsDataListener gpsListener, MsrListener msrListener, NfcListener nfcListener,
                     ConnectionListener connectionListener, boolean legacyProtocol) {
        this.options.add(FlagSet.Flag.AUTO_CONNECTION_MODE);
        this.options.add(FlagSet.Flag.AUTO_USB_RECONNECTION);
        initConnection(bluetoothDevice, false, dataListener, barcodeListener,
                gpsListener, msrListener, nfcListener, null, connectionListener, legacyProtocol);
    }

    // revision info
    public String getRevisionHistory() {
        return REVISION_HISTORY;
    }

    // KDC specific options
    public void setIncludeType(boolean enable){ wedgeConfig.includeType = enable;}
    /**
     * Each of these setters changes one field of wedgeConfig; records formatted earlier keep their
     * text.
     */
    public void setIncludeTime(boolean enable){ wedgeConfig.includeTime = enable;}
    public void setIncludeSerial(boolean enable){ wedgeConfig.includeSerial = enable;}
    public void setIncludeGps(boolean enable){ wedgeConfig.includeGps = enable;}
    public void setRecordTerminator(LineEnding terminator){ wedgeConfig.lineEnding = terminator;}
    public void setDataDelimiter(DataDelimiter delimiter){ wedgeConfig.delimiter = delimiter;}

    /**
     * Interrupts any running configuration and wakes every thread blocked on a command, connection
     * or signal wait, so they return and re-read the connection state; the lock hold counts and
     * timing are only logged.
     */
    private void interruptAndWakeWaiters() {
        if (configThread != null) {
            configThread.interrupt();
        }
        long start = System.currentTimeMillis();
        KdcLogger.log(LogCategory.KDC_READER_LOCK, "KDCReader", "cmdLock cnt:" + commandLock.getHoldCount() + " connLock cnt:" + connectionLock.getHoldCount());
        signalAllLocks();
        long usedTime = System.currentTimeMillis() - start;
        KdcLogger.log(LogCategory.KDC_READER_LOCK, "KDCReader", "The time used to send signal all " + usedTime + "ms");
    }

    /**
     * Same wake-up as interruptAndWakeWaiters, then clears stopRequested, which
     * connectBondedDevices checks between devices.
     */
    private void interruptAndResetWaiters() {
        if (configThread != null) {
            configThread.interrupt();
        }
        long start = System.currentTimeMillis();
        KdcLogger.log(LogCategory.KDC_READER_LOCK, "KDCReader", "cmdLock cnt:" + commandLock.getHoldCount() + " connLock cnt:" + connectionLock.getHoldCount());
        signalAllLocks();
        long usedTime = System.currentTimeMillis() - start;
        KdcLogger.log(LogCategory.KDC_READER_LOCK, "KDCReader", "The time used to send signal all " + usedTime + "ms");
        synchronized (this) {
            stopRequested = false;
        }
    }

    /**
     * Feeds a chunk byte by byte through the readerState machine: idle waits for a record lead
     * byte, WEDGE_STATE collects a data record of the size given in bytes 1 to 3, and
     * COMMAND_STATE collects a reply up to '@' (success) or '!' (failure). Each byte is appended
     * to rxBuffer before the switch, so every state sees the current byte already counted in
     * rxBuffer.size().
     */
    private void processWedgeBytes(byte[] data, int len) {
        // Every received chunk restarts StoredDataThread's wait count.
        waitCount = 0;
        for (int i = 0; len > i; ++i){
            byte b = data[i];
            rxBuffer.addByte(b);

            if (KdcLogger.isEnabled(LogCategory.KDC_READER_READ)) {
                Log.d("KDCReader", String.format("Received: ["+readerState+"][%d][%d:0x%x]", rxBuffer.size(), b, b));
            }

            switch (readerState) {
                case IDLE_STATE: {
                    // A lead byte of 0xAA, 0x03 or 0x07 starts a record; WedgeParser remembers
                    // which, and that later chooses the tag position, the length-field size and
                    // UHF handling.
                    if (b == ((byte) 0xAA) || b == ((byte) 0x03) || b == ((byte) 0x07)) {
                        setReaderState(ReaderState.WEDGE_STATE);
                        wedgeParser.setStateFromByte(b);
                    } else {
                        // Any other byte is dropped at once, so in idle state the buffer never
                        // keeps bytes outside a record.
                        rxBuffer.clear();
                        // A '!' after triggerScan is reported as invalid input through an empty
                        // BARCODE record.
                        if (scanning && b == '!') {
                            sendInvalidInputEvent();
                            Log.w("KDCReader", "===== Invalid input =====");
                        }
                    }
                    break;
                }
                case COMMAND_STATE: {
                    // A terminator byte can also be payload, so it ends a reply only when it is
                    // the last byte of the chunk; earlier ones stay in the buffer as data.
                    if (b == '!' || b == '@') {
                        // First checks whether the buffer holds a whole data record that arrived
                        // during the command: a lead byte, then a declared size with at least size
                        // + 2 bytes present. Example: declared size 20 needs 22 buffered bytes.
                        if(rxBuffer.size() > 4) {
                            byte status = rxBuffer.getByte(0);
                            if (status == ((byte) 0xAA) || status == 0x03 || status == 0x07) {
                                int dataSize = ((rxBuffer.getByte(1) & 0xff) << 16) | ((rxBuffer.getByte(2) & 0xff) << 8) | rxBuffer.getByte(3) & 0xff;
                                if (dataSize + 2 <= rxBuffer.size()) {
                                    Log.w("KDCReader", "data in command state " + rxBuffer.size() + " " + dataSize + " " + lastEventCode);
                                    // event code 3: the reader is connected
                                    if (lastEventCode == 3) {
                                        // Only after the connected event is such a record parsed
                                        // and passed to listeners; otherwise it is discarded with
                                        // the buffer.
                                        wedgeParser.setStateFromByte(rxBuffer.getByte(0));
                                        lastData = readWedgeData();
                                        dispatchData(lastData);
                                    }
                                    // The buffer is cleared either way and the state stays
                                    // COMMAND_STATE, so the command keeps waiting for its own
                                    // reply.
                                    rxBuffer.clear();
                                    break;
                                }
                            }
                        }
                        if(len == i + 1) {
                            setReaderState(ReaderState.IDLE_STATE);
                            // The state returns to idle and the result is set before waiters are
                            // woken, so a woken command sees both.
                            setCommandResult(b == '@' ? CommandResult.COMMAND_SUCCESSFUL : CommandResult.COMMAND_FAILED);
                            synchronized (responseLock) {
                                // The reply is kept without its terminator, and a chunk holding
                                // only the terminator gives null. Example: buffered "123@" gives
                                // the 3 bytes "123".
                                responseBytes = rxBuffer.size() > 1 ? rxBuffer.copyRange(0, rxBuffer.size() - 1) : null;
                            }
                            rxBuffer.clear();
                            // Signalled under commandLock so a command waiting in writeCommand or
                            // wakeUpReader wakes up.
                            commandLock.lock();
                            try {
                                commandCondition.signalAll();
                            } finally {
                                commandLock.unlock();
                            }
                        }
                    }
                    break;
                }
                case WEDGE_STATE: {
                    if (wedgeParser.isActive()) {
                        // At 4 buffered bytes the size field is complete; bytes 1 to 3 are
                        // combined big-endian into the record count.
                        if (rxBuffer.size() == 4) {
                            int size = ((rxBuffer.getByte(1) & 0xff) << 16) | ((rxBuffer.getByte(2) & 0xff) << 8) | rxBuffer.getByte(3) & 0xff;
                            wedgeParser.setCount(size);
                        }
                        // A record of count C is parsed when C + 1 bytes are in, and dispatched on
                        // the next byte at C + 2, which also clears the buffer and returns to
                        // idle. Example: count 20 parses at 21 bytes and dispatches at 22.
                        if (wedgeParser.getCount() > 0) {
                            if (rxBuffer.size() == wedgeParser.getCount() +1) {
                                lastData = readWedgeData();
                            } else if (rxBuffer.size() >= wedgeParser.getCount() +2) {
                                if (KdcLogger.isEnabled(LogCategory.KDC_READER_READ) && rxBuffer.size() > wedgeParser.getCount() +2) {
                                    Log.w("KDCReader", "===== drop extra data: " + (rxBuffer.size() - (wedgeParser.getCount() + 2)));
                                }
                                rxBuffer.clear();

                                dispatchData(lastData);
                                setReaderState(ReaderState.IDLE_STATE);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Parses framed replies from POS devices: 0x02, 'S' or 'E', a 2-byte length, then the rest of
     * the frame. messageLength counts the whole frame including these 4 header bytes, so a length
     * of 10 means 6 more bytes. A frame goes further only if rxBuffer.verifyChecksum() accepts it.
     */
    private void processProtocolBytes(byte[] data, int len) {

        if (KdcLogger.isEnabled(LogCategory.KDC_READER_READ)) {
            for (int i = 0; i < len; ++i) {
                Log.d("KDCReader", "Received: " + String.format("[%d][%d:%x]", i, data[i], data[i]));
            }
            Log.d("KDCReader", String.format("[State: "+ readerState +"][Length: %d]", len));
        }

        waitCount = 0; // reset number of loop counts
        // nByteCount advances inside the cases, by one byte or by a whole run in the default case,
        // so one chunk may complete several frames or end mid-frame with rxBuffer keeping the part
        // for the next chunk.
        for (int nByteCount = 0; len > nByteCount; ) {
            switch (rxBuffer.size()) {
                case 0: { // Start character
                    // A bare '@' counts only while connectionConfirmPending is set; it is consumed
                    // without starting a frame.
                    if (connectionConfirmPending && data[nByteCount] == '@'){
                        KdcLogger.log(LogCategory.KDC_READER, "KDCReader", "Connection confirmed");
                        connectionConfirmPending = false;
                        rxBuffer.clear();
                    } else if (data[nByteCount] == 0x02) {
                        rxBuffer.addByte(data[nByteCount]);
                    } else {
                        KdcLogger.log(LogCategory.KDC_READER, "KDCReader", String.format(Locale.US, "Invalid Data Received(0) [%d:0x%x]", data[nByteCount], data[nByteCount]));
                        rxBuffer.clear();
                    }
                    nByteCount++;
                    break;
                }
                case 1: {
                    if (data[nByteCount] == 'S' || data[nByteCount] == 'E') { // S: success. E: error
                        rxBuffer.addByte(data[nByteCount++]);
                    } else {
                        Log.w("KDCReader", String.format(Locale.US, "Invalid Data Received(1) [%d:0x%x]", data[nByteCount], data[nByteCount]));
                        rxBuffer.clear();
                        nByteCount++;
                    }
                    break;
                }
                case 2: { // Number of Data byte
                    rxBuffer.addByte(data[nByteCount++]);
                    break;
                }
                // Once both length bytes are buffered, messageLength holds the whole frame size
                // including the 4 header bytes.
                case 3: { // Number of Data byte
                    rxBuffer.addByte(data[nByteCount++]);
                    byte[] numberOfData = new byte[2];
                    numberOfData[0] = rxBuffer.getByte(2);
                    numberOfData[1] = rxBuffer.getByte(3);
                    messageLength = ByteUtils.bytesToInt(numberOfData);
                    break;
                }
                default: {
                    // Copies as many bytes as the frame still needs and the chunk still has.
                    // Example: messageLength 10, 4 bytes buffered and 20 left in the chunk give
                    // num 6; the frame completes and the other 14 bytes start the next frame.
                    int num = Math.min(len - nByteCount, messageLength - rxBuffer.size());
                    KdcLogger.log(LogCategory.KDC_READER, "KDCReader", "Index: " + nByteCount + " lenOfMessage: " + messageLength + " rxBuffer.size(): " + rxBuffer.size() + " num: " + num);
                    if (num > 0) {
                        rxBuffer.append(data, nByteCount, rxBuffer.size(), num);
                        nByteCount += num;
                    } else {
                        nByteCount++;
                    }
                    if (rxBuffer.size() == messageLength) {
                        // A frame that fails the checksum is discarded without any log or signal.
                        if (rxBuffer.verifyChecksum()) {
                            if (readerState == ReaderState.COMMAND_STATE) {
                                 // An 'S' frame in command state is the awaited reply: all its
                                 // bytes, header included, become responseBytes and the waiting
                                 // command is woken.
                                 if (rxBuffer.getByte(1) == 'S') {
                                    setReaderState(ReaderState.IDLE_STATE);
                                    setCommandResult(CommandResult.COMMAND_SUCCESSFUL);
                                    synchronized (responseLock) {
                                        responseBytes = rxBuffer.copyRange(0, messageLength);
                                    }
                                    rxBuffer.clear();
                                    messageLength = 0;
                                    commandLock.lock();
                                    try {
                                        commandCondition.signalAll();
                                    } finally {
                                        commandLock.unlock();
                                    }
                                } else {
                                     // An 'E' frame in command state does not end the command; it
                                     // goes to the POS listener, and the command keeps waiting
                                     // until its timeout or a later 'S' frame.
                                     byte[] rawData = rxBuffer.copyRange(0, rxBuffer.size());
                                     rxBuffer.clear();
                                     messageLength = 0;
                                     dispatchPosData(new KPOSData(rawData, rawData.length));
                                }
                            } else if (readerState == ReaderState.IDLE_STATE) {
                                // In idle state no command is waiting, so an 'S' frame is dropped
                                // while an 'E' frame still reaches the POS listener.
                                if (rxBuffer.getByte(1) == 'S') {
                                    Log.w("KDCReader", "Response message is not acceptable in the idle state.");
                                    rxBuffer.clear();
                                    messageLength = 0;
                                } else {
                                    byte[] rawData = rxBuffer.copyRange(0, rxBuffer.size());
                                    rxBuffer.clear();
                                    messageLength = 0;
                                    dispatchPosData(new KPOSData(rawData, rawData.length));
                                }
                            } else {
                                // Frames completed while in WEDGE_STATE are dropped.
                                rxBuffer.clear();
                                messageLength = 0;
                                Log.w("KDCReader", "This received data cannot be processed in ["+readerState+"].");
                            }
                        } else {
                            rxBuffer.clear();
                            messageLength = 0;
                        }
                    } else if (rxBuffer.size() > messageLength) {
                        Log.e("KDCReader", "_rxBufferPtr can't be larger than lengthOfMessage. reset.");
                        rxBuffer.clear();
                        messageLength = 0;
                    }
                    break;
                }
            }
        }
    }

    public void setBarcodeListener(BarcodeDataListener listener) {
        barcodeListener = listener;
    }

    /**
     * Stores the listeners and starts connecting. A given device is connected directly and waited
     * for; with none, autoStart true only starts the new connection, and false tries every paired
     * device, falling back to startConnection when none connects.
     */
    private void initConnection(BluetoothDevice bluetoothDevice, boolean auto,
                                DataReceivedListener dataListener, BarcodeDataListener barcodeListener,
                                GpsDataListener gpsListener, MsrListener msrListener, NfcListener nfcListener,
                                PosDataListener posListener, ConnectionListener connectionListener, boolean legacyProtocol) {
        autoStart = auto;
        this.legacyProtocol = legacyProtocol;

        if (bluetoothDevice != null) {
            KDCDevice<BluetoothDevice> kdcDevice = new KDCDevice<>("BLUETOOTH", "CLASSIC", bluetoothDevice);
            kdcDevice.setDeviceName(bluetoothDevice.getName());
            kdcDevice.setKdcName(bluetoothDevice.getName());
            setCurrentDevice(kdcDevice);
        } else {
            setCurrentDevice(new KDCDevice<>());
        }

        // Always classic Bluetooth here; when the mode was NONE this creates the first connection,
        // which the start and connect calls below rely on.
        setConnectionMode(ConnectionType.BLUETOOTH_CLASSIC);

        this.dataListener = dataListener;
        this.gpsListener = gpsListener;
        this.barcodeListener = barcodeListener;
        this.msrListener = msrListener;
        this.nfcListener = nfcListener;
        this.posListener = posListener;
        this.connectionChangedListener = connectionListener;
        if (bluetoothDevice == null) {
            if (autoStart) {
                if (connection != null) {
                    connection.start();
                }
            } else {
                if (!connectBondedDevices()) {
                    startConnection();
                }
            }
        } else {
            connectDevice(getCurrentDevice());
        }
    }

    /**
     * Builds the text record of the received data from the output settings.
     *
     * @param wedgeData the data to format
     */
    private void formatWedgeOutput(KDCData wedgeData) {
        StringBuilder parsedData = new StringBuilder();
        // An unknown or null delimiter gives an empty string, so fields are then joined with
        // nothing between them.
        String delimiter = separatorToString(wedgeConfig.delimiter);

        // serial number
        if (wedgeConfig.includeSerial) {
            // deviceInfo must be set while includeSerial is on; otherwise the exception is caught
            // in readWedgeData and the record becomes UNKNOWN.
            parsedData.append(deviceInfo.getSerialNumber());
            parsedData.append(delimiter);
        }

        // data type
        if (wedgeConfig.includeType) {
            // Type prefix: the symbology for barcodes, the tag type for NFC and UHF records; other
            // kinds get neither prefix nor delimiter.
            switch (wedgeData.dataType) {
                case BARCODE:
                    parsedData.append(wedgeData.barcodeSymbology);
                    parsedData.append(delimiter);
                    break;
                case NFC:
                case UHF_LIST:
                    parsedData.append(wedgeData.nfcTag);
                    parsedData.append(delimiter);
                    break;
                default:
                    break;
            }
        }
        switch (wedgeData.dataType) {
            case NFC:
                // NFC: the reversed UID, then the tag data, with a delimiter only when both exist.
                if (wedgeData.getNfcUidReversed() != null) {
                    parsedData.append(wedgeData.getNfcUidReversed());
                    if (wedgeData.getNfcData() != null) {
                        parsedData.append(delimiter);
                    }
                }
                if (wedgeData.getNfcData() != null) {
                    parsedData.append(wedgeData.nfcData);
                }
                break;
            case MSR:
                parsedData.append(wedgeData.getMsrData());
                break;
            case UHF_LIST:
                ArrayList<String> epcList = wedgeData.getUhfList();

                // With RSSI, each EPC gets its RSSI in front as two upper-case hex digits, e.g.
                // RSSI 60 and EPC E200 give 3CE200. Entries are joined by the delimiter with none
                // after the last, and rssiList must hold at least as many entries as epcList.
                if (wedgeData.getUhfDataType() == UhfDataType.RSSI_EPC || wedgeData.getUhfDataType() == UhfDataType.RSSI_PC_EPC) {
                    ArrayList<?> rssiList = wedgeData.getUhfRssiList();
                    for (int i = 0; i < epcList.size(); i++) {
                        parsedData.append(String.format(Locale.ENGLISH, "%02X", rssiList.get(i)));
                        parsedData.append(epcList.get(i));
                        if (epcList.size() > i + 1) {
                            parsedData.append(delimiter);
                        }
                    }
                } else {
                    for (int i = 0; i < epcList.size(); i++) {
                        parsedData.append(epcList.get(i));
                        if (epcList.size() > i + 1) {
                            parsedData.append(delimiter);
                        }
                    }
                }
                break;
            default:
                // Barcodes and every other kind use getDataString().
                parsedData.append(wedgeData.getDataString());
                break;
        }
        // GPS
        if (wedgeConfig.includeGps && wedgeData.gpsData != null) {
            parsedData.append(delimiter);
            parsedData.append(wedgeData.gpsData);
        }
        // timestamp
        if (wedgeConfig.includeTime && wedgeData.timestamp != null) {
            parsedData.append(delimiter);
            parsedData.append(wedgeData.timestamp);
        }

        // The app quantity is appended only with includeAppQuantity set and a recognised app data type.
        if (wedgeData.getAppDataType() != AppDataType.UNKNOWN && wedgeConfig.includeAppQuantity) {
            parsedData.append(delimiter);
            parsedData.append(wedgeData.getAppQuantity());
        }
        // Every record ends with the terminator. Example: with all include options off, a barcode
        // 12345 and CRnLF, the record is 12345 followed by CR and LF.
        parsedData.append(terminatorToString(wedgeConfig.lineEnding));
        wedgeData.record = parsedData.toString();
    }

    /****************************************************************************************
     * Sets the type of the connection used by the reader.
     *
     * @return 0 if the mode has been set, 61952 if it is not supported
     */
    public int setConnectionMode(final ConnectionType connectionType) {
        int result = 0;
        // Asking for the current mode again is a no-op returning 0, so the existing connection and
        // its state are kept.
        if (getConnectionMode() != connectionType) {
            KdcConnection newConnection = null;
            switch (connectionType) {
                case BLUETOOTH_CLASSIC: {
                    // The new connection is built first; the old one is disposed only after the
                    // mode is confirmed, so a refused mode leaves the current connection
                    // untouched.
                    newConnection = new BluetoothUtils(this, this, legacyProtocol);
                    options.add(FlagSet.Flag.ACTIVATED);
                    break;
                }
                case BLUETOOTH_SMART: {
                    // BLE needs API 18 or later, a context held by contextRef and the bluetooth_le
                    // system feature; while contextRef holds no context, this mode and USB host
                    // are refused with 61952.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        Context context = contextRef.get();
                        if (context != null && context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                            newConnection = new BluetoothLeConnection(context,this, this, this,  this);
                            options.add(FlagSet.Flag.ACTIVATED);
                            break;
                        }
                    }
                    result = 61952;
                    break;
                }
                case EZVSP: {
                    // Service mode clears ACTIVATED, so while it is active sendCommandNoWait
                    // writes nothing, wakeUpReader returns false and writeCommand marks commands
                    // on a connected link as failed.
                    newConnection = new KdcServiceConnection(this, this, legacyProtocol);
                    options.remove(FlagSet.Flag.ACTIVATED);
                    break;
                }
                case USB_HOST: {
                    // USB host needs a context and the usb.host system feature.
                    Context context = contextRef.get();
                    if (context != null && context.getPackageManager().hasSystemFeature("android.hardware.usb.host")) {
                        newConnection = new UsbConnection(context, this, this, this);
                        options.add(FlagSet.Flag.ACTIVATED);
                        break;
                    }
                    result = 61952;
                    break;
                }
                default:
                    result = 61952;
                    break;
            }
            if (result == 0) {
                Log.i("KDCReader", "New Connection Mode : " + connectionType);
                // disposeConnection also interrupts configuration and wakes every waiter on the
                // old connection before the new one is installed.
                disposeConnection();
                connectionMode = connectionType;
                connection = newConnection;
            }
        }
        return result;
    }

    public ConnectionType getConnectionMode() {
        return connectionMode;
    }

    /**
     * Null unless the current device wraps a BluetoothDevice.
     */
    public BluetoothDevice getBluetoothDevice() {
        KDCDevice<?> currentDevice = getCurrentDevice();
        if (currentDevice != null && currentDevice.getDevice() instanceof BluetoothDevice) {
            return (BluetoothDevice) currentDevice.getDevice();
        } else {
            return null;
        }
    }

    /**
     * Sends "bTV" after a wake-up and returns the text of whatever reply ResponseData holds.
     */
    public String getBluetoothVersion() {
        ResponseData response = sendCommand(new CommandPacket("bTV"));
        return response.getText();
    }

    /**
     * Makes sure the device answers before a command. Local connections (isRemote false) count as
     * awake at once; remote ones get a zero-byte preamble, then up to 6 "W" requests 500 ms apart
     * until one is answered with success. Returns false with no connection, without ACTIVATED, on
     * I/O errors, or when every attempt fails or goes unanswered.
     */
    private boolean wakeUpReader() {
        if (connection != null && options.contains(FlagSet.Flag.ACTIVATED)) {
            if (!connection.isRemote()) {
                return true;
            }
            boolean ret = false;
            // 3000 / 500 = 6 attempts, about 3 seconds at most.
            int retry = TIMEOUT_COMMAND_ACK / (int) WAIT_KDC_RESPONSE_TIME;
            // The buffer is cleared and COMMAND_STATE entered so the answer to "W" is parsed as a
            // command reply.
            rxBuffer.clear();
            setReaderState(ReaderState.COMMAND_STATE);
            commandLock.lock();
            try {
                if (connection != null && connection.isConnected()) {
                    byte[] wakeupPacket = new byte[5];
                    Arrays.fill(wakeupPacket, (byte)0x00);
                    connection.write(wakeupPacket);
                }

                int cnt = 0;

                do {
                    if (connection != null && connection.isConnected()) {
                        KdcLogger.log(LogCategory.KDC_READER, "KDCReader", "WakeupKDC");

                        // cnt counts only requests actually written, so it tells how many answers
                        // may still arrive.
                        if (connection.write("W".getBytes())) {
                            cnt++;
                        }
                        long start = System.currentTimeMillis();
                        // await releases commandLock while waiting, which the receiving thread
                        // needs in order to signal.
                        boolean signal = commandCondition.await(WAIT_KDC_RESPONSE_TIME, TimeUnit.MILLISECONDS);
                        KdcLogger.log(LogCategory.KDC_READER_LOCK, "KDCReader", "cmdCond ret:"+signal+" "+(System.currentTimeMillis() - start) + "ms");
                    }

                    // An unanswered request leaves COMMAND_INIT, and the loop simply sends
                    // another.
                    CommandResult result = commandResult;
                    if (result == CommandResult.COMMAND_SUCCESSFUL) {
                        // consume the answers of the extra wake-up requests
                        while (cnt > 1 && connection.isConnected()) {
                            cnt--;
                            // The parser set idle on the last answer, so re-entering COMMAND_STATE
                            // resets the result; a wait that ends with COMMAND_INIT means no more
                            // answers are coming. Example: 3 requests written before the first
                            // answer leave 2 more to wait for.
                            setReaderState(ReaderState.COMMAND_STATE);
                            long start = System.currentTimeMillis();
                            boolean signal = commandCondition.await(WAIT_KDC_RESPONSE_TIME, TimeUnit.MILLISECONDS);
                            KdcLogger.log(LogCategory.KDC_READER_LOCK, "KDCReader", "cmdCond ret:"+signal+" "+(System.currentTimeMillis() - start) + "ms");
                            if (commandResult == CommandResult.COMMAND_INIT) {
                                break;
                            }
                        }
                        ret = true;
                    } else if (result == CommandResult.COMMAND_FAILED) {
                        // After a '!' answer the parser is idle; going back to COMMAND_STATE
                        // clears the result for the next attempt.
                        setReaderState(ReaderState.COMMAND_STATE);
                    }
                    retry--;
                } while (connection != null && connection.isConnected() && retry > 0 && !ret);

            } catch (IOException | RemoteException | NullPointerException e) {
                e.printStackTrace();
                ret = false;
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                // The interrupt flag is restored so ConfigThread and configureReader still see it.
                Thread.currentThread().interrupt();
                ret = false;
            } finally {
                commandLock.unlock();
            }
            // Returns to idle whatever happened, so later bytes are parsed as data.
            setReaderState(ReaderState.IDLE_STATE);
            return ret;
        }
        return false;
    }

    /**
     * Wakes the device and sends "D" without waiting; the scan result comes back as a data record,
     * and scanning stays true until a barcode dispatch thread runs.
     */
    public void triggerScan() {
        scanning = true;
        sendCommandNoWait(new CommandPacket("D"), true);
    }

    /**
     * Read by StoredDataThread's polling loop.
     */
    private void markResponseReceived() {
        responseReceived = true;
    }

    /**
     * Records the code for the command-state check in processWedgeBytes, then reports it to one
     * listener: connectionEventListener if set, else connectionChangedListener with the bare
     * BluetoothDevice, which callers pass as null for non-Bluetooth devices.
     */
    private void notifyConnectionChanged(KDCDevice kdcDevice, BluetoothDevice bluetoothDevice, int eventCode) {
        lastEventCode = eventCode;
        if (connectionEventListener != null) {
            connectionEventListener.onStateChanged(kdcDevice, eventCode);
        } else if (connectionChangedListener != null){
            connectionChangedListener.ConnectionChanged(bluetoothDevice, eventCode);
        }
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    /**
     * Runs the NFC listener off the receiving thread and then sets responseReceived; UHF_LIST
     * records come here too. The reader is held weakly, so a pending thread does not keep it
     * alive, and the thread does nothing once the reader is collected.
     */
    private static class NfcDataThread extends Thread {

        private WeakReference<KDCReader> readerRef;
        private KDCData data;

        NfcDataThread(KDCReader reader, KDCData data) {
            this.readerRef = new WeakReference<>(reader);
            this.data = data;
        }

        @Override
        public void run() {
            KDCReader reader = readerRef.get();
            if (reader == null) {
                return;
            }
            if (reader.nfcListener != null) {
                reader.nfcListener.NFCDataReceived(data);
            }
            reader.markResponseReceived();
        }
    }

    /**
     * Same pattern for barcodes. Clearing scanning ends the invalid-input window opened by
     * triggerScan, and a record carrying GPS data is also given to the GPS listener.
     */
    private static class BarcodeDataThread extends Thread {

        private WeakReference<KDCReader> readerRef;
        private KDCData data;

        BarcodeDataThread(KDCReader reader, KDCData data) {
            this.readerRef = new WeakReference<>(reader);
            this.data = data;
        }

        @Override
        public void run() {
            KDCReader reader = readerRef.get();
            if (reader == null) {
                return;
            }
            reader.scanning = false;
            if (reader.barcodeListener != null) {
                reader.barcodeListener.BarcodeDataReceived(data);
            }
            if (data.gpsData != null && reader.gpsListener != null) {
                reader.gpsListener.GPSDataReceived(data);
            }
            reader.markResponseReceived();
        }
    }

    /**
     * Same pattern for records typed GPS.
     */
    private static class GpsDataThread extends Thread {

        private WeakReference<KDCReader> readerRef;
        private KDCData data;

        GpsDataThread(KDCReader reader, KDCData data) {
            this.readerRef = new WeakReference<>(reader);
            this.data = data;
        }

        @Override
        public void run() {
            KDCReader reader = readerRef.get();
            if (reader == null) {
                return;
            }
            if (reader.gpsListener != null) {
                reader.gpsListener.GPSDataReceived(data);
            }
            reader.markResponseReceived();
        }
    }

    /**
     * Same pattern for MSR records, encrypted ones included.
     */
    private static class MsrDataThread extends Thread {

        private WeakReference<KDCReader> readerRef;
        private KDCData data;

        MsrDataThread(KDCReader reader, KDCData data) {
            this.readerRef = new WeakReference<>(reader);
            this.data = data;
        }

        @Override
        public void run() {
            KDCReader reader = readerRef.get();
            if (reader == null) {
                return;
            }
            if (reader.msrListener != null) {
                reader.msrListener.MSRDataReceived(data);
            }
            reader.markResponseReceived();
        }
    }

    /**
     * Same pattern for POS frames that KPOSData.processResponse accepted.
     */
    private static class PosDataThread extends Thread {

        private WeakReference<KDCReader> readerRef;
        private KPOSData data;

        PosDataThread(KDCReader reader, KPOSData data) {
            this.readerRef = new WeakReference<>(reader);
            this.data = data;
        }

        @Override
        public void run() {
            KDCReader reader = readerRef.get();
            if (reader == null) {
                return;
            }
            if (reader.posListener != null) {
                reader.posListener.onPosData(data);
            }
            reader.markResponseReceived();
        }
    }

    /**
     * Fallback for records whose kind has no type-specific listener, and for key events and
     * unknown records.
     */
    private static class DataDispatchThread extends Thread {

        private WeakReference<KDCReader> readerRef;
        private KDCData data;

        DataDispatchThread(KDCReader reader, KDCData data) {
            this.readerRef = new WeakReference<>(reader);
            this.data = data;
        }

        @Override
        public void run() {
            KDCReader reader = readerRef.get();
            if (reader == null) {
                return;
            }
            if (reader.dataListener != null) {
                reader.dataListener.DataReceived(data);
            }
            reader.markResponseReceived();
        }
    }

    /**
     * Downloads stored records one at a time: asks for the count, then for each index sends "p"
     * with that index and waits until the resulting record has been dispatched. It reports
     * progress per record, then either completion or the index where it stopped.
     */
    private static class StoredDataThread extends Thread {

        private WeakReference<KDCReader> readerRef;
        private StoredDataListener listener;
        /**
         * Kept apart from interrupt because the 10 ms polling loop swallows interrupts and only
         * this flag ends it.
         */
        private volatile boolean stopRequested;

        StoredDataThread(KDCReader reader, StoredDataListener listener) {
            super("KDCGetStoredDataThread");
            this.readerRef = new WeakReference<>(reader);
            this.listener = listener;
        }

        void requestStop() {
            stopRequested = true;
        }

        @Override
        public void run() {
            KDCReader reader = readerRef.get();
            if (reader == null) {
                Log.e("KDCReader", "KDCReader is released already.");
                if (listener != null) {
                    listener.onError(0);
                }
                return;
            }
            if (listener != null) {
                listener.onStart();
            }
            try {
                // Short pause before the count query; an interrupt here reports onError(0).
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                requestStop();
                if (listener != null) {
                    listener.onError(0);
                }
                return;
            }
            // Ticks of 10 ms to wait per record: 300 is about 3 seconds, 1000 about 10 seconds for
            // POS devices. processWedgeBytes resets the count on every chunk, so the limit
            // restarts while bytes keep arriving.
            int delay = 300;
            // A full command with wake-up; its result bounds the loop.
            int storedDataCount = reader.getStoredDataCount();

            if (reader.isPosDevice()) {
                delay = 1000;
            }

            int i;
            // Stops on interrupt, a stop request, the last record or a lost connection.
            for (i = 0; !isInterrupted() && !stopRequested && i < storedDataCount && reader.isConnected(); i++) {
                KdcLogger.log(LogCategory.KDC_READER, "KDCReader", "index: 0x" + Integer.toHexString(i));
                // Sent without wake-up or reply wait; the record comes back as ordinary data, and
                // its dispatch thread sets responseReceived.
                reader.sendCommandNoWait(new CommandPacket("p", i), false);
                reader.waitCount = 0;
                reader.responseReceived = false;
                while (!reader.responseReceived && !stopRequested) {
                    try {
                        reader.waitCount += 1;
                        if (reader.waitCount > delay) {
                            requestStop();
                        }
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        requestStop();
                    }
                }

                // A timeout or stop leaves the loop with i at the index that failed.
                if (!reader.responseReceived || stopRequested) {
                    break;
                }
                if (listener != null) {
                    listener.onProgress(storedDataCount, i);
                }
            }
            if (listener != null) {
                // Example: 5 records with a timeout on index 3 end with onError(3); all 5 fetched
                // end with onComplete. A count of 0 completes at once.
                if (i >= storedDataCount) {
                    listener.onComplete();
                } else {
                    listener.onError(i);
                }
            }
        }
    }

    /**
     * Runs configureReader off the event thread and reports the outcome: event 7 before starting,
     * 3 after success, 8 and a state reset after failure. Nothing is reported when it was
     * interrupted.
     */
    private static class ConfigThread extends Thread {

        private WeakReference<KDCReader> readerRef;
        private KdcConnection connection;
        private KDCDevice device;

        ConfigThread(KDCReader reader, KdcConnection connection, KDCDevice device) {
            setName("ConfigThread");
            this.readerRef = new WeakReference<>(reader);
            this.connection = connection;
            this.device = device;
        }

        @Override
        public void run() {
            boolean ret = false;
            boolean signal = false;
            KDCReader reader = readerRef.get();

            // A missing reader, connection or device, or an interrupt before starting, ends the
            // thread without any event.
            if (reader == null
                    || connection == null
                    || device == null
                    || Thread.currentThread().isInterrupted()) {
                Log.i("KDCReader", "Reader: " + reader + " Connection: " + connection + " Device:" + device);
                return;
            }

            BluetoothDevice bluetoothDevice = null;
            // Only BLUETOOTH devices yield a BluetoothDevice for the legacy listener; for other
            // types it stays null.
            if (device.getType().equals("BLUETOOTH")) {
                try {
                    bluetoothDevice = (BluetoothDevice) device.getDevice();
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
            }

            reader.notifyConnectionChanged(device, bluetoothDevice, 7);

            ret = reader.configureReader(connection);
            // An interrupt during configuration means this connection was replaced or closed, so
            // no event is reported for it.
            if (isInterrupted()) {
                Log.i("KDCReader", "connection closed. stored: " + connection + "(" + connection.isConnected() + ") current:" + reader.getConnection() + "(" + reader.isConnected() + ")");
            } else {
                if (ret) {
                    KDCDeviceInfo deviceInfo = reader.deviceInfo;
                    Log.i("KDCReader", "ConfigureKDCReader success...");

                    if (deviceInfo != null) {
                        // USB devices get a display name from the model name and serial: the first
                        // match of KDC followed by digits, or the whole model name, then the last
                        // 6 serial characters in brackets. Example: model xKDC123y and serial
                        // AB1234567 give KDC123[234567].
                        if (device.getType().equals("USB")) {
                            String serial = deviceInfo.getSerialNumber();
                            String descriptor = deviceInfo.getModelName();

                            if (serial != null && descriptor != null) {
                                final String pattern = "KDC[0-9]+";

                                Pattern r = Pattern.compile(pattern);
                                Matcher m = r.matcher(descriptor);
                                String type = descriptor;
                                if (m.find()) {
                                    type = m.group();
                                }
                                // A serial shorter than 6 characters throws here; the exception is
                                // logged and the name is left unchanged.
                                try {
                                    serial = serial.substring(serial.length() - 6, serial.length());
                                    device.setKdcName(type + "[" + serial + "]");
                                } catch (IndexOutOfBoundsException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                    // connectDevice is woken before event 3 is sent, so its caller may return
                    // before listeners see the connected event.
                    reader.connectionLock.lock();
                    try {
                        reader.connectionCondition.signalAll();
                    } finally {
                        reader.connectionLock.unlock();
                    }

                    signal = true;
                } else {
                    Log.w("KDCReader", "ConfigureKDCReader failed...");
                    reader.notifyConnectionChanged(device, bluetoothDevice, 8);
                    // On failure the connection is suspended and its device info cleared, without
                    // waking connection waiters.
                    reader.resetConnectionState(false, false);
                }
            }
            if (signal) {
                reader.notifyConnectionChanged(device, bluetoothDevice, 3);
            }
        }
    }

    KdcConnection getConnection() {
        return connection;
    }

    /**
     * Suspends the link and wakes threads waiting in connectDevice; blocks the caller for 0.5 to 1
     * second.
     */
    public void disconnect() {
        resetConnectionState(false, true);
    }

    /**
     * stopWatching forces suspension even on an unconnected link; signal wakes connection waiters
     * at the end. The sleep is 1000 ms when a connection was suspended and 500 ms otherwise, and
     * deviceInfo is cleared only after it, so parsing keeps the old identity meanwhile.
     */
    private void resetConnectionState(boolean stopWatching, boolean signal) {
        long sleepTime;
        synchronized (this) {
            stopRequested = true;
            if (connection != null && (stopWatching || connection.isConnected())) {
                connection.setSuspended(true);
                connection.setDeviceInfo(null);
                sleepTime = 1000;
            } else {
                sleepTime = 500;
            }
        }
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        deviceInfo = null;
        if (signal) {
            connectionLock.lock();
            try {
                connectionCondition.signalAll();
            } finally {
                connectionLock.unlock();
            }
        }
    }

    /**
     * Sends "GRUQ" only when hasUhf() is true; otherwise returns false without contacting
     * the device.
     */
    public boolean supportsUsbRecovery() {
        if (hasUhf()) {
            ResponseData response = sendCommand(new CommandPacket("GRUQ"));
            return response.isComplete();
        }
        return false;
    }

    /**
     * Sends "V" after a wake-up; configureReader stores the text as the firmware version.
     */
    String queryFirmwareVersion() {
        ResponseData response = sendCommand(new CommandPacket("V"));
        return response.getText();
    }

    /**
     * Drops the current link, in auto mode switches back to classic Bluetooth unless the service
     * mode is in use, forgets the current device and starts the connection.
     */
    public void startConnection() {
        disconnect();
        if (options.contains(FlagSet.Flag.AUTO_CONNECTION_MODE) &&
                getConnectionMode() != ConnectionType.EZVSP) {
            setConnectionMode(ConnectionType.BLUETOOTH_CLASSIC);
        }
        // Held under the object monitor, as in connectDevice and connectToDevice, so device,
        // stopRequested and the start call do not interleave with them.
        synchronized (this) {
            setCurrentDevice(new KDCDevice<>());
            stopRequested = false;
            if (connection != null) {
                connection.start();
            }
        }
    }

    /**
     * Writes a command and returns at once; any reply is handled by the parsers like other input.
     * With wake, it first runs wakeUpReader, ignoring its result, and clears leftover answer
     * bytes. Nothing is written without ACTIVATED, and write errors are only logged.
     */
    private void sendCommandNoWait(CommandPacket command, boolean wake) {
        byte[] bytes = command.toBytes();
        if (wake) {
            wakeUpReader();
            rxBuffer.clear();
        }
        if (KdcLogger.isEnabled(LogCategory.KDC_READER_WRITE)) {
            for (int i = 0; i < bytes.length; ++i) {
                Log.d("KDCReader", String.format(Locale.US, "execCommandNoWait : [%d][%d:%x]", i, bytes[i], bytes[i]));
            }
        }
        try {
            if (options.contains(FlagSet.Flag.ACTIVATED) && connection != null) {
                connection.write(bytes);
            }
        } catch (IOException | RemoteException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Every query and setting command goes through here, with a wake-up first.
     */
    private ResponseData sendCommand(CommandPacket command) {
        return sendCommandWithTimeout(command, true);
    }

    /**
     * Runs one request and reply exchange. The ResponseData is complete only if commandResult ends
     * as COMMAND_SUCCESSFUL, and it carries the reply bytes or null. The timeout is 3000 ms, 10000
     * ms for POS devices, or the command's non-zero getIndex() value.
     */
    private ResponseData sendCommandWithTimeout(CommandPacket command, boolean wake) {
        long timeout = isPosDevice() ? TIMEOUT_COMMAND_ACK_POS : TIMEOUT_COMMAND_ACK;
        if (command.getIndex() != 0) {
            timeout = command.getIndex();
        }
        // With wake, a failed wake-up skips the write and is only logged.
        boolean canSend = !wake || wakeUpReader();

        // Stale reply bytes are dropped before entering COMMAND_STATE, which also resets the
        // result to COMMAND_INIT.
        synchronized (responseLock) {
            responseBytes = null;
        }
        setReaderState(ReaderState.COMMAND_STATE);

        if (canSend) {
            try {
                writeCommand(command.toBytes(), timeout, false);
            } catch (IOException | RemoteException ex) {
                ex.printStackTrace();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                Thread.currentThread().interrupt();
            }
        } else {
            Log.w("KDCReader", "========== Wakeup kdc failed ============");
        }
        ResponseData response;
        responseReceived = false;
        response = new ResponseData(command);
        response.setComplete(commandResult == CommandResult.COMMAND_SUCCESSFUL);
        synchronized (responseLock) {
            response.setData(responseBytes);
            responseBytes = null;
        }
        // Still being in COMMAND_STATE means no reply ended the command, so partial bytes are
        // dropped and the parser returns to idle for data records.
        if (readerState == ReaderState.COMMAND_STATE) {
            rxBuffer.clear();
            setReaderState(ReaderState.IDLE_STATE);
        }
        return response;
    }

    /**
     * Like sendCommandWithTimeout but sends toPlainBytes(), always wakes and ignores the wake
     * result, and uses a non-zero getIndex() as the timeout, else the default. I/O errors only
     * clear the buffer.
     */
    private ResponseData sendRawCommand(CommandPacket command) {
        wakeUpReader();
        synchronized (responseLock) {
            responseBytes = null;
        }
        rxBuffer.clear();
        setReaderState(ReaderState.COMMAND_STATE);
        try {
            if (command.getIndex() != 0) {
                writeCommand(command.toPlainBytes(), command.getIndex(), false);
            } else {
                sendCommandWithDefaultTimeout(command.toPlainBytes());
            }
        } catch (IOException | RemoteException ex) {
            rxBuffer.clear();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            Thread.currentThread().interrupt();
            rxBuffer.clear();
        }
        responseReceived = false;
        ResponseData response = new ResponseData(command);
        response.setComplete(commandResult == CommandResult.COMMAND_SUCCESSFUL);
        synchronized (responseLock) {
            response.setData(responseBytes);
            responseBytes = null;
        }
        if (readerState == ReaderState.COMMAND_STATE) {
            rxBuffer.clear();
            setReaderState(ReaderState.IDLE_STATE);
        }
        return response;
    }

    /**
     * Default timeout: 10000 ms for POS devices, 3000 ms otherwise.
     */
    private void sendCommandWithDefaultTimeout(byte[] commandData) throws IOException, InterruptedException, RemoteException {
        writeCommand(commandData, isPosDevice() ? TIMEOUT_COMMAND_ACK_POS : TIMEOUT_COMMAND_ACK, false);
    }

    /**
     * Writes under commandLock and waits on commandCondition for a parser's signal. A null or
     * disconnected connection, or null data, returns without touching commandResult; a missing
     * ACTIVATED flag marks the command failed. A timeout of -1 waits without limit. A failed write
     * or an expired wait sets COMMAND_FAILED, while a signal keeps the result the parser set.
     */
    private void writeCommand(byte[] commandData, long timeout, boolean write) throws IOException, InterruptedException, RemoteException {
        if (connection == null || commandData == null || !connection.isConnected()) {
            return;
        }
        boolean awaitSuccess = false;
        // For POS devices the buffer is kept, so a partly received frame survives the write; for
        // others the reply starts in an empty buffer.
        if (!isPosDevice()) {
            rxBuffer.clear();
        }
        if (KdcLogger.isEnabled(LogCategory.KDC_READER_WRITE)) {
            for (int i = 0; i < commandData.length; ++i) {
                Log.d("KDCReader", String.format(Locale.US, "WriteCommandToDevice : [%d][%d:%x]", i, commandData[i], commandData[i]));
            }
        }
        if (!options.contains(FlagSet.Flag.ACTIVATED)) {
            setCommandResult(CommandResult.COMMAND_FAILED);
            return;
        }
        commandLock.lock();
        try {
            setReaderState(ReaderState.COMMAND_STATE);
            messageLength = 0;
            waitCount = 0;
            boolean isSuccess;
            // write selects writeData instead of write; every caller here passes false.
            if (write) {
                isSuccess = connection.writeData(commandData, false);
            } else {
                isSuccess = connection.write(commandData);
            }

            if (isSuccess) {
                if (timeout == -1L) {
                    commandCondition.await();
                    awaitSuccess = true;
                } else {
                    long start = System.currentTimeMillis();
                    awaitSuccess = commandCondition.await(timeout, TimeUnit.MILLISECONDS);
                    KdcLogger.log(LogCategory.KDC_READER_LOCK, "KDCReader", "cmdCond ret:"+awaitSuccess+" "+(System.currentTimeMillis() - start) + "ms");
                }
            }
        } finally {
            // Also reached when await is interrupted; the result is set to failed before the
            // InterruptedException leaves this method.
            if (!awaitSuccess) {
                setCommandResult(CommandResult.COMMAND_FAILED);
            }
            commandLock.unlock();
        }

        if (commandResult == CommandResult.COMMAND_FAILED) {
            Log.w("KDCReader", "========== Command failed ============");
        }
    }

    /**
     * Decodes the wedge record in rxBuffer into a KDCData. Layout: lead byte, 3 size bytes, then
     * either UHF data, or a 1- or 2-byte length field, a tag byte, the payload and a 4-byte
     * timestamp. The length field is 1 byte only without a 2D scanner and when the lead byte was
     * not 0xAA. Any exception, such as a null deviceInfo on a non-UHF record, leaves the record
     * UNKNOWN.
     */
    private KDCData readWedgeData() {
        KDCData wedgeData = parseWedgeData();
        int addLength = -1;
        try {
            int dataLength;
            if (wedgeData.getDataType() == DeviceType.UHF_LIST) {
                // UHF payload is the declared size minus 3, starting right after the size bytes.
                dataLength = wedgeParser.count - 3;
            } else if (!deviceInfo.has2DScanner() && !wedgeParser.isDataMode()) {
                byte[] dataLengthBytes = rxBuffer.copyRange(4, 1);
                // The 1-byte field counts one less than the 2-byte form would, so 1 is added.
                dataLength = ByteUtils.bytesToInt(dataLengthBytes) + 1;
                addLength = dataLengthBytes.length;
            } else {
                byte[] dataLengthBytes = rxBuffer.copyRange(4, 2);
                dataLength = ByteUtils.bytesToInt(dataLengthBytes);
                addLength = dataLengthBytes.length;
            }
            if (wedgeData.getDataType() == DeviceType.UHF_LIST) {
                wedgeData.dataLength = dataLength;
                wedgeData.rawData = rxBuffer.copyRange(4, dataLength);
                wedgeData.parseUhfData();
            } else {
                // The payload starts after the 4 header bytes, the length field and the tag byte.
                int startIndex = addLength + 4 + 1;
                // Example, 2-byte field of 30: payload 30 - 2 - 1 - 4 = 23 bytes from index 7,
                // timestamp at index 30. With a 1-byte field of 29: 30 - 1 - 1 - 4 = 24 bytes from
                // index 6, timestamp again at 30.
                wedgeData.dataLength = dataLength - addLength - 1 - 4;
                // A known app data type shortens the payload by 2 bytes, which moves the timestamp
                // 2 bytes earlier.
                if (wedgeData.getAppDataType() != AppDataType.UNKNOWN) {
                    wedgeData.dataLength = wedgeData.dataLength - 2;
                }
                byte[] rawData = rxBuffer.copyRange(startIndex, wedgeData.dataLength);
                wedgeData.rawData = rawData;
                if (rawData != null) {
                    // Decoded with the platform default charset.
                    wedgeData.data = new String(rawData);
                }
                startIndex += wedgeData.dataLength;
                byte[] timestamp = rxBuffer.copyRange(startIndex, TIMESTAMP_LENGTH);
                wedgeData.timestamp = ByteUtils.parseDateTime(timestamp);
                // MSR decoding, GPS and key-event extraction act on every non-UHF record, but NFC
                // parsing runs only for 0xAA records.
                wedgeData.decodeMsr(dataSecured, cryptoKey);
                if (wedgeParser.isDataMode()) {
                    wedgeData.parseNfcData(deviceInfo);
                }
                wedgeData.parseGpsTag();
                wedgeData.extractKeyEvent();
            }
            // The output text is built last, once every field is known.
            formatWedgeOutput(wedgeData);
        } catch (Exception ex) {
            ex.printStackTrace();
            wedgeData.dataType = DeviceType.UNKNOWN;
        }
        return wedgeData;
    }

    /**
     * Creates the record and types it. A 0x07 record becomes UHF_LIST with an RFID tag without
     * reading a tag byte; otherwise the tag sits at index 6 with a 2D scanner or a 0xAA lead, else
     * at 5. Checks run in order barcode, NFC, MSR, encrypted MSR, GPS, key event, and the first
     * match wins.
     */
    private KDCData parseWedgeData() {
        KDCData wedgeData = new KDCData();
        int tagId;
        if (wedgeParser.isExtended()) {
            wedgeData.dataType = DeviceType.UHF_LIST;
            wedgeData.nfcTag = NfcTagType.RFID;
            return wedgeData;
        } else if (has2DScanner() || wedgeParser.isDataMode()) {
            tagId = rxBuffer.getByte(6);
        } else {
            tagId = rxBuffer.getByte(5);
        }

        if (wedgeData.isValidBarcodeIndex(has2DScanner(), tagId)) {
            wedgeData.dataType = DeviceType.BARCODE;
            if (has2DScanner()) {
                // The symbology table depends on whether the device has a 2D scanner.
                wedgeData.barcodeSymbology = KDCData.symbologyTable2D[tagId];
            } else {
                wedgeData.barcodeSymbology = KDCData.symbologyTable[tagId];
            }
        } else if (wedgeData.isNfcIndex(tagId)) {
            wedgeData.dataType = DeviceType.NFC;
            // NFC tags are numbered from 0x70, so tag 0x72 selects entry 2.
            wedgeData.nfcTag = KDCData.nfcTagTypes[tagId - 0x70];
        } else if (wedgeData.isMsrIndex(tagId)) {
            wedgeData.dataType = DeviceType.MSR;
        } else if (wedgeData.isEncryptedMsrIndex(tagId)) {
            wedgeData.dataType = DeviceType.MSR;
            wedgeData.encrypted = true;
        } else if (wedgeData.isGpsIndex(has2DScanner(), tagId)) {
            wedgeData.dataType = DeviceType.GPS;
        } else if (wedgeData.isKeyEventIndex(tagId)) {
            wedgeData.dataType = DeviceType.KEY_EVENT;
        } else {
            wedgeData.dataType = DeviceType.UNKNOWN;
            // On display models an unrecognised tag goes to parseBarcode with the 2 bytes ending
            // at the declared length: with length 30, indices 28 and 29.
            if (hasDisplay()) {
                byte[] lengthBytes = rxBuffer.copyRange(1, 3);
                int packetLength = ByteUtils.bytesToInt(lengthBytes);
                byte[] barcodeType = rxBuffer.copyRange(packetLength + 1 - 3, BARCODE_TYPE_LENGTH);
                wedgeData.parseBarcode(has2DScanner(), tagId, barcodeType, BARCODE_TYPE_LENGTH);
            }
        }
        return wedgeData;
    }

    private void setCommandResult(CommandResult newResult) {
        if (newResult != commandResult) {
            commandResult = newResult;
        }
    }

    /**
     * Entering COMMAND_STATE from another state resets the result to COMMAND_INIT; setting it
     * again while already there keeps the current result.
     */
    private void setReaderState(ReaderState newState) {
        if (newState != readerState) {
            readerState = newState;
            if (newState == ReaderState.COMMAND_STATE) {
                setCommandResult(CommandResult.COMMAND_INIT);
            }
        }
    }

    /**
     * Hands a record to its listener on a new thread, interrupting the previous thread of the same
     * kind; UHF_LIST shares the NFC listener. A record whose kind has no listener, or any other
     * kind, goes to dataListener instead. With no matching listener at all, nothing runs and
     * responseReceived stays false.
     */
    private void dispatchData(KDCData wedgeData) {
        Thread thread = null;
        responseReceived = false;
        if (wedgeData == null) {
            Log.e("KDCReader", "wedgeData is null.");
            return;
        }
        switch (wedgeData.dataType) {
            case BARCODE: {
                if (barcodeListener != null) {
                    if (barcodeThread != null) {
                        // interrupt only flags the old thread; a listener call already running is
                        // not stopped by it.
                        barcodeThread.interrupt();
                    }
                    barcodeThread = new BarcodeDataThread(this, wedgeData);
                    thread = barcodeThread;
                }
                break;
            }
            case NFC:
            case UHF_LIST: {
                if (nfcListener != null) {
                    if (nfcThread != null) {
                        nfcThread.interrupt();
                    }
                    nfcThread = new NfcDataThread(this, wedgeData);
                    thread = nfcThread;
                }
                break;
            }
            case MSR: {
                if (msrListener != null) {
                    if (msrThread != null) {
                        msrThread.interrupt();
                    }
                    msrThread = new MsrDataThread(this, wedgeData);
                    thread = msrThread;
                }
                break;
            }
            case GPS: {
                if (gpsListener != null) {
                    if (gpsThread != null) {
                        gpsThread.interrupt();
                    }
                    gpsThread = new GpsDataThread(this, wedgeData);
                    thread = gpsThread;
                }
                break;
            }
            default:
                break;
        }
        if (thread == null) {
            if(dataListener != null) {
                if (dataThread != null) {
                    dataThread.interrupt();
                }
                dataThread = new DataDispatchThread(this, wedgeData);
                thread = dataThread;
            }
        }
        if(thread != null) {
            thread.start();
        }
    }

    /**
     * Only frames that KPOSData.processResponse accepts reach the POS listener, each on a new
     * thread.
     */
    private void dispatchPosData(KPOSData posData) {
        if(posData.processResponse()) {
            if (posListener == null) {
                return;
            }
            if (posThread != null) {
                posThread.interrupt();
            }
            posThread = new PosDataThread(this, posData);
            posThread.start();
        }
    }

    /**
     * Remembers the lead byte of the current wedge record and its declared count: 0xAA sets
     * dataMode, 0x07 sets extended for UHF lists, 0x03 sets neither.
     */
    private class WedgeParser {
        private boolean active = false;
        private boolean dataMode = false;
        private boolean extended = false;
        private int count = 0;

        void setStateFromByte(byte val) {
            switch (val) {
                case (byte) 0xAA: {
                    active = true;
                    dataMode = true;
                    extended = false;
                    break;
                }
                case 0x07: {
                    active = true;
                    dataMode = false;
                    extended = true;
                    break;
                }
                case 0x03: {
                    active = true;
                    dataMode = false;
                    extended = false;
                    break;
                }
                default:
                    break;
            }
            // Every call, even one with an unrecognised byte, resets the count until the size
            // bytes are read.
            count = 0;
        }

        boolean isActive() {
            return active;
        }

        boolean isDataMode() {
            return dataMode;
        }

        boolean isExtended() {
            return extended;
        }

        void setCount(int newCnt) {
            count = newCnt;
        }

        int getCount() {
            return count;
        }
    }

    /**
     * IDLE waits for a record lead byte, WEDGE collects a data record, COMMAND collects the reply
     * to a sent command.
     */
    private enum ReaderState {
        IDLE_STATE,
        WEDGE_STATE,
        COMMAND_STATE,
    }

    /**
     * COMMAND_INIT means no reply yet; a parser or writeCommand moves it to one of the other two.
     */
    private enum CommandResult {
        COMMAND_INIT,
        COMMAND_SUCCESSFUL,
        COMMAND_FAILED,
    }

    /**
     * Wakes every waiter on all three conditions, each under its own lock, so blocked commands and
     * connection waits return and recheck state.
     */
    private void signalAllLocks() {
        commandLock.lock();
        try {
            commandCondition.signalAll();
        } finally {
            commandLock.unlock();
        }
        connectionLock.lock();
        try {
            connectionCondition.signalAll();
        } finally {
            connectionLock.unlock();
        }
        signalLock.lock();
        try {
            signalCondition.signalAll();
        } finally {
            signalLock.unlock();
        }
    }

    /**
     * Sends GRFS with the flag; true only for a successful reply.
     */
    public boolean setRfidSwitch(boolean enable) {
        ResponseData response = sendCommand(new CommandPacket("GRFS", enable));
        return response.isComplete();
    }

    /**
     * The packet type in deviceInfo is updated even when the command fails.
     */
    public boolean setDataFormat(DataFormat format) {
        ResponseData response = sendCommand(new CommandPacket("w", format.ordinal()));
        if (deviceInfo != null) {
            deviceInfo.setPacketType(format);
        }
        return response.isComplete();
    }

    /**
     * Sends GnMDS with the MSR data type's ordinal; true only for a successful reply.
     */
    public boolean setGnMdsMode(MsrDataType type) {
        ResponseData response = sendCommand(new CommandPacket("GnMDS", type.ordinal()));
        return response.isComplete();
    }

    /**
     * Raw path: the string value is sent as plain bytes after a wake-up whose result is ignored.
     */
    public boolean sendGmtCommand(String value) {
        ResponseData response = sendRawCommand(new CommandPacket("GMT", value));
        return response.isComplete();
    }

    public boolean sendGmsCommand(int value) {
        ResponseData response = sendCommand(new CommandPacket("GMS", value));
        return response.isComplete();
    }

    public boolean sendGmCommand(int first, int second) {
        ResponseData response = sendCommand(new CommandPacket("GM", first, second));
        return response.isComplete();
    }

    /**
     * These getters return an empty string until configureReader has set deviceInfo.
     */
    public String getBluetoothAddress() {
        if (deviceInfo == null) {
            return "";
        }
        return deviceInfo.getBluetoothAddress();
    }

    public String getBluetoothName() {
        if (deviceInfo == null) {
            return "";
        }
        return deviceInfo.getBluetoothName();
    }

    public String getFirmwareVersion() {
        if (deviceInfo == null) {
            return "";
        }
        return deviceInfo.getFirmwareVersion();
    }

    public String getModelName() {
        if (deviceInfo == null) {
            return "";
        }
        return deviceInfo.getModelName();
    }

    /**
     * Queries the device again; a failed query stores null as the serial.
     */
    public String refreshSerialNumber() {
        if (deviceInfo == null) {
            return "";
        }
        String serial = queryDeviceSerial();
        deviceInfo.setSerialNumber(serial);
        return deviceInfo.getSerialNumber();
    }

    /**
     * Capability checks are false while deviceInfo is null, so before configuration every chunk
     * goes through the wedge parser.
     */
    public boolean hasDisplay() {
        return deviceInfo != null && deviceInfo.hasDisplay();
    }

    public boolean hasGps() {
        return deviceInfo != null && deviceInfo.hasGps();
    }

    public boolean hasMsr() {
        return deviceInfo != null && deviceInfo.hasMsr();
    }

    public boolean has2DScanner() {
        return deviceInfo != null && deviceInfo.has2DScanner();
    }

    public boolean isNfcDevice() {
        return deviceInfo != null && deviceInfo.hasNfc();
    }

    public boolean hasUhf() {
        return deviceInfo != null && deviceInfo.hasUhf();
    }

    public boolean isPosDevice() {
        return deviceInfo != null && deviceInfo.hasPos();
    }

    public void setConnectionListener(ConnectionListener listener) {
        connectionChangedListener = listener;
    }

    /**
     * Downloads stored records with no listener to report progress.
     */
    public void readStoredData() {
        getStoredDataSingle(null);
    }

    /**
     * Stops any earlier download and starts a new StoredDataThread; returns at once.
     */
    public void getStoredDataSingle(StoredDataListener listener) {
        KdcLogger.log(LogCategory.KDC_READER, "KDCReader", "GetStoredDataSingle");

        if (storedDataThread != null) {
            if (storedDataThread.isAlive()) {
                storedDataThread.interrupt();
            }
            storedDataThread.requestStop();
        }
        storedDataThread = new StoredDataThread(this, listener);
        storedDataThread.start();
    }

    /**
     * Sends "N" and converts the reply bytes with ByteUtils.bytesToIntBig.
     */
    public int getStoredDataCount() {
        ResponseData response = sendCommand(new CommandPacket("N"));
        return ByteUtils.bytesToIntBig(response.getData());
    }

    /**
     * Stops downloads, tears down the connection, drops pending main-thread callbacks and clears
     * every listener; afterwards discovery callbacks are no longer posted because mainHandler is
     * null.
     */
    public void dispose() {
        Context context = contextRef.get();
        KdcLogger.log(LogCategory.KDC_READER, "KDCReader", "Dispose");
        synchronized (this) {
            stopRequested = true;
        }
        if (watchdogThread != null && watchdogThread.isAlive()) {
            watchdogThread.interrupt();
        }
        if (storedDataThread != null) {
            if(storedDataThread.isAlive()) {
                storedDataThread.interrupt();
            }
            storedDataThread.requestStop();
        }
        disposeConnection();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        serviceConnection = null;
        statusListener = null;
        connectionChangedListener = null;
        barcodeListener = null;
        dataListener = null;
        msrListener = null;
        nfcListener = null;
        gpsListener = null;
        posListener = null;
    }

    /**
     * Releases the connection (service unbound, cleaned up, suspended, released), sets it to null,
     * interrupts configuration and wakes every waiter so nothing stays blocked on the old link.
     */
    private void disposeConnection() {
        if (connection != null) {
            unbindContextService();
            connection.setService(null, null);
            connection.cleanup();
            connection.setSuspended(true);
            connection.release();
        }
        connection = null;
        if (configThread != null) {
            configThread.interrupt();
        }
        long start = System.currentTimeMillis();
        KdcLogger.log(LogCategory.KDC_READER_LOCK, "KDCReader", "cmdLock cnt:" + commandLock.getHoldCount() + " connLock cnt:" + connectionLock.getHoldCount());
        signalAllLocks();
        long usedTime = System.currentTimeMillis() - start;
        KdcLogger.log(LogCategory.KDC_READER_LOCK, "KDCReader", "The time used to send signal all " + usedTime + "ms");
    }

    /**
     * Returns the bonded devices whose name starts with "KDC"; empty when there is no Bluetooth
     * adapter.
     */
    public static ArrayList<BluetoothDevice> getPairedKdcDevices() {
        ArrayList<BluetoothDevice> devices = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (device != null && device.getName() != null) {
                    if (device.getName().startsWith("KDC")) {
                        devices.add(device);
                    }
                }
            }
        }
        return devices;
    }

    /**
     * Unbinds the stored service connection when both it and a context exist; an unbinding error
     * is logged and the reference is dropped anyway.
     */
    private void unbindContextService() {
        Context context = contextRef.get();
        if (context != null) {
            if (serviceConnection != null) {
                try {
                    context.unbindService(serviceConnection);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    serviceConnection = null;
                }
            }
        }
    }

    private synchronized void setCurrentDevice(KDCDevice<?> device) {
        currentDevice = device;
    }

    /**
     * Gets the connected device instance.
     *
     * @return the connected device
     */
    private synchronized KDCDevice<?> getCurrentDevice() {
        return currentDevice;
    }

    /**
     * Sends an empty BARCODE record, which reaches the barcode listener the same way a scan does.
     */
    private void sendInvalidInputEvent() {
        KDCData invalidData = new KDCData();
        invalidData.dataType = DeviceType.BARCODE;
        dispatchData(invalidData);
    }

    /**
     * Null or an unlisted value gives an empty string.
     */
    public static String separatorToString(DataDelimiter delimiter) {
        if (delimiter != null) {
            switch (delimiter) {
                case TAB:
                    return "\t";
                case SPACE:
                    return " ";
                case COMMA:
                    return ",";
                case SEMICOLON:
                    return ";";
                default:
                    break;
            }
        }
        return "";
    }

    /**
     * Null or an unlisted value gives an empty string, so the record then ends without a
     * terminator.
     */
    public static String terminatorToString(LineEnding terminator) {
        if (terminator != null) {
            switch (terminator) {
                case LF:
                    return "\n";
                case CR:
                    return "\r";
                case CRnLF:
                    return "\r\n";
                case TAB:
                    return "\t";
                default:
                    break;
            }
        }
        return "";
    }

    /**
     * State changes from the transport go through the same event queue as other connection events.
     */
    @Override
    public void onStateChanged(KDCDevice device, int status) {
        onConnectionChangedEx(device, status);
    }

    /**
     * Connection errors are only logged.
     */
    @Override
    public void onError(KDCDevice device, int errorCode) {
        Log.e("KDCReader", "Connection error (" + errorCode + ")");
    }

    @Override
    public void onScanResult(String deviceType, String deviceSubType, String deviceName, BluetoothDevice device) {
        onDeviceFound(deviceType, deviceSubType, deviceName, device);
    }

    @Override
    public void onDeviceEvent(KDCDevice device, int event) {
        if (deviceEventListener != null) {
            deviceEventListener.onDeviceEvent(device, event);
        }
    }

    /**
     * Keeps only devices named with the KDC prefix, skips any already seen (BluetoothDevice
     * equality compares addresses) and reports each new one on the main thread.
     */
    public void onDeviceFound(final String type, final String subType, final String name, final BluetoothDevice device) {
        if (device.getName() != null && device.getName().startsWith("KDC")) {
            boolean add = true;
            for (KDCDevice<BluetoothDevice> kdcDevice : discoveredDevices) {
                if (kdcDevice.getDevice().equals(device)) {
                    add = false;
                    break;
                }
            }
            if (add) {
                final KDCDevice<BluetoothDevice> kdcDevice = new KDCDevice<>();
                kdcDevice.setType(type);
                kdcDevice.setSubType(subType);
                kdcDevice.setDeviceName(name);
                kdcDevice.setKdcName(name);
                kdcDevice.setDevice(device);
                discoveredDevices.add(kdcDevice);
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (deviceDiscoveryListener != null) {
                                deviceDiscoveryListener.onDevice(kdcDevice);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Identifies the device and puts it into a known setup; returns true when a known model was
     * found. A valid cached KDCDeviceInfo on the connection is reused without sending anything.
     * Otherwise it asks for the serial until that names a known model, then, for non-POS devices,
     * reads the firmware version, switches to packet data and applies MSR, NFC and UHF settings as
     * supported. A lost connection between steps returns false.
     */
    private boolean configureReader(KdcConnection connection) {
        boolean bluetoothIdentified = false;

        KdcLogger.log(LogCategory.KDC_READER, "KDCReader", "ConfigureKDCReader");

        rxBuffer.clear();
        if (this.connection != null) {
            // Cached info with an UNKNOWN model is removed from the connection and the device is
            // queried instead.
            deviceInfo = this.connection.getDeviceInfo();
            if (deviceInfo != null) {
                if (deviceInfo.getModel() != DeviceModel.UNKNOWN) {
                    KdcLogger.log(LogCategory.KDC_READER, "KDCReader", "get Cached KDCDeviceInfo ");
                    return true;
                }
                KdcLogger.log(LogCategory.KDC_READER, "KDCReader", "get Cached KDCDeviceInfo but invalid.");
                this.connection.setDeviceInfo(null);
            }
        }
        KdcLogger.log(LogCategory.KDC_READER, "KDCReader", "getSerialNumber");

        // Up to 4 tries; a null reply or an unknown model tries again, so deviceInfo is null after
        // 4 failures.
        for (int serialAttemptIndex = 0; serialAttemptIndex < 4; ++serialAttemptIndex) {
            if (!connection.isConnected() || !options.contains(FlagSet.Flag.ACTIVATED)) {
                Log.i("KDCReader", "isConnected: " + isConnected() + " " + connection.isConnected() + " activate: " + options.contains(FlagSet.Flag.ACTIVATED));
                return false;
            }
            String serialNumber = queryDeviceSerial();

            // An interrupt means ConfigThread was replaced or the connection closed, so setup is
            // abandoned.
            if (Thread.currentThread().isInterrupted()) {
                return false;
            }

            if (serialNumber != null) {
                deviceInfo = new KDCDeviceInfo(serialNumber);
                if (deviceInfo.getModel() != DeviceModel.UNKNOWN) {
                    break;
                } else {
                    Log.e("KDCReader", "Detected as unknown device");
                    deviceInfo = null;
                }
            }
        }

        if (deviceInfo != null && deviceInfo.getModel() != DeviceModel.UNKNOWN) {
            if (!isPosDevice()) {
                Log.i("KDCReader", "Non POS device");
                if (!connection.isConnected()) {
                    return false;
                }
                String deviceVersion = queryFirmwareVersion();
                if (deviceInfo != null) {
                    deviceInfo.setFirmwareVersion(deviceVersion);
                }

                if (!connection.isConnected()) {
                    return false;
                }
                // The result is ignored; deviceInfo records packet data either way.
                setDataFormat(DataFormat.PACKET_DATA);

                if (deviceInfo != null) {
                    if (deviceInfo.hasMsr()) {
                        if (!connection.isConnected()) {
                            return false;
                        }
                        setGnMdsMode(MsrDataType.PACKET);
                    }
                    deviceInfo.setPacketType(DataFormat.PACKET_DATA);

                    if (deviceInfo.hasNfc()) {
                        if (!connection.isConnected()) {
                            return false;
                        }
                        setRfidSwitch(true);
                    }

                    if (deviceInfo.hasUhf()) {
                        if (!connection.isConnected()) {
                            return false;
                        }
                        // The UHF recovery query result is stored as the verified flag.
                        deviceInfo.setVerified(supportsUsbRecovery());
                    }
                }
                Log.i("KDCReader", "Non POS device init done");
            } else {
                Log.i("KDCReader", "POS device");
            }

            // For a Bluetooth device the Bluetooth name and address fields take its name and
            // address, and for non-POS devices the Bluetooth version field takes the "bTV" reply.
            // Otherwise these fields are set to empty strings.
            if (deviceInfo != null && deviceInfo.isNotKbmxp67Model()) {
                try {
                    KDCDevice<?> currentDevice = getCurrentDevice();
                    // A cast failure or any other exception here is logged and falls through to
                    // the empty values below.
                    if (currentDevice != null && currentDevice.getType().equals("BLUETOOTH")) {
                        BluetoothDevice device = (BluetoothDevice) currentDevice.getDevice();
                        deviceInfo.setBluetoothName(device.getName());
                        deviceInfo.setBluetoothAddress(device.getAddress());

                        if (!isPosDevice()) {
                            if (!connection.isConnected()) {
                                return false;
                            }
                            String bluetoothVersion = getBluetoothVersion();
                            deviceInfo.setBluetoothVersion(bluetoothVersion);
                        }
                        bluetoothIdentified = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (!bluetoothIdentified) {
                    deviceInfo.setBluetoothName("");
                    deviceInfo.setBluetoothAddress("");
                    if (!isPosDevice()) {
                        deviceInfo.setBluetoothVersion("");
                    }
                }
            }
            // Caching the result on the connection lets a later configure call on the same link
            // skip the queries.
            if(this.connection != null) {
                this.connection.setDeviceInfo(deviceInfo);
            }
            return true;
        }
        return false;
    }

    /**
     * Queues the event with its device and the connection current on arrival, then drains the
     * queue in order; if another thread empties it first, the failing remove ends this call. Event
     * 3 starts ConfigThread and leaves the listener call to it. Events 0, 4 and 5 clear that
     * connection's cached info and wake all waiters, 4 also clearing stopRequested. Event 6
     * reconfigures on this thread and wakes connection waiters; other codes only reach the
     * listener.
     */
    @Override
    public void onConnectionChangedEx(KDCDevice kdcDevice, int eventCode) {
        Log.i("KDCReader", "ConnectionChangedEx (" + eventCode + ")");
        deviceQueue.add(kdcDevice);
        eventQueue.add(eventCode);
        connectionQueue.add(connection);

        while (!eventQueue.isEmpty()) {
            boolean enable = true;
            int event;
            KdcConnection conn;
            KDCDevice queuedDevice;
            try {
                event = eventQueue.remove(0);
                conn = connectionQueue.remove(0);
                queuedDevice = deviceQueue.remove(0);
            } catch (ArrayIndexOutOfBoundsException e) {
                return;
            }
            BluetoothDevice device = null;
            if (queuedDevice != null && queuedDevice.getType().equals("BLUETOOTH")) {
                try {
                    device = (BluetoothDevice) queuedDevice.getDevice();
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
            }
            if (event == 3) {
                // connected: configure the reader in the background
                if (conn != null) {
                    // The connection's own device becomes the current one before configuration
                    // reads it.
                    setCurrentDevice(conn.getDevice());
                }
                if (configThread != null) {
                    configThread.interrupt();
                }
                configThread = new ConfigThread(this, conn, queuedDevice);
                configThread.start();
                enable = false;
            } else if (event == 0 || event == 4 || event == 5) {
                if (conn != null) {
                    conn.setDeviceInfo(null);
                }
                if (event == 0) {
                    interruptAndWakeWaiters();
                } else if (event == 4) {
                    interruptAndResetWaiters();
                } else {
                    wakeAllWaiters();
                }
            } else if (event == 6) {
                configureReader(conn);
                connectionLock.lock();
                try {
                    connectionCondition.signalAll();
                } finally {
                    connectionLock.unlock();
                }
            }
            if (enable) {
                notifyConnectionChanged(queuedDevice, device, event);
            }
        }
    }

    /**
     * Disconnects, then connects the given device, choosing SMART for LE or dual-mode devices on
     * API 18 or later and CLASSIC otherwise; in auto mode the subtype also picks the connection
     * mode. Returns the result of connect() without waiting for configuration; a null device
     * returns false after the disconnect.
     */
    public boolean connectToDevice(BluetoothDevice bluetoothDevice) {
        boolean success = false;
        disconnect();
        if (bluetoothDevice == null) {
            return false;
        }

        boolean smart = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                && (bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE || bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL);
        synchronized (this) {
            stopRequested = false;
            KDCDevice<BluetoothDevice> kdcDevice = new KDCDevice<>("BLUETOOTH",
                    smart ? "SMART" : "CLASSIC", bluetoothDevice);
            kdcDevice.setDeviceName(bluetoothDevice.getName());
            kdcDevice.setKdcName(bluetoothDevice.getName());
            setCurrentDevice(kdcDevice);
            setConnectionModeFor(kdcDevice);
            if (connection != null) {
                success = connection.connect(getCurrentDevice());
            }
        }
        return success;
    }

    // tries the paired KDC devices one after another
    public boolean connectBondedDevices() {
        // Each attempt blocks in connectDevice until the connection is signalled; the loop ends at
        // the first success, a stop request or an interrupt. Any exception ends the search and
        // returns false.
        boolean success = false;
        boolean smart;

        ArrayList<BluetoothDevice> deviceList = getPairedKdcDevices();
        try {
            for (BluetoothDevice device : deviceList) {
                smart = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        && (device.getType() == BluetoothDevice.DEVICE_TYPE_LE || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL);

                KDCDevice<BluetoothDevice> kdcDevice = new KDCDevice<>("BLUETOOTH",
                        smart ? "SMART" : "CLASSIC", device);
                kdcDevice.setDeviceName(device.getName());
                kdcDevice.setKdcName(device.getName());

                setCurrentDevice(kdcDevice);
                success = connectDevice(getCurrentDevice());
                if (success) {
                    break;
                }
                if (stopRequested || Thread.currentThread().isInterrupted()) {
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Sends GMC0; true only for a successful reply.
     */
    public boolean clearCounter() {
        ResponseData response = sendCommand(new CommandPacket("GMC0"));
        return response.isComplete();
    }

    /**
     * Acts only in auto mode and outside the service mode: SMART selects BLE, USBDEVICE selects
     * USB host, anything else classic Bluetooth.
     */
    private void setConnectionModeFor(KDCDevice kdcDevice) {
        if (options.contains(FlagSet.Flag.AUTO_CONNECTION_MODE)) {
            if (getConnectionMode() != ConnectionType.EZVSP) {
                switch (kdcDevice.getSubType()) {
                    case "SMART":
                        setConnectionMode(ConnectionType.BLUETOOTH_SMART);
                        break;

                    case "USBDEVICE":
                        setConnectionMode(ConnectionType.USB_HOST);
                        break;

                    default:
                        setConnectionMode(ConnectionType.BLUETOOTH_CLASSIC);
                        break;
                }
            }
        }
    }

    /**
     * Suspends the link, clears cached info, picks the mode for the device and starts connecting,
     * then waits on connectionCondition. setConnectionModeFor may replace the connection, so
     * connect() runs on the new one. Returns whether the connection present after the wake-up is
     * connected.
     */
    private boolean connectDevice(KDCDevice device) {
        if (connection == null) {
            Log.i("KDCReader", "connection is null");
            return false;
        }
        synchronized (this) {
            connection.setSuspended(true);
            connection.setDeviceInfo(null);
            stopRequested = false;
            setConnectionModeFor(device);

            if (!connection.connect(device)) {
                return false;
            }
        }
        connectionLock.lock();
        try {
            // No timeout: only ConfigThread success, resetConnectionState with signal, event 6,
            // signalAllLocks or a spurious wake-up end this wait.
            connectionCondition.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } finally {
            connectionLock.unlock();
        }
        // Read once into a local, since another thread may set connection to null.
        KdcConnection conn = connection;
        return conn != null && conn.isConnected();
    }

    /**
     * Same wake-up as interruptAndWakeWaiters, without interrupting configuration.
     */
    private void wakeAllWaiters() {
        long start = System.currentTimeMillis();
        KdcLogger.log(LogCategory.KDC_READER_LOCK, "KDCReader", "cmdLock cnt:" + commandLock.getHoldCount() + " connLock cnt:" + connectionLock.getHoldCount());
        signalAllLocks();
        long usedTime = System.currentTimeMillis() - start;
        KdcLogger.log(LogCategory.KDC_READER_LOCK, "KDCReader", "The time used to send signal all " + usedTime + "ms");
    }

    /**
     * Routes each chunk by device kind: the framed parser when deviceInfo reports POS, the wedge
     * parser otherwise, including before configuration has identified the device.
     */
    @Override
    public void onDataReceived(byte[] dataByte, int length) {
        if (isPosDevice()) {
            processProtocolBytes(dataByte, length);
        } else {
            processWedgeBytes(dataByte, length);
        }
    }

    /****************************************************************************************
     * Reads the serial number of the device.
     *
     * @return the serial number, or null if the command failed
     */
    String queryDeviceSerial() {
        // Sends "M" after a wake-up; configureReader builds KDCDeviceInfo from this text.
        ResponseData response = sendCommand(new CommandPacket("M"));
        if (response.isComplete()) {
            return response.getText();
        }
        return null;
    }
}
