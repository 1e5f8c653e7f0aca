package com.solmevik.scanseries.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The Class GenericDBHelper.
 */
public class GenericDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "GenericDBHelper";
    /**
     * Resolves to the runtime subclass's simple name, while TAG always stays "GenericDBHelper".
     */
    private final String LOG_TAG = getClass().getSimpleName();

    /** The Constant DB_APPID. */
    public static final String DB_APPID = "appid";

    /** The Constant DB_APPNAME. */
    public static final String DB_APPNAME = "appname";

    /** The Constant DB_LANGUAGE. */
    public static final String DB_LANGUAGE = "language";

    /** The Constant DB_FOREIGN_APPID. */
    public static final String DB_FOREIGN_APPID = "applicationid";

    private static final String DATABASE_NAME = "GenericDB.sqlite";

    // TODO Find out easy way to increment this
    private final static int DATABASE_VERSION = 1;

    /** The context. */
    protected Context context = null;

    /**
     * This list is used to maintain all the tables which have to be created in the database.
     * The user has to add all table classes in this list and call createTables() method to
     * create the tables.
     */
    // @formatter off
    protected List<Class<?>> tableList = null;

    // @formatter on

    private static ScanDBHelper scanDBHelperFire;      // One DB instance per App
    private static ScanDBHelper scanDBHelperSafety;
    private static ScanDBHelper scanDBHelperSprinkler;
    private static ScanDBHelper scanDBHelperSuppression;
    private static ScanDBHelper scanDBHelperSecurity;
    private static ScanDBHelper scanDBHelperHvac;
    private static ScanDBHelper scanSeriesHelper;

    private static InspectDBHelper inspectDBHelperFire;      // One DB instance per App
    private static InspectDBHelper inspectDBHelperSafety;
    private static InspectDBHelper inspectDBHelperSprinkler;
    private static InspectDBHelper inspectDBHelperSuppression;
    private static InspectDBHelper inspectDBHelperSecurity;
    private static InspectDBHelper inspectDBHelperHvac;


    /**
     * Instantiates a new generic db helper with a reference for context.
     *
     * @param context Android Context
     */
    public GenericDBHelper(Context context) {
        // Opens GenericDB.sqlite at version 1. Only this constructor puts queryraw into tableList,
        // so createTables creates it. The raw-query methods still reach it through its DAO either
        // way.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        tableList = new ArrayList<Class<?>>();
         tableList.add(queryraw.class);
    }


    /**
     * Instantiates a new generic db helper with a reference for context.
     *
     * @param context Android Context
     */
    public GenericDBHelper(Context context, String databaseName, int databaseVersion) {
        // This constructor starts with an empty tableList. Subclasses add their own classes before
        // calling createTables.
        super(context, databaseName, null, databaseVersion);
        tableList = new ArrayList<Class<?>>();
    }


    /**
     * Fills tableList for the subclass's database; the base list has nothing to add.
     */
    protected void initializeTableList() {
    }

    /**
     * Static methods
     */
    public static String createBackupDatabaseName(String appName, String timeStamp) {
        // createBackupDatabaseName("FireScan", "123") gives "FireScanBackupDB_123.sqlite".
        return String.format("%sBackupDB_%s.sqlite", appName, timeStamp);
    }


    /**
     * A new helper around the given database on every call. It is not stored in the static fields,
     * so getInspectInstance will not return it.
     */
    public static InspectDBHelper createBackupInspectInstance(Context ctx, SQLiteDatabase database) {
        return new InspectDBHelper(ctx, database);
    }

    public static String createDatabaseName(String appName) {
        // createDatabaseName("FireScan") gives "FireScanDB.sqlite".
        return String.format("%sDB.sqlite", appName);
    }



    /**
     * Same as createBackupInspectInstance: each call builds a new helper that is not cached.
     */
    public static InspectDBHelper createMergeInspectInstance(Context ctx, SQLiteDatabase database) {
        return new InspectDBHelper(ctx, database);
    }

    public static String createSmartBackupDatabaseName(String appName, String timeStamp) {
        // Same pattern with a "smart" prefix: ("FireScan", "123") gives
        // "smartFireScanBackupDB_123.sqlite".
        return String.format("smart%sBackupDB_%s.sqlite", appName, timeStamp);
    }

    /**
     * Gets the single instance for the given app. An object is created only for the first time.
     * Returns the same instance for every other call.
     *
     * @param context the context
     * @param appName the app name
     * @return the ScanDBHelper of the app, or null for an unknown app name
     */
    public static ScanDBHelper createInstance(Context context, String appName) {
        return createAppDatabase(context,appName,DATABASE_VERSION);
    }


    /**
     * Only this entry point holds the class lock. The three-argument variant and both
     * createInstance methods reach the same static fields without it. A null context returns null
     * without touching the cache.
     */
    public static synchronized InspectDBHelper createInspectInstance(Context context, String appName) {

        InspectDBHelper dbHelper = null;
        if (context != null)
        {
            dbHelper = createInspectDatabase(context, appName,DATABASE_VERSION);
        }
        return dbHelper;
    }

    /**
     * Gets the single instance for the given app. An object is created only for the first time.
     * Returns the same instance for every other call.
     *
     * @param context the context
     * @param appName the app name
     * @return the ScanDBHelper of the app, or null for an unknown app name
     */
    public static ScanDBHelper createInstance(Context context, String appName, int DATABASE_VERSION) {
        return createAppDatabase(context,appName,DATABASE_VERSION);
    }

    public static InspectDBHelper createInspectInstance(Context context, String appName, int DATABASE_VERSION) {
        return createInspectDatabase(context, appName, DATABASE_VERSION);
    }

    /**
     * Lazily creates one helper per known app name and keeps it in a static field, so later calls
     * get the same object. context and DATABASE_VERSION are only used the first time. A later call
     * with another version returns the existing helper unchanged. An unknown name returns null,
     * and a null appName throws.
     */
    private static ScanDBHelper createAppDatabase(Context context, String appName, int DATABASE_VERSION){
        ScanDBHelper helper = null;
        // "ScanSeries" has its own slot and file, ScanSeriesDB.sqlite, apart from the per-product
        // helpers below.
        if (appName.equals("ScanSeries"))
        {
            if (scanSeriesHelper == null)
            {
                scanSeriesHelper = new ScanDBHelper(context, createDatabaseName("ScanSeries"), DATABASE_VERSION);

            }
            // A cached helper that reports itself closed has getWritableDatabase called on it
            // before it is handed out again.
            if (scanSeriesHelper.isOpen() == false)
            {
                scanSeriesHelper.getWritableDatabase();
            }
            helper = scanSeriesHelper;

        }
        else if (appName.equals("FireScan"))
        {
            if (scanDBHelperFire == null)
            {
                scanDBHelperFire = new ScanDBHelper(context, createDatabaseName(appName), DATABASE_VERSION);

            }
            if (scanDBHelperFire.isOpen() == false)
            {
                scanDBHelperFire.getWritableDatabase();
            }
            helper = scanDBHelperFire;

        }
        // For SafetyScan use this one
        else if (appName.equals("SafetyScan"))
        {
            if (scanDBHelperSafety == null)
            {
                scanDBHelperSafety = new ScanDBHelper(context, createDatabaseName(appName), DATABASE_VERSION);

            }
            if (scanDBHelperSafety.isOpen() == false)
            {
                scanDBHelperSafety.getWritableDatabase();
            }
            helper = scanDBHelperSafety;

        }
        else if (appName.equals("SprinklerScan"))
        {
            if (scanDBHelperSprinkler == null)
            {
                scanDBHelperSprinkler = new ScanDBHelper(context, createDatabaseName(appName), DATABASE_VERSION);

            }
            if (scanDBHelperSprinkler.isOpen() == false)
            {
                scanDBHelperSprinkler.getWritableDatabase();
            }
            helper = scanDBHelperSprinkler;

        }
        else if (appName.equals("SuppressionScan"))
        {
            if (scanDBHelperSuppression == null)
            {
                scanDBHelperSuppression = new ScanDBHelper(context, createDatabaseName(appName), DATABASE_VERSION);

            }
            if (scanDBHelperSuppression.isOpen() == false)
            {
                scanDBHelperSuppression.getWritableDatabase();
            }
            helper = scanDBHelperSuppression;

        }
        else if (appName.equals("SecurityScan"))
        {
            if (scanDBHelperSecurity == null)
            {
                scanDBHelperSecurity = new ScanDBHelper(context, createDatabaseName(appName), DATABASE_VERSION);

            }
            if (scanDBHelperSecurity.isOpen() == false)
            {
                scanDBHelperSecurity.getWritableDatabase();
            }
            helper = scanDBHelperSecurity;

        }
        else if (appName.equals("HVACScan"))
        {
            if (scanDBHelperHvac == null)
            {
                scanDBHelperHvac = new ScanDBHelper(context, createDatabaseName(appName), DATABASE_VERSION);

            }
            if (scanDBHelperHvac.isOpen() == false)
            {
                scanDBHelperHvac.getWritableDatabase();
            }
            helper = scanDBHelperHvac;

        }
        return helper;
    }



    /**
     * Inspect helpers take their file name from InspectDBHelper.createDatabaseName, not from this
     * class's createDatabaseName. Caching and the null result for unknown names follow the same
     * rules as createAppDatabase.
     */
    private static InspectDBHelper createInspectDatabase(Context context, String appName, int DATABASE_VERSION){
        InspectDBHelper helper = null;

        if (appName.equals("FireScan"))
        {
            if (inspectDBHelperFire == null)
            {
                inspectDBHelperFire = new InspectDBHelper(context, InspectDBHelper.createDatabaseName(appName), DATABASE_VERSION);

            }
            if (inspectDBHelperFire.isOpen() == false)
            {
                // Only the FireScan branch requests the connection source before reopening. The
                // other branches call getWritableDatabase alone.
                inspectDBHelperFire.getConnectionSource();
                inspectDBHelperFire.getWritableDatabase();
            }
            helper = inspectDBHelperFire;

        }
        // For SafetyScan use this one
        else if (appName.equals("SafetyScan"))
        {
            if (inspectDBHelperSafety == null)
            {
                inspectDBHelperSafety = new InspectDBHelper(context, InspectDBHelper.createDatabaseName(appName), DATABASE_VERSION);

            }
            if (inspectDBHelperSafety.isOpen() == false)
            {
                inspectDBHelperSafety.getWritableDatabase();
            }
            helper = inspectDBHelperSafety;

        }
        else if (appName.equals("SprinklerScan"))
        {
            if (inspectDBHelperSprinkler == null)
            {
                inspectDBHelperSprinkler = new InspectDBHelper(context, InspectDBHelper.createDatabaseName(appName), DATABASE_VERSION);

            }
            if (inspectDBHelperSprinkler.isOpen() == false)
            {
                inspectDBHelperSprinkler.getWritableDatabase();
            }
            helper = inspectDBHelperSprinkler;

        }
        else if (appName.equals("SuppressionScan"))
        {
            if (inspectDBHelperSuppression == null)
            {
                inspectDBHelperSuppression = new InspectDBHelper(context, InspectDBHelper.createDatabaseName(appName), DATABASE_VERSION);

            }
            if (inspectDBHelperSuppression.isOpen() == false)
            {
                inspectDBHelperSuppression.getWritableDatabase();
            }
            helper = inspectDBHelperSuppression;

        }
        else if (appName.equals("SecurityScan"))
        {
            if (inspectDBHelperSecurity == null)
            {
                inspectDBHelperSecurity = new InspectDBHelper(context, InspectDBHelper.createDatabaseName(appName), DATABASE_VERSION);

            }
            if (inspectDBHelperSecurity.isOpen() == false)
            {
                inspectDBHelperSecurity.getWritableDatabase();
            }
            helper = inspectDBHelperSecurity;

        }
        else if (appName.equals("HVACScan"))
        {
            if (inspectDBHelperHvac == null)
            {
                inspectDBHelperHvac = new InspectDBHelper(context, InspectDBHelper.createDatabaseName(appName), DATABASE_VERSION);

            }
            if (inspectDBHelperHvac.isOpen() == false)
            {
                inspectDBHelperHvac.getWritableDatabase();
            }
            helper = inspectDBHelperHvac;

        }

        return helper;
    }

    /**
     * Returns only helpers already built by createInspectInstance. It is null for an app that was
     * never opened this way and for an unknown name. It never creates one.
     */
    public static InspectDBHelper getInspectInstance( String appName){
        if (appName.equals("FireScan"))
            return inspectDBHelperFire;
        // For SafetyScan use this one
        else if (appName.equals("SafetyScan"))
            return inspectDBHelperSafety;
        else if (appName.equals("SprinklerScan"))
            return inspectDBHelperSprinkler;
        else if (appName.equals("SuppressionScan"))
            return inspectDBHelperSuppression;
        else if (appName.equals("SecurityScan"))
            return inspectDBHelperSecurity;
        else if (appName.equals("HVACScan"))
           return inspectDBHelperHvac;
        else
            return null;
    }

    /**
     * Creates the table of the class when the exception reports it as missing.
     *
     * @param theClass the type
     * @param ex       the exception to check
     */
    protected <T> void checkMissingTable(Class<T> theClass, SQLException ex)
    {
        if(ex.getCause() != null && ex.getCause().getMessage() != null)
        {
            String errorMsg = ex.getCause().getMessage();
            // Only the cause's message is tested, and it must contain SQLite's "no such table"
            // text. Any other failure, or an exception without a cause, leaves the schema
            // untouched.
            if(errorMsg.contains("no such table"))
            {
                createTable(theClass);
            }
        }
    }

    /**
     * Method to create a table. This table has to be in sync with one of the class listed in
     * <code>tableList<code> class. All prerequisite to use this method has to be satisfied before calling
     * this method.
     *
     * @param dbClass the class for which the table needs to be created.
     * @return the result of TableUtils.createTableIfNotExists, 0 in case of exception.
     */
    public int createTable(Class<?> dbClass)
    {
        int num = 0;
        try
        {
            num = TableUtils.createTableIfNotExists(getConnectionSource(), dbClass);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return num;
    }

    /**
     * Create tables which have been added to <code>tableList</code> before.
     */
    public void createTables()
    {
        try
        {
            // On failure only the message is logged. Tables created before the failing one remain.
            createTables(getConnectionSource());
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Delete the object.
     *
     * @param theClass the type
     * @param object   the dbObject
     * @return true, if successful. Return false in case of exception.
     */
    public <T> boolean deleteItemNoAppId(Class<T> theClass, T object)
    {
        try
        {
            // Delete matches by the object's id, so the object must carry the id of a stored row.
            // A delete that matches nothing still returns true.
            getObjectDao(theClass).delete(object);
            return true;
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }
    /**
     * Delete the objects matching all column / value pairs.
     *
     * @param theClass the type
     * @param whereFiltered to be defined by caller
     * @return always null
     */
    public <T> T deleteItemsFiltered(Class<T> theClass, HashMap<String, Object> whereFiltered)
    {
        try
        {
            DeleteBuilder<T, Integer> delete = getObjectDao(theClass).deleteBuilder();

            boolean first = true;
            Where<T, Integer> where = delete.where();
            for(Map.Entry<String, Object> entry : whereFiltered.entrySet())
            {
                if(first == false)
                {
                    where.and();
                }
                else
                {
                    first = false;
                }
                if(entry.getValue() == null)
                {
                    where.isNull(entry.getKey());
                }
                else
                {
                    where.eq(entry.getKey(), entry.getValue());
                }
            }
            // Failures are only logged. The method returns null whether or not rows were deleted,
            // so callers cannot tell the two apart.
            delete.delete();
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     * Delete the object where column =value
     *
     * @param theClass the type
     * @param colName Column Name
     * @param colValue Value to search for in the column
     * @return always null
     */
    public <T> T deleteItemsWhere(Class<T> theClass,String colName,Object colValue)
    {
        try
        {
            DeleteBuilder<T, Integer> delete = getObjectDao(theClass).deleteBuilder();

            Where<T, Integer> where = delete.where();

            where.eq(colName, colValue);

            // Same as deleteItemsFiltered: the outcome is only logged, and null is always
            // returned.
            delete.delete();
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return null;
    }

    /**
     *
     * @param theClass the type
     * @param <T> to be defined by caller
     * @return True if successful, false in case of exception.
     *
     */
    public <T> boolean dropTable(Class<T> theClass)
    {
        try
        {
            // With ignoreErrors set to true, SQL errors from the drop are swallowed, so true is
            // returned even when the table did not exist.
            TableUtils.dropTable(connectionSource, theClass, true);
            return true;
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Gets the database config.
     *
     * @param appName  the app name
     * @param language the language
     * @return the database config
     */
    public UltraScanXml getDatabaseConfig(String appName, String language)
    {
        List<UltraScanXml> scanXmlList = null;
        UltraScanXml item = null;
        try
        {
            //create our query for Tables with the substance passed in getting ready to run
            Dao<UltraScanXml, Integer> dao = getDao(UltraScanXml.class);
            com.j256.ormlite.stmt.QueryBuilder<UltraScanXml, Integer> builder = dao.queryBuilder();
            Where<UltraScanXml, Integer> where = builder.where();
            where.eq(DB_APPNAME, appName);
            where.and();
            where.eq(DB_LANGUAGE, language.toUpperCase());
            // Sorting by id descending and taking the first row returns the most recently inserted
            // config for the app and language. The language is upper-cased before comparing, so
            // "en" matches rows stored as "EN".
            builder.orderBy("id", false);
            PreparedQuery<UltraScanXml> query = builder.prepare();
            //finally query for the items and fill our list
            scanXmlList = dao.query(query);
            if(scanXmlList != null && scanXmlList.size() > 0)
            {
                item = scanXmlList.get(0);
            }
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
            // A failed query is taken to mean the table may be missing, so it is created for the
            // next call. This call still returns null.
            createTable(UltraScanXml.class);
        }
        return item;
    }

    /**
     * Gets list of data from the database table by applicationId.
     *
     * @param applicationId the application id
     * @param theClass      the the class
     * @return the database list
     */
    public <T> List<T> getDatabaseList(int applicationId, Class<T> theClass)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            com.j256.ormlite.stmt.QueryBuilder<T, Integer> builder = dao.queryBuilder();
            builder.where().eq(DB_FOREIGN_APPID, applicationId);
            PreparedQuery<T> query = builder.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }


    /**
     *
     * @param theClass
     * @param column
     * @param value
     * @param selectColumn the column to select distinct values of
     * @return List<T> of String[]
     */
    public <T> List<T> getDatabaseListDistinctFilteredNoAppId(Class<T> theClass,
            String column,
                                                          String value,
                                                          String selectColumn)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);

            // Only selectColumn is selected, so the returned objects carry only that column's data.
            QueryBuilder<T, Integer> qb = dao.queryBuilder().distinct().selectColumns(selectColumn);

            Where<T, Integer> where = qb.where();
            where.eq(column, value);
            PreparedQuery<T> query = qb.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     *
     * @param theClass
     * @param selectColumn
     * @return List<T> of String
     */
    public <T> List<T> getDatabaseListDistinctNoAppId(Class<T> theClass,
                                                                  String selectColumn)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            QueryBuilder<T, Integer> qb = dao.queryBuilder().distinct().selectColumns(selectColumn);
            PreparedQuery<T> query = qb.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     * Gets  list view favorites from table using the substance like substanceId. We use the builder limiters to sort the
     * favorites to the top then sort everything else by the item's name.
     *
     * @param applicationId the application id field populated by using the unique scan type ID on creation
     * @param theClass      is the non native data type in question
     * @param column
     * @param substance
     * @return the database list favorites
     */
    public <T> List<T> getDatabaseListFavorites(int applicationId, Class<T> theClass, String column, Object substance)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            com.j256.ormlite.stmt.QueryBuilder<T, Integer> builder = dao.queryBuilder();
            // The OR of the two eq clauses becomes one clause, and the next and() joins it to the
            // column test. The result is (applicationid = id OR applicationid = 0) AND column =
            // value, so rows stored with application id 0 appear for every application.
            Where<T, Integer> where = builder.where();
            where.or(where.eq(DB_FOREIGN_APPID, applicationId), where.eq(DB_FOREIGN_APPID, 0));

            where.and();
            if(substance instanceof String)
                where.eq(column, escapedSQLString((String) substance));
            else
                where.eq(column, substance);
            // Favorites sort first (descending flag), then entries sort by name ascending within
            // each group.
            builder.orderBy("favorite", false);
            builder.orderBy("name", true);
            PreparedQuery<T> query = builder.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     * Gets list of data without favorites from the database table by applicationId.
     * Querries in this way retain the initial order of the items in the table
     *
     * @param applicationId the application id
     * @param theClass      the type
     * @param column
     * @param substance
     * @return the database list
     */
    public <T> List<T> getDatabaseListFiltered(int applicationId, Class<T> theClass, String column, Object substance)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            QueryBuilder<T, Integer> qb = dao.queryBuilder();
            Where<T, Integer> where = qb.where();
            where.eq(DB_FOREIGN_APPID, applicationId);
            where.and();

            if(substance instanceof String)
            {
                where.eq(column, escapedSQLString((String) substance));
            }
            else
            {
                where.eq(column, substance);
            }
            PreparedQuery<T> query = qb.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     * temp
     *
     * @param theClass
     * @param column
     * @param substance
     * @return THIS HAS NO APPID !!!
     */
    public <T> List<T> getDatabaseListFilteredNoAppId(Class<T> theClass,
                                                                  String column,
                                                                  String substance)
    {
        // Java picks this overload whenever the argument's static type is String, so the value is
        // compared exactly as given. The Object overload doubles single quotes first. The same
        // text can therefore match different rows depending on which overload the call site
        // resolves to. A null theClass returns null without querying.
        List<T> list = null;
        try
        {
            if(theClass != null) {
                Dao<T, Integer> dao = getObjectDao(theClass);
                com.j256.ormlite.stmt.QueryBuilder<T, Integer> builder = dao.queryBuilder();
                Where<T, Integer> where = builder.where();
                where.eq(column, substance);
                PreparedQuery<T> query = builder.prepare();
                list = dao.query(query);
            }
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     * Gets list of data filtered by column without application id.
     *
     * @param theClass  the type
     * @param column    the column to compare
     * @param substance the value to compare the column to
     * @return the database list
     */
    public <T> List<T> getDatabaseListFilteredNoAppId(Class<T> theClass, String column, Object substance)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            QueryBuilder<T, Integer> qb = dao.queryBuilder();
            Where<T, Integer> where = qb.where();
            // Strings are compared with every single quote doubled. Given "O'Hara", the column is
            // compared to "O''Hara". Other types are compared as given.
            if(substance instanceof String)
            {
                where.eq(column, escapedSQLString((String) substance));
            }
            else
            {
                where.eq(column, substance);
            }
            PreparedQuery<T> query = qb.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     * For this list we will display all items except what we pass in using the substance and column.
     *
     * @param applicationId the the unique application ID
     * @param theClass      our type
     * @param column        the column to compare
     * @param substance     string we are passing in to filter by
     * @return the database list filtered not
     */
    public <T> List<T> getDatabaseListFilteredNot(int applicationId, Class<T> theClass, String column, Object substance)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            com.j256.ormlite.stmt.QueryBuilder<T, Integer> builder = dao.queryBuilder();
            Where<T, Integer> where = builder.where();
            where.eq(DB_FOREIGN_APPID, applicationId);
            where.and();
            // ne follows SQL comparison rules, so rows where the column is NULL are not returned
            // either.
            if(substance instanceof String)
                where.ne(column, escapedSQLString((String) substance));
            else
                where.ne(column, substance);
            PreparedQuery<T> query = builder.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     * Same as apptype filtered only we include the ORDER BY at the end
     * since we do not use the (Column)equal to (Substance) for every column.
     *
     * @param applicationId the any ID
     * @param theClass      and non native data type which in our app
     * @param column        to use for finding equals keyword
     * @param substance     what we are comparing the column to
     * @return the database list filtered order by
     */
    public <T> List<T> getDatabaseListFilteredOrderBy(int applicationId, Class<T> theClass, String column, Object substance, String orderBy, boolean ascending)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            QueryBuilder<T, Integer> qb = dao.queryBuilder();
            Where<T, Integer> where = qb.where();
            where.eq(DB_FOREIGN_APPID, applicationId);
            where.and();

            if(substance instanceof String)
            {
                where.eq(column, escapedSQLString((String) substance));
            }
            else
            {
                where.eq(column, substance);
            }

            // orderBy must not be null; pass "" to leave the rows unsorted.
            if(!orderBy.isEmpty())
            {
                qb.orderBy(orderBy, ascending);
            }
            PreparedQuery<T> query = qb.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     * Gets the database list group by.
     *
     * @param <T>           the generic type
     * @param applicationId the application id
     * @param theClass      the the class
     * @param group_by      the group_by
     * @return the database list group by
     */
    public <T> List<T> getDatabaseListGroupBy(int applicationId, Class<T> theClass, String group_by)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            com.j256.ormlite.stmt.QueryBuilder<T, Integer> builder = dao.queryBuilder();
            builder.where().eq(DB_FOREIGN_APPID, applicationId);
            // SQLite allows selecting every column while grouping by one. Each group yields one
            // row, with non-grouped fields taken from one of its rows.
            builder.groupBy(group_by);
            PreparedQuery<T> query = builder.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     * Gets list of favorite items by Floor and Zone
     *
     * @param applicationId the application id
     * @param theClass      the the class
     * @param firstColumn
     * @param firstValue
     * @param column
     * @param substance
     * @return the database list filtered
     */
    public <T> List<T> getDatabaseListLocationSetFavorites(int applicationId,
                                                               Class<T> theClass,
                                                               String firstColumn, Object firstValue,
                                                               String column,
                                                               String substance)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            QueryBuilder<T, Integer> qb = dao.queryBuilder();
            Where<T, Integer> where = qb.where();
            where.or(where.eq(DB_FOREIGN_APPID, applicationId), where.eq(DB_FOREIGN_APPID, 0));

            where.and();
            // Same grouping as getDatabaseListFavorites: (own application id OR 0) AND the first
            // column test AND the second.
            if(firstValue instanceof String)
                where.eq(firstColumn, escapedSQLString((String) firstValue));
            else
                where.eq(firstColumn, firstValue);
            where.and();
            where.eq(column, escapedSQLString(substance));

            // Favorites sort first, then entries sort by sortorder ascending.
            qb.orderBy("favorite", false);
            qb.orderBy("sortorder", true);
            PreparedQuery<T> query = qb.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     *
     * @param applicationId
     * @param theClass
     * @param whereClause : Any number of column / value pairs to check for AND logic
     * @return A list of items meeting the criteria
     */
    public <T> List<T> getDatabaseListMultiFiltered(int applicationId,
                                                            Class<T> theClass,
                                                            HashMap<String, Object> whereClause)
    {
        List<T> list = null;

        if(whereClause != null)
        {
            // This puts applicationid into the caller's map, replacing any value it already had
            // under that key. A map reused for a later query keeps the entry.
            whereClause.put(DB_FOREIGN_APPID, applicationId);
            list = getDatabaseListMultiFilteredAnd(theClass,whereClause);
        }
        return list;
    }

    /**
     *
     * @param theClass
     * @param whereClause : Any number of column / value pairs to check for AND logic
     * @return A list of items meeting the criteria
     */
    public <T> List<T> getDatabaseListMultiFilteredAnd(Class<T> theClass,
                                                         HashMap<String, Object> whereClause)
    {
        List<T> list = null;

        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            com.j256.ormlite.stmt.QueryBuilder<T, Integer> builder = dao.queryBuilder();

            Where<T, Integer> where = builder.where();

            boolean first = true;
            // and() must sit between two clauses only, so it is skipped before the first pair.
            // HashMap order is unspecified, but with AND alone the order does not change the
            // result.
            for (Map.Entry<String, Object> current_item : whereClause.entrySet()) {
                if (first == false) {where.and();} else {first = false;}
                if (current_item.getValue() == null ) {where.isNull(current_item.getKey());} else {where.eq(current_item.getKey(),current_item.getValue());}
            }

            PreparedQuery<T> query = builder.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }

        return list;
    }


    /**
     *
     * @param applicationId
     * @param theClass
     * @param whereClause : Any number of column / value pairs to check for AND logic
     * @param orderBy : column we are using to sort
     * @param ascending : sort order (true/false)
     * @return A list of items from "Substance" table, filtered by "whereClause", sorted by "orderBy"
     */
    public <T> List<T> getDatabaseListMultiFilteredAndOrderBy(int applicationId,
                                                            Class<T> theClass,
                                      HashMap<String, Object> whereClause,
                                                            String orderBy,
                                                            boolean ascending)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            com.j256.ormlite.stmt.QueryBuilder<T, Integer> builder = dao.queryBuilder();

            Where<T, Integer> where = builder.where();

            if(whereClause != null)
            {
                 // The caller's map is changed here: the applicationid entry is added to it,
                 // replacing any value it already had, and it stays in the map after the call.
                 whereClause.put(DB_FOREIGN_APPID, applicationId);
            }

            boolean first = true;
            // whereClause must not be null. The null check above only guards the put, and this
            // loop reads the map either way. A NullPointerException is not caught by the
            // SQLException handler below.
            for (Map.Entry<String, Object> current_item : whereClause.entrySet()) {
                if (first == false) {where.and();} else {first = false;}
                if (current_item.getValue() == null ) {where.isNull(current_item.getKey());} else {where.eq(current_item.getKey(),current_item.getValue());}
            }

            // orderBy must not be null; "" skips sorting.
            if(!orderBy.isEmpty())
            {
                builder.orderBy(orderBy, ascending);
            }
            PreparedQuery<T> query = builder.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }

        return list;
    }

    /**
 *
 * @param theClass
 * @param whereClause : Any number of column / value pairs to check for AND logic
 * @param orderBy : column we are using to sort
 * @param ascending : sort order (true/false)
 * @return A list of items from "Substance" table, filtered by "whereClause", sorted by "orderBy"
 */
    public <T> List<T> getDatabaseListMultiFilteredAndOrderByNoAppId(Class<T> theClass,
                                                                     HashMap<String, Object> whereClause,
                                                                     String orderBy,
                                                                     boolean ascending)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            com.j256.ormlite.stmt.QueryBuilder<T, Integer> builder = dao.queryBuilder();

            Where<T, Integer> where = builder.where();

            boolean first = true;
            for (Map.Entry<String, Object> current_item : whereClause.entrySet()) {
                if (first == false) {where.and();} else {first = false;}
                if (current_item.getValue() == null ) {where.isNull(current_item.getKey());} else {where.eq(current_item.getKey(),current_item.getValue());}
            }

            // orderBy must not be null; "" skips sorting.
            if(!orderBy.isEmpty())
            {
                builder.orderBy(orderBy, ascending);
            }
            PreparedQuery<T> query = builder.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }

        return list;
    }



    /**
 *
 * @param theClass
 * @param whereClause : Any number of column / value pairs to check for AND logic
 * @param withNullCol : Only return entries where row has data in this column
 * @return A list of items from "Substance" table, filtered by "whereClause", not null "withNullCol"
 */
    public <T> List<T> getDatabaseListMultiFilteredAndWithNotNull(Class<T> theClass,
                                                                  HashMap<String, Object> whereClause,
                                                                  String withNullCol)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            QueryBuilder<T, Integer> qb = dao.queryBuilder();
            Where<T, Integer> where = qb.where();
            boolean first = true;
            for (Map.Entry<String, Object> current_item : whereClause.entrySet()) {
                if (first == false) {where.and();} else {first = false;}
                if (current_item.getValue() == null ) {where.isNull(current_item.getKey());} else {where.eq(current_item.getKey(),current_item.getValue());}
            }

            where.and();
            where.isNotNull(withNullCol);
            PreparedQuery<T> query = qb.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     *
     * @param theClass
     * @param whereClause : Any number of column / value pairs to check for OR logic
     * @return A list of items meeting the criteria
     */
    public <T> List<T> getDatabaseListMultiFilteredOR(Class<T> theClass,
                                                          HashMap<String, Object> whereClause)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            QueryBuilder<T, Integer> qb = dao.queryBuilder();
            Where<T, Integer> where = qb.where();
            boolean first = true;
            for (Map.Entry<String, Object> current_item : whereClause.entrySet()) {
                // A null value becomes IS NULL, as in the AND variants.
                if (first == false) {where.or();} else {first = false;}
                if (current_item.getValue() == null ) {where.isNull(current_item.getKey());} else {where.eq(current_item.getKey(),current_item.getValue());}
            }
            PreparedQuery<T> query = qb.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     *
     * @param theClass
     * @param whereClause : Any number of column / value pairs to check for AND logic
     * @return A list of items meeting the criteria, or null if whereClause is null
     */
    public <T> List<T> getDatabaseListMultiFilteredNoAppId(Class<T> theClass,
                                                           HashMap<String, Object> whereClause)
    {
        List<T> list = null;

        // A null map returns null without querying, unlike getDatabaseListMultiFilteredAndOrderBy,
        // which needs a non-null map.
        if(whereClause != null)
        {
            list = getDatabaseListMultiFilteredAnd(theClass, whereClause);
        }
        return list;
    }

    /**
     *
     * @param theClass
     * @param whereClause : Any number of column / value pairs to check for AND logic
     * @param withNullCol : Only return entries where row has data in this column
     * @return A list of items meeting the criteria, or null if whereClause is null
     */
    public <T> List<T> getDatabaseListMultiFilteredNoAppIdWithNotNull(Class<T> theClass,
                                                                      HashMap<String, Object> whereClause,
                                                                      String withNullCol)
    {
        List<T> list = null;

        if(whereClause != null)
        {
            list = getDatabaseListMultiFilteredAndWithNotNull(theClass, whereClause, withNullCol);
        }
        return list;
    }

    /**
     * Gets all data from the database table.
     * Querries in this way retain the initial order of the items in the table
     *
     * @param theClass      the type
     * @return the database list
     */
    public <T> List<T> getDatabaseListNoAppId(Class<T> theClass)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            list = dao.queryForAll();
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    public <T> List<T> getDatabaseListNoAppIdFilteredOrderBy(Class<T> theClass, String column,
            Object substance, String orderBy, boolean ascending) {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            // The distinct selection is the filtered column itself, and no escaping is applied to
            // substance.
            QueryBuilder<T, Integer> qb = dao.queryBuilder().distinct().selectColumns(column);

            Where<T, Integer> where = qb.where();
            where.eq(column, substance);

            // orderBy must not be null; "" skips sorting.
            if(!orderBy.isEmpty())
            {
                qb.orderBy(orderBy, ascending);
            }
            PreparedQuery<T> query = qb.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     *
     * @param theClass
     * @return List of all items in the table "Substance" sorted by "orderBy"
     */
    public <T> List<T> getDatabaseListNoAppIdOrderBy(Class<T> theClass,
                                                              String orderBy,
                                                              boolean ascending)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            QueryBuilder<T, Integer> qb = dao.queryBuilder();

            // orderBy must not be null; "" returns the rows in the order the query yields them.
            if(!orderBy.isEmpty())
            {
                qb.orderBy(orderBy, ascending);
            }
            PreparedQuery<T> query = qb.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }

        return list;
    }

    /**
     *
     * @param applicationId
     * @param theClass
     * @param orderBy : column we are using to sort
     * @param ascending : sort order (true/false)
     * @return A list of items from "Substance" table by "orderBy"
     */
    public <T> List<T> getDatabaseListOrderBy(int applicationId,
                                                          Class<T> theClass,
                                                          String orderBy,
                                                          Boolean ascending)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            QueryBuilder<T, Integer> qb = dao.queryBuilder();

            qb.where().eq(DB_FOREIGN_APPID, applicationId);

            // ascending is a Boolean and is unboxed for orderBy, so it must not be null when
            // orderBy is non-empty.
            if(!orderBy.isEmpty())
            {
                qb.orderBy(orderBy, ascending);
            }

            PreparedQuery<T> query = qb.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     * Gets the database location set filtered order by.
     *
     * @param applicationId the application id
     * @param theClass      the the class
     * @param column
     * @param substance
     * @param idValue       the value of the "id" column
     * @param orderBy       the order by
     * @param ascending     sort order
     * @return the database list location set order by
     */
    public <T> List<T> getDatabaseLocationSetOrderBy(int applicationId,
                                               Class<T> theClass,
                                               String column, Object substance,
                                               String idValue,
                                               String orderBy,
                                               boolean ascending)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            QueryBuilder<T, Integer> qb = dao.queryBuilder();
            Where<T, Integer> where = qb.where();
            where.eq(DB_FOREIGN_APPID, applicationId);
            where.and();
            if(substance instanceof String)
            {
                where.eq(column, escapedSQLString((String) substance));
            }
            else
            {
                where.eq(column, substance);
            }
            where.and();
            where.eq("id", idValue);
            // orderBy goes straight to the builder, without the empty-string check used by the
            // other ordering methods.
            qb.orderBy(orderBy, ascending);
            PreparedQuery<T> query = qb.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     * Gets the database location set filtered order by.
     *
     * @param applicationId the application id
     * @param theClass      the the class
     * @param column
     * @param substance
     * @param idValue       the value of the "id" column
     * @param orderBy       the order by
     * @param ascending     sort order
     * @param selectColumn  the column selected together with "id"
     * @return the database list location set order by
     */
    public <T> List<T> getDatabaseLocationSetOrderByDistinct(int applicationId,
                                                         Class<T> theClass,
                                                         String column, Object substance,
                                                         String idValue,
                                                         String orderBy,
                                                         boolean ascending,
                                                         String selectColumn)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            List<String> colValues = new ArrayList<String>();
            colValues.add(selectColumn);
            colValues.add("id");
            // Only the selectColumn and id columns are selected and made distinct. Other fields of the
            // returned objects are not filled from the row.
            QueryBuilder<T, Integer> qb = dao.queryBuilder().distinct().selectColumns(colValues);

            Where<T, Integer> where = qb.where();
            where.eq(DB_FOREIGN_APPID, applicationId);
            where.and();
            if(substance instanceof String)
            {
                where.eq(column, escapedSQLString((String) substance));
            }
            else
            {
                where.eq(column, substance);
            }
            where.and();
            where.eq("id", idValue);

            qb.orderBy(orderBy, ascending);
            PreparedQuery<T> query = qb.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }

    /**
     * Gets the database object max by method. This method returns the {@link Object} casted to the
     * appropriate type for the corresponding Object
     *
     * @param <T>           the generic type
     * @param applicationId the application id
     * @param theClass      the the class
     * @param orderBy       the order by
     * @return appropriately casted object
     */
    public <T> T getDatabaseObjectMaxBy(int applicationId, Class<T> theClass, String orderBy)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            QueryBuilder<T, Integer> qb = dao.queryBuilder();
            qb.where().eq(DB_FOREIGN_APPID, applicationId);

            // Descending order puts the row with the largest orderBy value first. All rows of the
            // application are loaded to pick it. The result is null when none exist or the query
            // fails.
            qb.orderBy(orderBy, false);
            PreparedQuery<T> query = qb.prepare();
            list = dao.query(query);
        }
        catch(SQLException e1)
        {
            Log.e(TAG, "" + e1.getMessage());
        }
        if(list != null && list.size() > 0)
        {
            return list.get(0);
        }
        return null;
    }

    /**
     * Gets the database translation list.
     *
     * @param applicationId the application id
     * @param languageCode  the language code
     * @param theClass      the the class
     * @return the database translation list
     */
    public <T> List<T> getDatabaseTranslationList(int applicationId, String languageCode, Class<T> theClass)
    {
        List<T> list = null;
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            com.j256.ormlite.stmt.QueryBuilder<T, Integer> builder = dao.queryBuilder();
            // languageCode is compared against the language column, together with the application
            // id.
            Where<T, Integer> where = builder.where();
            where.eq(DB_FOREIGN_APPID, applicationId);
            where.and();
            where.eq(DB_LANGUAGE, languageCode);
            PreparedQuery<T> query = builder.prepare();
            list = dao.query(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return list;
    }



    /**
     * Gets the long for raw query.
     *
     * @param query the query
     * @return the long for raw query, -1 if there is none
     */
    public long getLongForRawQuery(String query)
    {
        long longValue = -1;
        String value = "";
        try
        {
            // The queryraw DAO is only a carrier for the raw SQL. The query text can read any
            // table in this database. Only the first column of the first row is used.
            GenericRawResults<String[]> results = getObjectDao(queryraw.class).queryRaw(query);
            if(results != null)
            {
                List<String[]> list = results.getResults();
                if(list != null && list.size() > 0)
                {
                    if(list.get(0).length > 0)
                    {
                        value = list.get(0)[0];
                        // A value that does not parse as a long is caught below and gives -1, so
                        // -1 also means "no row" and "not a number", not just a stored -1.
                        longValue = Long.parseLong(value);
                    }
                }
            }
        }

        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        catch(Exception e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return longValue;
    }


    /**
     * Gets the string for raw query.
     *
     * @param query the query
     * @return the string for raw query, empty if there is none
     */
    public String getStringForRawQuery(String query)
    {
        String value = "";
        try
        {
            // Returns "" when there is no row or the query fails. Exceptions other than
            // SQLException are not caught here.
            GenericRawResults<String[]> results = getObjectDao(queryraw.class).queryRaw(query);
            if(results != null)
            {
                List<String[]> list = results.getResults();
                if(list != null && list.size() > 0)
                {
                    if(list.get(0).length > 0)
                    {
                        value = list.get(0)[0];
                    }
                }
            }
        }

        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return value;
    }


    /**
     * Insert data into database.
     *
     * @param theClass the the class
     * @param objects  the data items to do batch insertions.
     * @return True if successful. False in case of exception.
     */
    public <T> boolean insertBatch(final Class<T> theClass, final List<T> objects)
    {
        // The table is created first because the transaction below inserts straight through the
        // DAO and does not create it.
        try
        {
            // check if table exists.
            if(!tableExists(theClass))
            {
                createTable(theClass);
            }

            // All creates run on one connection and commit together. If any create throws, the
            // transaction is rolled back, nothing from the list is kept, and false is returned.
            TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>()
            {
                @SuppressWarnings("unchecked")
                public Void call() throws Exception
                {
                    // all actions inside the call method will be executed using one connection
                    // and will be committed at the end
                    Dao<T, Object> dao = getDao(theClass);
                    for(T object : objects)
                    {
                        dao.create(object);
                    }
                    return null;
                }
            });
            return true;
        }
        catch(Exception e)
        {
            Log.e("insertBatch", "" + e.getMessage());
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Insert data into database.
     *
     * @param theClass      the the class
     * @param theList        the data item to insert.
     * @param applicationId the application id set on BRDataTable items
     * @return False if the list is empty or the insert fails, true otherwise.
     */
    public <T> boolean insertListDatabaseRow( Class<T> theClass, List<T> theList,
                                                    int applicationId)
    {
        boolean itemInserted = true;
        try {
            // An empty list returns false before anything is written.
            if (theList.size() == 0)
                return false;
            // set the application ID
            if (BRDataTable.class.isAssignableFrom(theClass))
                for (BRDataTable item : (List<BRDataTable>) theList)
                    item.setApplicationId(applicationId);
            // The result of insertBatch is passed on. Exceptions are logged.
            itemInserted = insertBatch(theClass, theList);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return itemInserted;
    }

    /**
     * Insert data into database.
     *
     * @param theClass       the class of data to insert
     * @param itemInserted   the data item to insert.
     * @param applicationId service application
     * @return the inserted item, null in case of exception
     */
    public <T> T insertSingleDatabaseRow(Class<T> theClass, T itemInserted, int applicationId)
    {
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            // createTableIfNotExists leaves an existing table alone, so calling it on every insert
            // only costs a check.
            createTable(theClass);

            // Only BRDataTable and BuildingIDData items get the application id. Any other type is
            // inserted as given. The caller's object is changed in place.
            if(itemInserted instanceof BRDataTable)
            {
                ((BRDataTable) itemInserted).setApplicationId(applicationId);
            }

            else if(itemInserted instanceof BuildingIDData)
            {
                ((BuildingIDData) itemInserted).setApplicationId(applicationId);
            }

            dao.create(itemInserted);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
        return itemInserted;
    }

    /**
     * Insert data into database.
     *
     * @param theClass       the class of data to insert
     * @param itemInserted   the data item to insert.
     * @return the inserted item, null in case of failure
     */
    public <T> T insertSingleDatabaseRowNoAppId(Class<T> theClass, T itemInserted)
    {
        Dao<T, Integer> dao = null;
        try
        {
            dao = getObjectDao(theClass);
            dao.create(itemInserted);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
            // The first failed insert is treated as a missing table: it is created, then the
            // insert is retried once. A second failure gives null.
            createTable(theClass);
            // we might have created the table, try insert again
            try {
                // dao is only null when getObjectDao itself threw, and then there is nothing to
                // retry with.
                if (dao != null)
                    dao.create(itemInserted);
                else
                    itemInserted = null;
            }
           catch(SQLException e2)
           {
                Log.e(TAG, "" + e2.getMessage());
                itemInserted = null;
           }
        }
        catch(Exception e)
        {
            // Non-SQL failures, for example a runtime exception from the DAO, also give null
            // rather than propagating.
            itemInserted = null;
            Log.e(TAG, "" + e.getMessage());
        }

        return itemInserted;
    }

    /* (non-Javadoc)
     * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase, com.j256.ormlite.support.ConnectionSource)
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs)
    {
    }

    /* (non-Javadoc)
     * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, com.j256.ormlite.support.ConnectionSource, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion)
    {
        Log.i(LOG_TAG, "onUpgrade");
        // The GenericDBUpgradeHelper is built with this helper and not kept. Any effect comes from
        // its constructor.
        new GenericDBUpgradeHelper(this);
        int tempVersion = oldVersion;
        // No upgrade steps are defined; the loop only steps through the versions
        while(tempVersion < newVersion)
        {
            tempVersion++;
        }
    }

    /**
     * Method for Query Raw.
     *
     * @param theClass the type
     * @param query    the query
     * @return the generic raw results, null if the query fails
     * @throws SQLException if the dao cannot be created
     */
    public <T> GenericRawResults<String[]> queryRaw(Class<T> theClass, String query) throws SQLException
    {
        Dao<T, Object> dao;
        GenericRawResults<String[]> results = null;
        // A failure to get the DAO propagates to the caller. Only a failing query is caught and
        // turned into null.
        dao = getDao(theClass);
        try
        {
            results = dao.queryRaw(query);
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
            try
            {
                // Closes whatever iterator the failed query may have left open on the DAO.
                dao.closeLastIterator();
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }
        }
        return results;
    }

    /**
     * Table exists or not.
     *
     * @param theClass the type
     * @return true, if successful.
     */
    public <T> boolean tableExists(Class<T> theClass)
    {
        boolean tableExists = false;

        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);
            tableExists = dao.isTableExists();
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
            // The exception is logged and false is returned.
            createTable(UltraScanXml.class);
        }
        catch (Exception e)
        {
            Log.e(TAG, "" + e.getMessage());
            createTable(UltraScanXml.class);
        }
        return tableExists;
    }

    /**
     * Update an existing object in the databaseAdapter.
     *
     * @param theClass      the the class
     * @param objectToUpdate the dbObject
     * @return true, if successful. Returns false in case of exception
     */
    public <T> boolean updateSingleDatabaseRow(Class<T> theClass, T objectToUpdate)
    {
        try
        {
            Dao<T, Integer> dao = getObjectDao(theClass);

            // Update matches by the object's id. The count of updated rows is not checked, so true
            // also covers an id that matched no row.
            dao.update(objectToUpdate);
            return true;
        }
        catch(SQLException e)
        {
            Log.e(TAG, "" + e.getMessage());
        }
        return false;
    }

    /**
     * Gets the dao of the class.
     *
     * @param theClass the type
     * @return the dao
     * @throws SQLException the sQL exception
     */
    public <T> Dao<T, Integer> getObjectDao(Class<T> theClass) throws SQLException
    {
        return getDao(theClass);
    }

    public SQLiteDatabase getSQLiteDatabase()
    {
        // Each call goes through getWritableDatabase, which opens the database if it is not open
        // yet.
        return getWritableDatabase();
    }

    // Doubles every single quote in the input
    private String escapedSQLString(String input)
    {
        StringBuilder sb = new StringBuilder();
        int found = -1;
        // Input with no quote is copied through unchanged. Otherwise each quote is written twice:
        // "it's" becomes "it''s". A null input throws.
        if((found = input.indexOf('\'', 0)) != -1)
        {
            int len = input.length();
            for(int i = 0; i < len; i++)
            {
                char inchar = input.charAt(i);
                if(inchar == '\'')
                {
                    sb.append('\'');
                }
                sb.append(inchar);

            }
        }
        else
        {
            sb.append(input);
        }
        return sb.toString();
    }




    /********************* UTIL METHODS FOR CREATING BACKUPS  Restoring & Merging ******************************/

    /**
     * Method to create the tables. This method iterates over the <code>tableList</code>
     * and creates all the tables in the list.
     *
     * @param cs the cs
     * @throws SQLException the sQL exception
     */
    private void createTables(ConnectionSource cs) throws SQLException
    {
        for(Class<?> t : tableList)
        {
            // The first failing class throws out of the loop. Tables earlier in tableList stay
            // created, and later ones are not attempted.
            TableUtils.createTableIfNotExists(cs, t);
        }
    }

    /**
     * Method to delete the tables. This method iterates over the <code>tableList</code>
     * and drops all the tables in the list.
     *
     * @param cs the cs
     * @throws SQLException the sQL exception
     */
    private void dropTables(ConnectionSource cs) throws SQLException
    {
        for(Class<?> t : tableList)
        {
            // ignoreErrors is true, so a table that is missing does not stop the loop.
            TableUtils.dropTable(cs, t, true);
        }
    }


    /********************* END UTIL METHODS FOR CREATING BACKUPS  Restoring & Merging **************************/

    /**
     * {@inheritDoc}
     */
    @Override
    public void close()
    {
        super.close();
    }


}
