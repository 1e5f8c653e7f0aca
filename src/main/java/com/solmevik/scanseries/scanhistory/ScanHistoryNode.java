/*
 * Represents one entry in the scan history tree by wrapping an arbitrary object, such as an app,
 * building or device, together with display text. The view type is handed to the RecyclerViewItem
 * base. The device helpers read string flags from a wrapped ScanHistoryDevice, and compareTo
 * orders app nodes by a fixed ranking of app names.
 */
package com.solmevik.scanseries.scanhistory;

import com.solmevik.scanseries.scanhistory.models.RecyclerViewItem;
import com.solmevik.scanseries.scanhistory.xml.ScanHistoryDevice;

public class ScanHistoryNode extends RecyclerViewItem implements Comparable<ScanHistoryNode> {
    /**
     * Package-private so the adapter can read it directly. Its runtime type decides the icon,
     * title and subtitles shown for the row.
     */
    Object object;
    String text = "";
    String secondText = "";

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public void setText(String text) {
        this.text = text;
    }



    public String getSecondText() {
        return secondText;
    }

    public String getText() {
        return text;
    }



    protected ScanHistoryNode(int viewType) {
        super(viewType);
    }

    /**
     * Maps the known app names to ranks 0 through 5. Any other name gets 99, so it sorts after all
     * of the known apps.
     */
    private Integer getAppOrder( String appName ) {
        Integer order = 99;
        switch( appName ) {
            case "FireScan":
                order = 0;
                break;

            case "SafetyScan":
                order = 1;
                break;

            case "SprinklerScan":
                order = 2;
                break;

            case "SuppressionScan":
                order = 3;
                break;

            case "SecurityScan":
                order = 4;
                break;

            case "HVACScan":
                order = 5;
                break;

            default:
                break;
        }
        return order;

    }

    private boolean isDevice( ) {
        boolean result = false;
        if( object != null ) {
            result = this.object instanceof ScanHistoryDevice;
        }
        return result;
    }

    /**
     * True only for a device node whose passed value is exactly the string "true", case-sensitive.
     */
    public boolean isDevicePassed(  ) {
        boolean result = false;
        if( isDevice() ) {
            ScanHistoryDevice device = (ScanHistoryDevice) object;
            result = device.getPassed().equals("true");
        }
        return result;
    }

    /**
     * True only for a device node whose tested value is exactly "true". Every other node reports
     * false.
     */
    public boolean isDeviceTested( ) {
        boolean result = false;
        if( isDevice() ) {
            ScanHistoryDevice device = (ScanHistoryDevice) object;
            result = device.getTested().equals("true");
        }
        return result;
    }


    @Override
    public int compareTo(ScanHistoryNode o) {
        int result = 0;
        Object object = this.object;
        if (object instanceof BRApp) {
            BRApp brApp = (BRApp) object;
            object = o.object;
            if (object instanceof BRApp) {
                BRApp otherApp = (BRApp) object;

                Integer appOrder = getAppOrder( brApp.getName() );
                Integer otherAppOrder = getAppOrder( otherApp.getName() );
                if ( appOrder != otherAppOrder ) {
                    result = appOrder - otherAppOrder;
                }


            }
        }

        return result;
    }
}
