/*
 * Keeps one process-wide helper for a shared SQLite file, built lazily by createInstance and
 * released by closeDb, plus a public constructor that wraps an already open database for backup
 * work. createInstance first makes sure the directory and a database file exist under the device
 * data directory, then builds the singleton, whose table list holds InspectionLink. The query
 * helpers catch and log SQLException and then return null, so callers must check for null.
 * createBackupInspectInstance makes a separate helper outside the singleton.
 */
package com.solmevik.brforms.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.solmevik.brforms.api.InspectionLink;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

public class SharedDBHelper extends GenericDBHelper {

    /**
     * Null until createInstance runs and again after closeDb.
     */
    private static SharedDBHelper sharedDBHelper = null;

    // name of the database file
    private static final String DATABASE_NAME = "SharedDataDB.sqlite";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 1;

    private static final String TAG = "SharedDBHelper";

    public SharedDBHelper(Context context, SQLiteDatabase sqLiteDatabase) {
        // Takes the path and version of the open database; version 0, a file never given one, is
        // passed as 1 so the helper never receives 0.
        super(context, sqLiteDatabase.getPath(), sqLiteDatabase.getVersion() == 0 ? 1 : sqLiteDatabase.getVersion());
        this.context = context;
    }


    private SharedDBHelper(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);

        // Only this constructor registers InspectionLink; the wrapping constructor leaves
        // tableList as the superclass sets it up.
        tableList.add(InspectionLink.class);
    }

    public static void closeDb(){
        if(sharedDBHelper != null){
            sharedDBHelper.close();
            // Clearing the field makes the next createInstance build a new helper instead of
            // returning the closed one.
            sharedDBHelper = null;
        }
    }

    private static void copyFile(InputStream in, FileOutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }


    public static SharedDBHelper createInstance(Context context){
        if(sharedDBHelper == null) {

            // The result is e.g. "/data" +
            // "/data/com.solmevik.ScanSeries/databases/SharedDataDB.sqlite", that is
            // /data/data/com.solmevik.ScanSeries/databases/SharedDataDB.sqlite.
            File dataDir = Environment.getDataDirectory();
            //Use to create local copy
            String LOCAL_DATABASE_LOCATION = "/data/com.solmevik.ScanSeries/databases";

            String dbpath = String.format("%s/%s", LOCAL_DATABASE_LOCATION, DATABASE_NAME);

            try {
                File dir = new File(dataDir, LOCAL_DATABASE_LOCATION);
                // mkdirs also creates missing parents; its result is not checked, and a failure
                // surfaces when the file is opened below.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File currentDB = new File(dataDir, dbpath);
                if (!currentDB.exists()) {
                    // Opening and closing at once leaves an empty database file at that path.
                    SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(currentDB, null);
                    database.close();
                }
            } catch (Exception e) {
                // Failures are only logged; the helper is still created below.
                Log.e(TAG, "create shared db: " + e.getMessage());
            }

            sharedDBHelper = new SharedDBHelper(context);
        }

        // Runs on every call, so write-ahead logging is turned off even when the singleton already
        // existed.
        sharedDBHelper.setWriteAheadLoggingEnabled(false);
        return sharedDBHelper;
    }


    public <T> List<T> getDatabaseList(Class<T> entity) {

        // Stays null if the query throws; a table with no rows gives an empty list.
        List<T> selectWhereMatchList = null;
        try{
            // Unlike the filtered version, this does not create a missing table, so querying one
            // ends in the catch and returns null.
            Dao<T, Integer> dao = getObjectDao(entity);
            QueryBuilder<T, Integer> qb = dao.queryBuilder();
            PreparedQuery<T> pq = qb.prepare();
            selectWhereMatchList = dao.query(pq);
        }
        catch (SQLException e){
            Log.e(TAG, "" + e.getMessage());

        }

        return selectWhereMatchList;
    }

    public <T> List<T> getDatabaseListFiltered(Class<T> entity,
                                               String column, String match) {

        List<T> selectWhereMatchList = null;
        try{
            // Uses this helper's own database. The table is
            // created on demand so a first query does not fail.
            if(!tableExists(entity))
                createTable(entity);
            Dao<T, Integer> dao = getObjectDao(entity);
            QueryBuilder<T, Integer> qb = dao.queryBuilder();
            Where<T, Integer> whereNext = qb.where();
            // Only rows whose column equals match exactly are returned; column is the database
            // column name.
            whereNext.eq(column, match);
            PreparedQuery<T> pq = qb.prepare();
            selectWhereMatchList = dao.query(pq);
        }
        catch (SQLException e){
            Log.e(TAG, "" + e.getMessage());

        }

        return selectWhereMatchList;
    }

    public String getDatabasePath(){
        return getSQLiteDatabase().getPath();
    }

    public <T> Dao<T, Integer> getListDao(Class<T> type) throws SQLException {
        return getDao(type);
    }


    public static SharedDBHelper createBackupInspectInstance(Context context, SQLiteDatabase sqLiteDatabase){
        // A new helper on every call, not stored in the singleton, so closeDb does not close it
        // and the caller must.
        return new SharedDBHelper(context, sqLiteDatabase);
    }

    @Override
    public void close() {
        // Closes the database only; the static singleton keeps its reference, which closeDb
        // clears.
        super.close();
    }
}
