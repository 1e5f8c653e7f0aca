/*
 * Logs each activity lifecycle event as one line: the activity's local class name followed by the
 * event name. For create and save-state events, logActivityInfo adds a timestamp, the class name
 * again and the Bundle's Integer, Boolean and String values. Every callback does nothing when the
 * logger is null.
 */
package com.solmevik.scanseries;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.solmevik.scanseries.util.CommonUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.logging.Logger;

public class ScanSeriesActivityTracker implements Application.ActivityLifecycleCallbacks {
    Logger logger;
    /**
     * Typed as Context, although the constructor accepts only a ScanSeriesApplication. It is used
     * only to let CommonUtils format the timestamp.
     */
    Context context;

    public ScanSeriesActivityTracker( Logger log, ScanSeriesApplication context) {
        logger = log;
        this.context = context;
    }


    /**
     * Date and time of the same instant are joined with no space. Keys are not written, and each
     * key adds a comma even when its value is null or of another type, so an Integer 5 plus a Long
     * gives "5,,". A null bundle leaves that part empty.
     */
    private String logActivityInfo(Activity activity, Bundle bundle, String savedData) {
        StringBuilder sbBundle = new StringBuilder();
        if (bundle != null) {

            Set<String> keys = bundle.keySet();
            for (String key : keys) {

                Object entry =  bundle.get(key);

                if (entry != null) {
                    if ( entry instanceof Integer ) {
                        sbBundle.append( String.format("%s",  entry ));
                    } else if ( entry instanceof Boolean ) {
                        sbBundle.append( String.format("%s",  entry ));
                    } else if ( entry instanceof String ) {
                        sbBundle.append( String.format("%s",  entry ));
                    }
                }
                sbBundle.append(",");
            }

        }

        long currentTime = Calendar.getInstance().getTimeInMillis();
        return String.format("%s %s %s %s" ,
                CommonUtils.formatDate( context, new Date(currentTime) ) + CommonUtils.formatDateTime( context, new Date(currentTime) ),
                activity.getLocalClassName(),
                savedData,
                sbBundle.toString());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedData) {
        if ( logger != null ) {
            // The class name appears twice in this line, once here and once inside
            // logActivityInfo's result.
            String activityData = String.format("%s %s" ,
                    activity.getLocalClassName(),
                    logActivityInfo(activity,savedData ,"Created")
            );
            logger.info(activityData);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if ( logger != null ) {
            String activityData = String.format("%s %s" ,
                    activity.getLocalClassName(),
                    "Destroyed"
            );
            logger.info(activityData);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if ( logger != null ) {
            String activityData = String.format("%s %s" ,
                    activity.getLocalClassName(),
                    "Paused"
            );
            logger.info(activityData);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if ( logger != null ) {
            String activityData = String.format("%s %s" ,
                    activity.getLocalClassName(),
                    "Resumed"
            );
            logger.info(activityData);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedData) {
        if ( logger != null ) {
            String activityData = String.format("%s %s" ,
                    activity.getLocalClassName(),
                    logActivityInfo(activity,savedData ,"SaveInstanceState")
            );
            logger.info(activityData);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if ( logger != null ) {
            String activityData = String.format("%s %s" ,
                    activity.getLocalClassName(),
                    "Started"
            );
            logger.info(activityData);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if ( logger != null ) {
            String activityData = String.format("%s %s" ,
                    activity.getLocalClassName(),
                    "Stopped"
            );
            logger.info(activityData);
        }

    }


}
