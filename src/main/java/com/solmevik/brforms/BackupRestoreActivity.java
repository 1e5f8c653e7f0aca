package com.solmevik.brforms;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.api.FetchCloudBackupFileAsyncTask;
import com.solmevik.brforms.data.ListInspectionContent;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.FormListEntry;
import com.solmevik.brforms.db.Form_Def;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.brforms.db.InspectionMainRecords;
import com.solmevik.scanseries.ScanSeriesActivity;
import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.db.queryraw;
import com.solmevik.scanseries.util.CommonUtils;
import com.j256.ormlite.dao.GenericRawResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * BackupRestoreActivity
 *
 * This class is used to display details of the backup file contents and replace
 * the current database with the backup file database.
 *
 */

public class BackupRestoreActivity extends BRActivity {

    private static final String TAG = "BackupRestoreActivity";
    private String filePath;
    private String applicationType;
    private String backupTimeStamp;
    private String backupType;
    private String fileName;
    private String userToken;
    private String userName;
    private String folderDate;

    /**
     * closeApplication
     *
     *   Closes the application, used after the database has been replaced
     */

    private void closeApplication() {
        Intent mStartActivity = new Intent(this, ScanSeriesActivity.class);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent;
        // FLAG_IMMUTABLE exists only from API 23. FLAG_CANCEL_CURRENT replaces any earlier pending
        // intent with the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId, mStartActivity,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // The alarm must be set before System.exit, because the exit ends the process. The alarm
        // fires 100 ms later and relaunches ScanSeriesActivity in a fresh process, so the restored
        // tables are read from scratch.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    /**
     * copyFileToSDTemporary
     *
     * This method is used to copy the backup file (itself a database) into
     * a temporary location (using local database backup capabilities) so it
     * can be attached to a support e-mail.
     *
     * @param context - the calling context
     * @param src - the backup file object
     * @return path of the copied file, or null if the copy failed
     */

    private String copyFileToSDTemporary(Context context, File src) {
        File dst = null;

        FileChannel in = null;
        FileChannel out = null;

        try {
            dst = LocalDatabaseBackup.getExternalBackupFile(this, "",src.getName());

            // A previous copy is deleted first so that transferFrom writes into a new file
            // starting at position 0.
            if(dst.exists())
                dst.delete();

            in = new FileInputStream(src).getChannel();
            out = new FileOutputStream(dst).getChannel();

            // Copies in.size() bytes, which is the whole source file.
            out.transferFrom(in, 0, in.size());
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            if (dst != null) {
                dst.delete();
            }
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "" + e.getMessage());
                }
            }
        }
        // The destination path is returned only when the copy succeeded.
        return dst.getAbsolutePath();
    }

    /**
     * copyTables
     *
     *  This method is used to copy restored tables from the temporary database
     *  backup to this application's database.
     *
     * @param brFormsDBHelper - the data connection
     * @param tables - the list of tables to copy
     */

    private void copyTables(BRFormsDBHelper brFormsDBHelper, List<String> tables) {
        if(brFormsDBHelper != null) {
            try {
                // Initialize table if not already created.
                brFormsDBHelper.createTable(Form_Def.class);
                brFormsDBHelper.createTable(Form_Insp.class);
                brFormsDBHelper.createTable(FormListEntry.class);
                brFormsDBHelper.createTable(InspectionMainRecords.class);
                // Attach database being restored into current database
                brFormsDBHelper.getSQLiteDatabase().execSQL("attach database ? as RestoreDB", new String[]{filePath});
                // Insert from each identically named table in the backup into the current database
                brFormsDBHelper.getSQLiteDatabase().execSQL("INSERT INTO inspectionmainrecords ('InspectionNumberID', 'deleted', 'deletedDate', 'FormID', 'InspectionIdentifier', 'InspectionLinkAppID', 'InspectionLinkID', 'LinkBuildingID', 'LinkBuildingName', 'note', 'StartDateTime', 'SyncDateTime', 'Title', 'Version')" +
                        "\nSELECT InspectionNumberID, deleted, deletedDate, FormID, InspectionIdentifier, InspectionLinkAppID, InspectionLinkID, LinkBuildingID, LinkBuildingName, note, StartDateTime, SyncDateTime, Title, Version FROM RestoreDB.inspectionmainrecords");
                brFormsDBHelper.getSQLiteDatabase().execSQL("INSERT INTO Forms ('AuthorUserID', 'ExpirationDate', 'ExpirationUses', 'FormID', 'id', 'InspectionIdentifierLabel', 'InspectionIdentifierPrefix', 'InspectionTitleLabel', 'LastUsedDate', 'status', 'Title', 'UpdatedDate', 'Version') \n" +
                        " SELECT AuthorUserID, ExpirationDate, ExpirationUses, FormID, id, InspectionIdentifierLabel, InspectionIdentifierPrefix, InspectionTitleLabel, LastUsedDate, status, Title, UpdatedDate, Version FROM RestoreDB.Forms;");
                brFormsDBHelper.getSQLiteDatabase().execSQL("INSERT INTO Form_Insp ('AnswerBinary', 'AnswerBinarySize', 'AnswerBoolean1', 'AnswerBoolean2', 'AnswerDate1', 'AnswerDate2', 'AnswerList', 'AnswerNote', 'AnswerOther1', 'AnswerOther2', 'AnswerString1', 'AnswerString2', 'bAnswered', 'bViewed', 'ElementID', 'entryDate', 'id', 'InspectionNumberID', 'SubElementID')\n" +
                        " SELECT  AnswerBinary, AnswerBinarySize, AnswerBoolean1, AnswerBoolean2, AnswerDate1, AnswerDate2, AnswerList, AnswerNote, AnswerOther1, AnswerOther2, AnswerString1, AnswerString2, bAnswered, bViewed, ElementID, entryDate, id, InspectionNumberID, SubElementID FROM RestoreDB.Form_Insp;");
                brFormsDBHelper.getSQLiteDatabase().execSQL("INSERT INTO Form_Def ('codeReference', 'codeText', 'defaultBinary', 'defaultBinarySize', 'defaultBoolean1', 'defaultBoolean2', 'defaultDate1', 'defaultDate2', 'defaultOther1', 'defaultOther2', 'defaultString1', 'defaultString2', 'elementID', 'elementOrder', 'elementString', 'elementType', 'FormID', 'maxCharacters', 'requiredField', 'selectionList', 'Version')\n" +
                        " SELECT codeReference, codeText, defaultBinary, defaultBinarySize, defaultBoolean1, defaultBoolean2, defaultDate1, defaultDate2, defaultOther1, defaultOther2, defaultString1, defaultString2, elementID, elementOrder, elementString, elementType, FormID, maxCharacters, requiredField, selectionList, Version FROM RestoreDB.Form_Def;");
                // BRCounter is not created above, so it is rebuilt whole from the backup. IF NOT
                // EXISTS has no effect after the rename step, because the old BRCounter was
                // dropped there.
                brFormsDBHelper.getSQLiteDatabase()
                        .execSQL("CREATE TABLE IF NOT EXISTS BRCounter AS SELECT * FROM RestoreDB.BRCounter;");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The restart runs whether or not the copies succeeded. An exception above is only
            // printed.
            closeApplication();
        }
    }

    /**
     * getCloudFile
     *
     * This method is used to get the file path from the cloud
     */

    private void getCloudFile() {
        if(CommonUtils.isNetworkConnected(this)) {
            FetchCloudBackupFileAsyncTask fetchCloudBackupFileAsyncTask = new FetchCloudBackupFileAsyncTask(this);
            String params[] = new String[2];
            // The arguments must stay in this order to match the placeholders of the URL
            // constants.
            params[0] = String.format(BRSSConstants.CLOUD_BASE_URL + BRSSConstants.GET_BACKUP_FILE, userToken, userName, fileName, folderDate);
            params[1] = fileName;
            fetchCloudBackupFileAsyncTask.execute(params);
        } else {
            CommonUtils.makeLongToast(this, getResources().getString(R.string.no_network_available));
        }
    }

    private void closeQuietly(GenericRawResults<String[]> results) {
        try {
            if (results != null) {
                results.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * renameOldTables
     *
     * This method is used to get a list of the current tables in this application's database in order
     * to move them to an 'old' table, the restored table with overwrite its non-old counterpart.
     *
     * @param brFormsDBHelper - the database connection
     * @return a list of the tables in the database
     */

    private List<String> renameOldTables(BRFormsDBHelper brFormsDBHelper) {
        try {
            List<String> tables = new ArrayList<String>();
            // Loop through the current tables in the database and store their names in an array
            GenericRawResults<String[]> rowsTables = brFormsDBHelper.queryRaw(queryraw.class, "select tbl_name FROM sqlite_master WHERE type='table' AND tbl_name NOT LIKE 'sqlite%%' AND tbl_name NOT LIKE 'android%%';");
            if(rowsTables != null) {
                List<String[]> results = rowsTables.getResults();
                if (results != null && results.size() > 0) {
                    for(String[] table : results) {
                        tables.add(table[0]);
                    }
                }
            }
            // Retrieve old tables and put them in an 'old' table, drop their counterpart table
            if(tables.size() > 0) {
                for(String table : tables) {
                    if(!table.contains("_old")) {
                        // Names containing _old are skipped, so a second restore never makes
                        // _old_old tables. IF NOT EXISTS keeps an _old copy left by an earlier
                        // restore unchanged, and the live table is still dropped.
                        closeQuietly(brFormsDBHelper.queryRaw(queryraw.class, String.format("CREATE TABLE IF NOT EXISTS '%s_old' AS SELECT * FROM '%s';", table, table)));
                        closeQuietly(brFormsDBHelper.queryRaw(queryraw.class, String.format("DROP TABLE %s;", table)));
                    }
                }
            }
            // The list holds every table name found, including existing _old names.
            return tables;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns null only on SQLException, and replaceDatabaseWithBackup then skips the copy and
        // the restart.
        return null;
    }

    /**
     * warningBeforeReplace
     *
     * This method displays a warning before replacing the database in the event
     * of an incorrect selection.
     */

    private void warningBeforeReplace()
    {
        // Only the positive button starts the restore. The negative button just closes the dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        replaceDatabaseWithBackup();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String buttonWarningOK = getResources().getText(R.string.yes).toString();
        String buttonWarningCancel = getResources().getText(R.string.no).toString();
        // The message format takes one argument, the application name.
        builder.setMessage(String.format(getResources().getString(R.string.overwrite_database_with_backup_confirm), "BRForms"))
                .setPositiveButton(buttonWarningOK, dialogClickListener)
                .setNegativeButton(buttonWarningCancel, dialogClickListener)
                .show();
    }

    /**
     * cloudFetchFailed
     *
     * This method is called when attempting to get the file path from the cloud has
     * failed. Notice should be given that the restore was not able to happen, as
     * the backup file could not be found.
     */

    public void cloudFetchFailed() {
        filePath = "";
        // replace, as a fragment restored after a rotation may already be in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new PlaceholderFragment())
                .commit();
    }

    /**
     * onCreate
     *
     * This method initializes default screen workings. It attains the passing of local variables and
     * resets fragments used in this screen.
     *
     * @param savedInstanceState - the saved instance state
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backuprestore_br);
        Intent intent = getIntent();
        // The extra is read but discarded, so applicationType is always BRForms.
        intent.getStringExtra("com.solmevik.scanseries.APPLICATION_TYPE");
        applicationType = "BRForms";
        fileName = intent.getStringExtra("fileName");
        userToken = intent.getStringExtra("userToken");
        userName = intent.getStringExtra("userName");
        folderDate = intent.getStringExtra("folderDate");
        filePath = intent.getStringExtra("filePath");
        backupType = intent.getStringExtra("backupType");
        backupTimeStamp = intent.getStringExtra("backupTimeStamp");
        // backupType must be present in the intent, or equals throws NullPointerException.
        if(backupType.equals(this.getResources().getString(R.string.backup_type_cloud))) {
            // On the cloud path no fragment is added here. It is added later by setCloudFilePath
            // or cloudFetchFailed.
            getCloudFile();
        } else {
            // Only a first creation adds the fragment, so recreation does not stack a second copy
            // in the container.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, new PlaceholderFragment())
                        .commit();
            }
        }
    }

    /**
     * onCreateOptionsMenu
     *
     * This method creates a menu in the options area to provide access to
     * independent activities.
     *
     * @param menu - the option menu
     * @return boolean
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_backup_restore, menu);
        return true;
    }

    /**
     * onOptionsItemSelected
     *
     * This method initializes all of the options menus.
     *
     * @param item - the item chosen
     * @return true if the item was handled
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The home button leaves without restoring.
                finish();
                return true;
            case R.id.menu_backup_restore:
                // Restore goes through the confirmation dialog first, and only when a backup file is available.
                if (filePath != null && new File(filePath).exists()) {
                    warningBeforeReplace();
                }
                return true;
            case R.id.menu_backup_send_payload:
                sendDB();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * refreshList
     *
     * This method is basic functionality. All it does is refresh the current list of buildings.
     */

    public void refreshList() {
        // replace swaps out the existing fragment instead of stacking another on top of it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new PlaceholderFragment())
                .commit();
    }


    /**
     * replaceDatabaseWithBackup
     *
     * Renames all current tables to '_old' tables, copies the tables of the
     * backup database into the current database and then restarts the application.
     */

    public void replaceDatabaseWithBackup() {
        BRFormsDBHelper brFormsDBHelper = BRFormsDBHelper.createInstance(this);
        if(brFormsDBHelper != null) {
            List<String> tables =  renameOldTables(brFormsDBHelper);
            if(tables != null) {
                copyTables(brFormsDBHelper, tables);
            }
        }
    }

    /**
     * sendDB
     *
     * This method is used to copy a temporary database backup and attach it to an email
     * for support purposes.
     */

    public void sendDB() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.setType("text/plain");
        String subject = "support databases";
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, (CharSequence) subject);

        Environment.getDataDirectory();

        ArrayList<Uri> uris = new ArrayList<Uri>();
        //convert from paths to Android friendly Parcelable Uri's;

        File file = new File(filePath);
        String copiedPath = file.exists() ? copyFileToSDTemporary(this, file) : null;
        // When the backup file is missing or cannot be copied, the chooser still opens with an empty attachment list.
        if(copiedPath != null){
            Uri copyUri = null;
            File alternateFile = new File(copiedPath);
            try {
                if (Build.VERSION.SDK_INT < 24) {
                    copyUri = Uri.fromFile(alternateFile);
                } else {
                    copyUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", alternateFile);
                }
            } catch (Exception ex) {
                Log.e("rescue", "" + ex.getMessage());
            }
            // If getting the URI threw, copyUri is still null when it is added.
            uris.add(copyUri);
        }

        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
        startActivity(Intent.createChooser(emailIntent, "Send Mail"));
    }

    /**
     * setCloudFilePath
     *
     * This method sets the local value of the cloud file path
     * and refreshes the filePath in the fragment
     *
     * @param cloudFilePath - local file path of the cloud file
     */

    public void setCloudFilePath(String cloudFilePath) {
        filePath = cloudFilePath;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new PlaceholderFragment())
                .commit();
    }

    //****************** Start PlaceholderFragment ***********************
    /**
     * PlaceholderFragment
     *
     * This class is used to provide access to mobile fragmentation functions regarding the passing of content and
     * various buttons and related methods.
     */

    public static class PlaceholderFragment extends Fragment {
        private static final String TEXT1 = "text1";
        private static final String TEXT2 = "text2";

        /**
         * getFormItems
         *
         * This method loads the inspections with their form, identifier and title into the inspection list.
         *
         * @param brFormsDBHelper - the database connection
         */

        public static void getFormItems(BRFormsDBHelper brFormsDBHelper)
        {
            try {
                //load existing database entries
                //make sure this table exists for reading inspections
                if (!brFormsDBHelper.tableExists(InspectionMainRecords.class)) {
                    brFormsDBHelper.createTable(InspectionMainRecords.class);
                }

                GenericRawResults<String[]> rowsMain = brFormsDBHelper.queryRaw(com.solmevik.brforms.db.queryraw.class, "SELECT "
                        + "InspectionNumberID,"             //0
                        + "InspectionMainRecords.FormID,"   //1
                        + "InspectionMainRecords.Version,"  //2
                        + "InspectionMainRecords.Title,"    //3
                        + "InspectionIdentifier,"           //4
                        + "Note,"                           //5
                        + "LinkBuildingID,"                 //6
                        + "InspectionLinkID,"               //7
                        + "InspectionLinkAppID,"            //8
                        + "Forms.Title as FormTitle"        //9
                        + " FROM InspectionMainRecords,Forms where "
                        + "InspectionMainRecords.FormID=Forms.FormID AND "
                        + "InspectionMainRecords.Version=Forms.Version AND "
                        + "deleted='0' "
                        + "order by StartDateTime Desc");

                if(rowsMain != null) {
                    // empty out the list
                    ListInspectionContent.removeAllItems();

                    try {
                        List<String[]> results = rowsMain.getResults();

                        if (results.size() > 0) {
                            for(String[] result : results)
                            {
                                // parseInt throws NumberFormatException on a null or non-numeric
                                // value. That is not an SQLException, so it reaches the catch in
                                // onCreateView, which shows the unable-to-open toast.
                                ListInspectionContent.FormListItem item = new ListInspectionContent.FormListItem(Integer.parseInt(result[0]));

                                item.formID                         = Integer.parseInt(result[1]);
                                item.formVersion                    = Integer.parseInt(result[2]);
                                item.formInspectionTitle            = result[3];
                                item.formInspectionIdentifier       = result[4];
                                item.formName                       = result[9];

                                ListInspectionContent.addItem(item);
                            }
                        }
                    }
                    catch (SQLException e) {
                        Log.e("getFormItems", "" + e.getMessage());
                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * unzipDBFile
         *
         * This method will un-compress the backup file in order to
         * be save and upload into your local database.
         *
         * @param sourcePath - the path of the source database
         * @return the path of the uncompressed database file
         */

        private String unzipDBFile(String sourcePath)
        {
            File sourceGZipFile;
            GZIPInputStream gzipInputStream = null;
            File destinationFile;
            OutputStream destinationStream;
            try {
                // Open the gzip file
                sourceGZipFile = new File(sourcePath);
                gzipInputStream = new GZIPInputStream(new FileInputStream(sourceGZipFile));
                // Open the output file
                destinationFile = new File(sourcePath.replace("gz", "sqlite"));
                // An existing uncompressed file is reused without extracting again. On IOException
                // the .sqlite path is still returned.
                if(!destinationFile.exists()) {
                    destinationStream = new FileOutputStream(destinationFile);
                    try {
                        // Transfer bytes from the compressed file to the output file
                        byte[] buf = new byte[1024];
                        int len;
                        // read returns -1 at the end of the compressed stream. Each pass writes
                        // only the len bytes read into the 1024-byte buffer.
                        while ((len = gzipInputStream.read(buf)) != -1) {
                            destinationStream.write(buf, 0, len);
                        }
                        destinationStream.flush();
                    } catch (IOException ex) {
                        destinationFile.delete();
                        throw ex;
                    } finally {
                        try {
                            destinationStream.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            finally {
                if (gzipInputStream != null) {
                    try {
                        gzipInputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return sourcePath.replace("gz", "sqlite");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The fragment must be hosted by BackupRestoreActivity, because it reads that
            // activity's private fields directly.
            final BackupRestoreActivity mainActivity = (BackupRestoreActivity) getActivity();

            //inflate the view first so we can get the labels
            View rootView = inflater.inflate(R.layout.fragment_backuprestore_br, container, false);

            // A null or empty filePath shows the error text and hides the backup buttons.
            // cloudFetchFailed relies on this by setting filePath to "".
            if(mainActivity.filePath!= null && !mainActivity.filePath.isEmpty()) {

                Button buttonRestoreBackup = (Button) rootView.findViewById(R.id.buttonRestore);
                buttonRestoreBackup.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mainActivity.warningBeforeReplace();
                    }
                });

                TextView tvAppType = (TextView) rootView.findViewById(R.id.tvApplication);
                tvAppType.setText(mainActivity.applicationType);

                TextView tvDateTime = (TextView) rootView.findViewById(R.id.tvBackupDateTime);
                // The backup timestamp must be exactly month, day, year, hour, minute, second with
                // no separators. On ParseException the date label keeps its layout text.
                SimpleDateFormat formatter = new SimpleDateFormat("MMddyyyyHHmmss");
                Date backupDateTime = null;
                try {
                    backupDateTime = formatter.parse(mainActivity.backupTimeStamp);
                    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    tvDateTime.setText(formatter.format(backupDateTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                TextView tvBackupType = (TextView) rootView.findViewById(R.id.tvBackupType);
                tvBackupType.setText(mainActivity.backupType);

                ListView listBuildings = (ListView) rootView.findViewById(R.id.listBackupRestoreBuildings);

                if (listBuildings != null) {
                    BRFormsDBHelper brFormsDBHelper = null;
                    try {
                        // filePath is overwritten with the uncompressed path so that the later
                        // restore attaches the .sqlite file, not the archive.
                        if(mainActivity.filePath.contains(".gz")) {
                            //unzip file
                            mainActivity.filePath = unzipDBFile(mainActivity.filePath);
                        }

                        // The backup is opened read-only, so browsing it cannot change it.
                        brFormsDBHelper = BRFormsDBHelper.createBackupInspectInstance(mainActivity, SQLiteDatabase.openDatabase(mainActivity.filePath, null, SQLiteDatabase.OPEN_READONLY));
                        // This fills the static ListInspectionContent, and the adapter below reads
                        // from ITEM_DISPLAY_MAP.
                        getFormItems(brFormsDBHelper);
                        // create the grid item mapping
                        String[] from = new String[] {PlaceholderFragment.TEXT1, PlaceholderFragment.TEXT2};
                        int[] to = new int[] {R.id.text1, R.id.text2};

                        // prepare the list of all records
                        SimpleAdapter adapter = new SimpleAdapter(getActivity(), ListInspectionContent.ITEM_DISPLAY_MAP, R.layout.item_form_list_form, from, to);
                        listBuildings.setAdapter(adapter);

                    } catch(Exception ex) {
                        Log.e(TAG, "" + ex.getMessage());
                        CommonUtils.makeLongToast(mainActivity, mainActivity.getString(R.string.unable_to_open_database));
                    } finally {
                        // Closing the helper here is possible because the adapter holds in-memory
                        // maps, not a cursor on the backup.
                        if(brFormsDBHelper != null){
                            brFormsDBHelper.close();
                        }
                    }
                }
            } else {
                TextView tvError = (TextView) rootView.findViewById(R.id.tvError);
                if(tvError != null) {
                    tvError.setVisibility(View.VISIBLE);
                }
                LinearLayout llBackupButtons = (LinearLayout) rootView.findViewById(R.id.llBackupButtons);
                if(llBackupButtons != null) {
                    llBackupButtons.setVisibility(View.GONE);
                }
            }
            return rootView;
        }
    }
}
