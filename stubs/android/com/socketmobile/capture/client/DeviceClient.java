package com.socketmobile.capture.client;

import com.socketmobile.capture.client.callbacks.PropertyCallback;
import com.socketmobile.capture.types.DataSource;
import com.socketmobile.capture.types.DecodedData;
import com.socketmobile.capture.types.Property;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the Socket Mobile Capture SDK's DeviceClient (not Socket Mobile's code): one
 * scanner known to the capture service. With no scanner hardware, the scanner's side is
 * {@link #deliverScan}: a scan is posted as a DataEvent on the EventBus (where the app's
 * {@code @Subscribe onData} methods receive it, as from the SDK) and given to the client's
 * listener. Property requests answer through the PropertyCallback with the values this device
 * was created with.
 */
public class DeviceClient {
    public static final int PROPERTY_POWER_STATE = 65813;
    public static final int PROPERTY_NOTIFICATIONS = 196883;
    public static final int PROPERTY_TRIGGER = 1179653;
    public static final int PROPERTY_DATA_CONFIRMATION = 1245450;

    /** Told when the scanner reports a new battery level. */
    public interface BatteryLevelListener {
        void onBatteryLevelChanged(int batteryLevel);
    }

    private final String name;
    private final int batteryLevel;
    private final int powerState;
    private final int notifications;
    private int dataConfirmation;
    CaptureClient client;

    /**
     * @param batteryLevel packed as the device reports it: byte 1 the level, bytes 2 and 3 the
     *                     lower and upper bound of the range
     */
    public DeviceClient(String name, int batteryLevel, int powerState, int notifications) {
        this.name = name;
        this.batteryLevel = batteryLevel;
        this.powerState = powerState;
        this.notifications = notifications;
    }

    /** The scanner read a barcode: posts it as a DataEvent. */
    public void deliverScan(String data, String symbologyName) {
        DataEvent event = new DataEvent(this, new DecodedData(data, new DataSource(symbologyName)));
        EventBus.getDefault().post(event);
        CaptureClient owner = client;
        if (owner != null && owner.listener != null) {
            owner.listener.onData(event);
        }
    }

    public void open() {
        if (client != null) {
            client.postDeviceState(this, DeviceState.OPEN);
            client.postDeviceState(this, DeviceState.READY);
        }
    }

    public void getBatteryLevel(PropertyCallback callback) {
        callback.onComplete(null, new Property(Property.BATTERY_LEVEL_DEVICE, batteryLevel));
    }

    public void getPowerState(PropertyCallback callback) {
        callback.onComplete(null, new Property(PROPERTY_POWER_STATE, powerState));
    }

    public void getNotifications(PropertyCallback callback) {
        callback.onComplete(null, new Property(PROPERTY_NOTIFICATIONS, notifications));
    }

    /** Local data confirmation: 4 beeps, 16 vibrates (as the app passes them). */
    public void setDataConfirmationAction(int action) {
        dataConfirmation = action;
    }

    /** Soft trigger: the scanner starts a read; its barcode arrives later as a DataEvent. */
    public void triggerScan(PropertyCallback callback) {
        callback.onComplete(null, new Property(PROPERTY_TRIGGER, 1));
    }
}
