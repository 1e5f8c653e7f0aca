/*
 * Manages a single shared ORMLite helper for bri.sqlite. On the first createInstance call it
 * copies the database bundled as a raw resource into the app's database path, if no file is there
 * yet, and then builds the helper with six table classes added. The generic query methods build an
 * ORMLite Where clause, log any SQLException and return null, so callers can tell a failed query
 * from an empty list. A second public constructor wraps an already opened SQLiteDatabase by its
 * path, outside the singleton, and adds no table classes. closeDb clears the singleton, so the
 * next createInstance opens the file again and copies it again if it has been removed.
 */
package com.solmevik.brforms.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.solmevik.ScanSeries.R;
import com.solmevik.scanseries.db.UserToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BRFormsDBHelper extends GenericDBHelper {

    /**
     * Shared instance created lazily by createInstance and cleared by closeDb.
     */
    static private BRFormsDBHelper brFormsDBHelper = null;

    private static final String TAG = "BRFormsDBHelper";

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "bri.sqlite";

    /**
     * Only reached through createInstance; the classes added here go into the inherited tableList.
     */
    private BRFormsDBHelper(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);

        tableList.add(UserSession.class);
        tableList.add(UserToken.class);
        tableList.add(FormListEntry.class);
        tableList.add(Form_Def.class);
        tableList.add(Form_Insp.class);
        tableList.add(InspectionMainRecords.class);
    }

    /**
     * Closing and clearing together mean the next createInstance opens a fresh helper instead of
     * returning a closed one.
     */
    public static void closeDb() {
        if (brFormsDBHelper!=null) {
            brFormsDBHelper.close();
            brFormsDBHelper = null;
        }
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Unlike the query helpers below, SQLException propagates to the caller here.
     */
    public <T> Dao<T, Integer> getListDao(Class<T> tableClass)  throws
            SQLException {
        return getDao(tableClass);
    }


    // gets elements within the range
    public <T> List<T> getTableFormDefList(Class<T> tableClass, int formID, int version, int fromElementOrder, int toElementOrder)
    {
        // Stays null only when the query throws; if no rows match, the DAO returns an empty list.
        List<T> result = null;

        try {
            Dao<T, Integer> tDao = getObjectDao(tableClass);

            QueryBuilder<T, Integer> tBuilder = tDao.queryBuilder();

            Where<T, Integer> tWhere = tBuilder.where();

            // Both bounds are exclusive: fromElementOrder 5 and toElementOrder 10 return elements
            // 6 to 9 of that form version.
            tWhere.and(tWhere.eq("FormID", formID),
                    tWhere.eq("Version", version),
                    tWhere.gt("elementOrder", fromElementOrder),
                    tWhere.lt("elementOrder", toElementOrder)
                    );


            PreparedQuery<T> tPreparedQuery = tBuilder.prepare();
            result = tDao.query(tPreparedQuery);
        }
        catch (SQLException ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
        return result;
    }

    // returns the first element of type 26 after the given element order
    public <T> T getTableFormDefEnd(Class<T> tableClass, int formID, int version, int fromElementOrder)
    {
        T result = null;

        try {
            Dao<T, Integer> tDao = getObjectDao(tableClass);

            QueryBuilder<T, Integer> tBuilder = tDao.queryBuilder();
            Where<T, Integer> tWhere = tBuilder.where();

            tWhere.and(tWhere.eq("FormID", formID),
                    tWhere.eq("Version", version),
                    tWhere.eq("elementType", 26),
                    tWhere.gt("elementOrder", fromElementOrder)
            );


            PreparedQuery<T> tPreparedQuery = tBuilder.prepare();
            List<T> list = tDao.query(tPreparedQuery);
            // No ordering is set on the query, so the row taken is the first one the database
            // returns.
            if (list != null && list.size() > 0) {
                result = list.get(0);
            }
        }
        catch (SQLException ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
        return result;
    }

    /**
     * Builds an unfiltered query, so every row of the table is returned.
     */
    public <T> List<T> getFormList(Class<T> tableClass)
    {
        List<T> result = null;

        try {
            Dao<T, Integer> tDao = getObjectDao(tableClass);
            QueryBuilder<T, Integer> tBuilder = tDao.queryBuilder();
            PreparedQuery<T> tPreparedQuery = tBuilder.prepare();
            result = tDao.query(tPreparedQuery);
        }
        catch (SQLException ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
        return result;
    }

    /**
     * Matches on the "formID" column through the inherited AND filter and returns the first match,
     * or null if none is found or the lookup yields null.
     */
    public FormListEntry getFormListEntry(int formID)
    {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("formID", formID);
        List<FormListEntry> list = getDatabaseListMultiFilteredAnd(FormListEntry.class, args);
        if(list != null && list.size()>0)
            return list.get(0);
        return null;
    }

    public <T> List<T> getDatabaseListFiltered(Class<T> tableClass, String fieldname, String fieldvalue)
    {
        List<T> result = null;

        try {
            Dao<T, Integer> tDao = getObjectDao(tableClass);
            QueryBuilder<T, Integer> tBuilder = tDao.queryBuilder();
            Where<T, Integer> tWhere = tBuilder.where();

            // A single equality test; the value is compared as the string given.
            tWhere.eq(fieldname, fieldvalue);

            PreparedQuery<T> tPreparedQuery = tBuilder.prepare();
            result = tDao.query(tPreparedQuery);
        }
        catch (SQLException ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
        return result;
    }

    /**
     * Each map entry becomes a condition joined by AND, and a null value becomes IS NULL, so
     * {"FormID": 3, "status": null} gives FormID = 3 AND status IS NULL; orderByColumn must be
     * non-null, and an empty string skips ordering.
     */
    public <T> List<T> getDatabaseListMultiFilteredAndOrderByNoAppId(Class<T> tableClass, HashMap<String, Object> arguments, String orderByColumn, boolean orderByAscending)
    {
        List<T> result = null;

        try {
            Dao<T, Integer> tDao = getObjectDao(tableClass);
            QueryBuilder<T, Integer> tBuilder = tDao.queryBuilder();
            Where<T, Integer> tWhere = tBuilder.where();

            // ORMLite's no-argument and() joins the clause before it with the one after, so it is
            // only inserted between entries.
            boolean isFirst = true;
            for (Map.Entry<String, Object> entry : arguments.entrySet()) {
                if(!isFirst)
                    tWhere.and();
                else
                    isFirst = false;

                if(entry.getValue() == null)
                    tWhere.isNull(entry.getKey());
                else
                    tWhere.eq(entry.getKey(), entry.getValue());
            }

            if(orderByColumn.isEmpty() == false) {
                tBuilder.orderBy(orderByColumn, orderByAscending);
            }

            PreparedQuery<T> tPreparedQuery = tBuilder.prepare();
            result = tDao.query(tPreparedQuery);
        }
        catch (SQLException ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
        return result;
    }

    /**
     * A null map returns null without querying; otherwise the work goes to the inherited AND
     * filter.
     */
    public <T> List<T> getDatabaseListMultiFilteredNoAppId(Class<T> tableClass, HashMap<String, Object> arguments)
    {
        if(arguments != null)
            return getDatabaseListMultiFilteredAnd(tableClass, arguments);

        return null;
    }

    /**
     * Returns a new helper on every call and does not touch the shared instance.
     */
    public static BRFormsDBHelper createBackupInspectInstance(Context context, SQLiteDatabase database) {
        return new BRFormsDBHelper(context,database);
    }

    public BRFormsDBHelper(Context context, SQLiteDatabase database) {
        // A database whose version is 0 is passed on as version 1, so the superclass always
        // receives a version of at least 1.
        super(context,database.getPath(), database.getVersion() == 0 ? 1 : database.getVersion());
        this.context = context;
    }

    /**
     * Returns the shared helper, creating it and copying the bundled database on the first call
     * only.
     */
    public static BRFormsDBHelper createInstance(Context context) {
        if (brFormsDBHelper == null) {
            final String DATABASES_PATH = "/data/com.solmevik.ScanSeries/databases";

            File rootPath = Environment.getDataDirectory();
            String srcPath = String.format("%s/%s", DATABASES_PATH,DATABASE_NAME);

            try {
                // The copy goes where the helper opens the database (the app's database path).
                File dir = context.getDatabasePath(DATABASE_NAME).getParentFile();
                // The parent folder may not exist on first run, and FileOutputStream cannot create
                // missing directories.
                if(!dir.exists()){
                    dir.mkdirs();
                }

                // copy the bundled database on first use
                File mainDatabaseExists = context.getDatabasePath(DATABASE_NAME);
                // The copy happens only when the file is absent, so an existing database is never
                // overwritten.
                if(!mainDatabaseExists.exists()) {
                    Log.v("copyMainDatabase", String.format("Copying %s", DATABASE_NAME));
                    try (InputStream src_file = context.getResources().openRawResource(R.raw.bri);
                         final FileOutputStream dest_file = new FileOutputStream(mainDatabaseExists)) {
                        copyFile(src_file, dest_file);
                    } catch (IOException e) {
                        // Deletes a partly written file so the next call copies again instead of
                        // opening a truncated database.
                        mainDatabaseExists.delete();
                        throw e;
                    }
                }
            } catch (Exception e) {
                // A failed copy is only logged; the helper below is still created.
                Log.e(TAG,"copyMainDatabase: " + e.getMessage());
            }

            brFormsDBHelper = new BRFormsDBHelper(context);
        }
        return brFormsDBHelper;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and writes only the bytes actually read;
     * the caller closes both streams.
     */
    private static void copyFile(InputStream in, FileOutputStream out) throws IOException {
        final byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Reads the path from the open database; DatabaseBackup uses it to find the file to gzip.
     */
    public String getDatabasePath() {
        return getSQLiteDatabase().getPath();
    }


}
