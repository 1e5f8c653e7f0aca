/*
 * Writes tagged event messages as BREvent rows through a GenericDBHelper and also echoes them to
 * logcat. Event maps the enum kind to a type label, and each public wrapper passes its label to
 * EventLog. EventLog then builds the row, creates the table if it is missing and inserts the row.
 * A null helper turns every call into a no-op.
 */
package com.solmevik.scanseries.db;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogEvent {
    /**
     * The InspectDBHelper is handed on to parameters typed GenericDBHelper, so it must be a
     * subtype of that class.
     */
    public static void Event( InspectDBHelper databaseHelper, BREventType eventType, String Event ) {
        switch(eventType) {
            case UI:
                UIEvent( databaseHelper, Event );
                break;
            case Workflow:
                WorkFlowEvent( databaseHelper, Event );
                break;
            case API:
                APIEvent( databaseHelper, Event );
                break;
            default:
                EventLog( databaseHelper, "Generic", Event );
        }

    }

    public enum BREventType {
       UI,
       API,
       Workflow
    }

    private LogEvent() {
    }

    public static void APIEvent( GenericDBHelper databaseHelper, String Event ) {
        EventLog( databaseHelper, "API", Event );
    }

    public static void UIEvent( GenericDBHelper databaseHelper, String Event ) {
        EventLog( databaseHelper, "UI", Event );
    }

    public static void WorkFlowEvent( GenericDBHelper databaseHelper, String Event ) {
        EventLog( databaseHelper, "Workflow", Event );

    }

    private static void EventLog( GenericDBHelper databaseHelper, String type, String event ) {
        if( databaseHelper != null ) {
            BREvent eventEntry = new BREvent();
            Date d = new Date();
            // The stamp is kept in whole seconds, so 5,999 ms since the epoch truncates to 5.
            eventEntry.timeStamp = d.getTime() / 1000;
            // KK gives the hour as 00-11 with a for AM/PM, and Z gives the numeric zone offset; a
            // new formatter is built on each call.
            eventEntry.timeString = new SimpleDateFormat("MM/dd/yyyy KK:mm:ss a Z").format(d);
            eventEntry.eventMessage = event;
            eventEntry.eventType = type;
            String msgLog = String.format("Logging event: %s for type: %s at %s", event, type, eventEntry.timeString );

            Log.d( "EventLog", msgLog);
            try {
                if( !databaseHelper.tableExists( BREvent.class )) {
                    databaseHelper.createTable(BREvent.class);
                }
                databaseHelper.insertSingleDatabaseRowNoAppId( BREvent.class,  eventEntry);
            } catch( Exception e) {
                // Table layout is outdated: recreate it and retry the insert
                if( e.getMessage().contains("no column" )) {
                    // This retry runs inside the catch block rather than the try, so an exception
                    // it throws reaches the caller.
                    databaseHelper.dropTable(BREvent.class);
                    databaseHelper.createTable( BREvent.class );
                    databaseHelper.insertSingleDatabaseRowNoAppId( BREvent.class, eventEntry);
                } else {
                    e.printStackTrace();
                }
            }
        }
    }
}
