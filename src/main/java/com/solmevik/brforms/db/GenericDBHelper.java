package com.solmevik.brforms.db;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * The forms module's ORMLite helper (bri.sqlite, SharedDataDB.sqlite). It has the scanseries helper's
 * API, plus the two queries the forms data needs without an application id.
 */
public class GenericDBHelper extends com.solmevik.scanseries.db.GenericDBHelper {

    public GenericDBHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, databaseVersion);
    }

    /** Rows matching every column/value pair (null matches IS NULL), ordered by orderBy. */
    public <T> List<T> getDatabaseListMultiFilteredAndOrderBy(Class<T> theClass, HashMap<String, Object> whereClause,
                                                              String orderBy, boolean ascending) {
        return getDatabaseListMultiFilteredAndOrderByNoAppId(theClass, whereClause, orderBy, ascending);
    }

    /**
     * The links of one scanseries inspection (appId, inspection id) that have a value in column, e.g. the
     * forms inspections already uploaded for it.
     */
    public <T> List<T> getDatabaseCustomLinkedInspection(Class<T> theClass, String column, String appId,
                                                         String scanseriesInspectionId) {
        HashMap<String, Object> where = new HashMap<String, Object>();
        where.put("appId", appId);
        where.put("scanseriesinspectionid", scanseriesInspectionId);
        return getDatabaseListMultiFilteredNoAppIdWithNotNull(theClass, where, column);
    }
}
