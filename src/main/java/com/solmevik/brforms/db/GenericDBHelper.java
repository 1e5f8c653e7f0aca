package com.solmevik.brforms.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The forms module's ORMLite helper (bri.sqlite, SharedDataDB.sqlite), with the same API as
 * scanseries.db.GenericDBHelper for what the forms code calls. The forms tables have no application
 * id, so every query here filters only on the columns given. Tables are created on demand
 * (createTable); onCreate and onUpgrade do nothing.
 */
public class GenericDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "GenericDBHelper";

    protected List<Class<?>> tableList = null;
    protected Context context;

    public GenericDBHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
        this.context = context;
        tableList = new ArrayList<Class<?>>();
    }

    /** ("bri", "123") gives "briBackupDB_123.sqlite". */
    public static String createBackupDatabaseName(String appName, String timeStamp) {
        return String.format("%sBackupDB_%s.sqlite", appName, timeStamp);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
    }

    public <T> Dao<T, Integer> getObjectDao(Class<T> theClass) throws SQLException {
        return getDao(theClass);
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return getWritableDatabase();
    }

    /** Creates the table if it does not exist; 0 when it could not be created. */
    public int createTable(Class<?> dbClass) {
        try {
            return TableUtils.createTableIfNotExists(getConnectionSource(), dbClass);
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage());
            return 0;
        }
    }

    public <T> boolean tableExists(Class<T> theClass) {
        try {
            return getObjectDao(theClass).isTableExists();
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage());
            return false;
        }
    }

    private <T> List<T> queryWhere(Class<T> theClass, HashMap<String, Object> whereClause, String notNullColumn,
                                   String orderBy, boolean ascending) {
        try {
            Dao<T, Integer> dao = getObjectDao(theClass);
            QueryBuilder<T, Integer> builder = dao.queryBuilder();
            Where<T, Integer> where = builder.where();
            int clauses = 0;
            for (Map.Entry<String, Object> item : whereClause.entrySet()) {
                if (item.getValue() == null) where.isNull(item.getKey());
                else where.eq(item.getKey(), item.getValue());
                clauses++;
            }
            if (notNullColumn != null) {
                where.isNotNull(notNullColumn);
                clauses++;
            }
            if (clauses > 1) where.and(clauses);
            if (clauses == 0) builder.setWhere(null);
            if (orderBy != null) builder.orderBy(orderBy, ascending);
            return dao.query(builder.prepare());
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
    }

    /** Rows matching every column/value pair (a null value matches IS NULL); null on error. */
    public <T> List<T> getDatabaseListMultiFilteredAnd(Class<T> theClass, HashMap<String, Object> whereClause) {
        return queryWhere(theClass, whereClause, null, null, true);
    }

    /** As getDatabaseListMultiFilteredAnd; a null map gives null. */
    public <T> List<T> getDatabaseListMultiFilteredNoAppId(Class<T> theClass, HashMap<String, Object> whereClause) {
        if (whereClause == null) return null;
        return queryWhere(theClass, whereClause, null, null, true);
    }

    public <T> List<T> getDatabaseListMultiFilteredAndOrderBy(Class<T> theClass, HashMap<String, Object> whereClause,
                                                              String orderBy, boolean ascending) {
        return queryWhere(theClass, whereClause, null, orderBy, ascending);
    }

    public <T> List<T> getDatabaseListMultiFilteredAndOrderByNoAppId(Class<T> theClass,
                                                                     HashMap<String, Object> whereClause,
                                                                     String orderBy, boolean ascending) {
        return queryWhere(theClass, whereClause, null, orderBy, ascending);
    }

    public <T> List<T> getDatabaseListFiltered(Class<T> theClass, String column, String value) {
        HashMap<String, Object> where = new HashMap<String, Object>();
        where.put(column, value);
        return queryWhere(theClass, where, null, null, true);
    }

    /**
     * The links of one scanseries inspection (its application id and inspection id) that have a value in
     * column, e.g. the forms inspections already uploaded for it.
     */
    public <T> List<T> getDatabaseCustomLinkedInspection(Class<T> theClass, String column, String appId,
                                                         String scanseriesInspectionId) {
        HashMap<String, Object> where = new HashMap<String, Object>();
        where.put("appId", appId);
        where.put("scanseriesinspectionid", scanseriesInspectionId);
        return queryWhere(theClass, where, column, null, true);
    }

    /** Inserts the row (creating the table if needed); the row, with its generated id, or null. */
    public <T> T insertSingleDatabaseRowNoAppId(Class<T> theClass, T itemInserted) {
        try {
            if (!tableExists(theClass)) createTable(theClass);
            getObjectDao(theClass).create(itemInserted);
            return itemInserted;
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
    }

    public <T> boolean updateSingleDatabaseRow(Class<T> theClass, T objectToUpdate) {
        try {
            return getObjectDao(theClass).update(objectToUpdate) > 0;
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage());
            return false;
        }
    }

    public <T> boolean deleteItemNoAppId(Class<T> theClass, T object) {
        try {
            return getObjectDao(theClass).delete(object) > 0;
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage());
            return false;
        }
    }

    /** Runs the SQL through the class's DAO; null when the query fails (a DAO failure is thrown). */
    public <T> GenericRawResults<String[]> queryRaw(Class<T> theClass, String query) throws SQLException {
        Dao<T, Integer> dao = getObjectDao(theClass);
        try {
            return dao.queryRaw(query);
        } catch (SQLException e) {
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
    }

    /** The first column of the first row as a number; -1 when there is none, it is no number, or on error. */
    public long getLongForRawQuery(String query) {
        try {
            android.database.Cursor c = getWritableDatabase().rawQuery(query, null);
            try {
                if (c.moveToFirst() && !c.isNull(0)) return Long.parseLong(c.getString(0));
            } finally {
                c.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return -1;
    }
}
