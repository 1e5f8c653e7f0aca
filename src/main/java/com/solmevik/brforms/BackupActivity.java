/*
 * Builds the list of database backups that can be restored and shows it in a fragment, newest
 * first. Local backups are found by scanning two external-storage folders while the activity is
 * created. A cloud backup list is then requested in the background and merged into the same
 * restoreFiles list later. Without a stored cloud token, a login screen is launched, and its
 * result is exchanged for a token before the cloud fetch starts again. isActive and isListChanged
 * delay the fragment rebuild until the activity is resumed. Tapping a row opens
 * BackupRestoreActivity with the chosen backup's details.
 */
package com.solmevik.brforms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.api.FetchCloudBackupListAsyncTask;
import com.solmevik.brforms.util.RestoreFile;
import com.solmevik.brforms.widgets.BackupRestoreListAdapter;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.db.UserToken;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BackupActivity extends BRActivity {

    private static final String TAG = "BackupActivity";
    /**
     * Read from the launching intent; passed to the login flow and repeated once per row for the
     * list adapter.
     */
    public String applicationType;
    private int applicationVersion;
    /**
     * One list per instance, read by PlaceholderFragment through its activity. onCreate replaces
     * it with a new empty list each time.
     */
    private List<RestoreFile> restoreFiles;
    /**
     * True from onCreate or onResume until onPause; decides whether arriving cloud results rebuild
     * the fragment right away.
     */
    private boolean isActive;
    /**
     * Set when cloud results arrive while paused; onResume clears it and rebuilds the fragment
     * once.
     */
    private boolean isListChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_brforms);

        Intent intent = getIntent();
        this.applicationType = intent.getStringExtra("com.solmevik.ScanSeries.APPLICATION_TYPE");
        this.applicationVersion = intent.getIntExtra("com.solmevik.ScanSeries.APPLICATION_VERSION", 1);

        // The local scan fills this list synchronously before the cloud request starts, so the
        // first fragment shows local backups only.
        restoreFiles = new ArrayList<>();
        getBackupFileList();
        getCloudBackups();

        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
        }
        isActive = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_backup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up button just closes this screen.
        if( id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills and returns the shared restoreFiles instance; onCreate relies on the side effect, not
     * the return value. If neither folder exists, the list is left untouched but still sorted.
     */
    private List<RestoreFile> getBackupFileList(){

        try {
            File fPath = new File(LocalDatabaseBackup.getSDCardFolder(this), "SolmeVikBackup/BRForms");
            File fPathPublic = new File(Environment.getExternalStoragePublicDirectory(""), "SolmeVikBackup/BRForms");

            if (fPath.exists() || fPathPublic.exists()) {

                restoreFiles.clear();

                getFilesInFolder(fPath, getResources().getString(R.string.backup_type_local));

                // File.equals compares path strings, so the public folder is skipped only when
                // both paths are spelled the same.
                if(!fPathPublic.equals(fPath)) { // avoid scanning the same folder twice
                    getFilesInFolder(fPathPublic, getResources().getString(R.string.backup_type_local));
                }
            }
        } catch (Exception e){
            Log.e(TAG, "getBackupFileList: " + e.getMessage());
        }

        // Reversing the ascending timestamp comparator puts the most recent backup at index 0.
        Collections.sort(restoreFiles, Collections.reverseOrder(new Comparator<RestoreFile>() {
            public int compare(RestoreFile object1, RestoreFile object2) {
                return object1.timeStamp.compareTo(object2.timeStamp);
            }
        }));
        return restoreFiles;
    }

    /**
     * Initiates the process of getting the list of backups from cloud by getting a valid token
     */
    private void getCloudBackups() {
        // With no network only a long toast is shown, and the list keeps just the local backups.
        if (CommonUtils.isNetworkConnected(this)) {
            // The token is looked up by the saved user name, or by "" when none is saved.
            UserToken cloudToken = CommonDBUtils.getTokenfromDB(this, getBRSharedPreference("preference_username", ""));
            // A missing or empty token sends the user to login; a successful login ends by calling
            // this method again.
            if (cloudToken != null && cloudToken.cloudtoken.length() > 0) {

                CommonUtils.makeShortToast(getBaseContext(), getResources().getString(R.string.getting_cloud_backups));

                FetchCloudBackupListAsyncTask fetchCloudBackupListAsyncTask = new FetchCloudBackupListAsyncTask(this, getResources().getString(R.string.backup_type_cloud));

                // The format string takes the token first and the user id second.
                String url = String.format(SSConstants.CLOUD_BASE_URL + BRSSConstants.GET_BACKUP_LIST, cloudToken.cloudtoken, cloudToken.userid);
                Log.v(TAG, "Fetching cloud backup list");
                // The task is given this activity and the cloud type label, and runs the request
                // off the main thread.
                fetchCloudBackupListAsyncTask.execute(url);
            } else {
                CommonUtils.login(this.loginLaunchForResult, this, this.applicationType);
            }
        } else {
            CommonUtils.makeLongToast(this, getResources().getString(R.string.no_network_only_local_backups));
        }
    }

    /**
     * Walks subfolders recursively and adds every matching file to the list. Only names
     * containing "bri" and ending in "sqlite" or ".gz" are taken. A file whose name yields no date is
     * skipped.
     */
    private void getFilesInFolder(File folder, String backupType){

        // A path that is not a directory adds nothing.
        if (folder.isDirectory()) {
            for (File file : folder.listFiles()) {
                if (file.isFile()) {
                    if (file.getName().contains("bri") && (file.getName().endsWith("sqlite") || file.getName().endsWith(".gz"))){
                        // Files whose name cannot be parsed into a date are left out of the list.
                        Date fileTimeStamp = parseFileNameForDate(file.getName());
                        if (fileTimeStamp != null) {
                            restoreFiles.add(new RestoreFile(backupType, fileTimeStamp, file.getPath()));
                        }
                    }
                } else if (file.isDirectory()) {
                    getFilesInFolder(file, backupType);
                }
            }
        }
    }

    /**
     * Takes the text from just after "briBackupDB_" (12 characters) up to ".sqlite", or ".gz" when
     * there is no ".sqlite". It parses that text as two-digit month, two-digit day, four-digit
     * year, then hour, minute and second. Returns null on a ParseException.
     */
    private Date parseFileNameForDate(String fileName){

        String formatted;
        int sqliteIndex = fileName.indexOf(".sqlite");
        if (sqliteIndex != -1) {
            formatted = fileName.substring(fileName.indexOf("briBackupDB_") + 12, fileName.indexOf(".sqlite"));
        } else {
            formatted = fileName.substring(fileName.indexOf("briBackupDB_") + 12, fileName.indexOf(".gz"));
        }
        DateFormat dtFormat = new SimpleDateFormat("MMddyyyyHHmmss");
        Date dt;
        try {
            dt = dtFormat.parse(formatted);
        } catch (ParseException e) {
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
        return dt;
    }

    /**
     * Static with a public no-argument constructor, so the fragment manager can recreate it on its
     * own.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_backup_brforms, container, false);

            // Assumes the host is always BackupActivity; the list data comes directly from its
            // restoreFiles.
            final BackupActivity mainActivity = ((BackupActivity) getActivity());
            ListView listview = (ListView) rootView.findViewById(R.id.listBackups);
            TextView emptyView = rootView.findViewById(android.R.id.empty);

            if (listview != null) {
                // Builds one applicationType entry per restore file, so the array and the list
                // have the same length.
                List<String> appTypes = new ArrayList<>();

                for (RestoreFile rf: mainActivity.restoreFiles) {
                    appTypes.add(mainActivity.applicationType);
                }

                String[] appTypeArr = new String[appTypes.size()];
                appTypeArr = appTypes.toArray(appTypeArr);

                // The adapter receives the activity's live list, so the row count reflects the
                // list at the time this view was built.
                final BackupRestoreListAdapter adapter = new BackupRestoreListAdapter(mainActivity, mainActivity.restoreFiles, appTypeArr, "bri");
                listview.setAdapter(adapter);

                /* Handler for listView item click */
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Get the restore file details.
                        RestoreFile rf = adapter.restoreFileList.get(position);
                        mainActivity.startRestoreBackupActivity(rf);
                    }
                });
                // The list shows this view whenever the adapter has no rows.
                if (emptyView != null) {
                    listview.setEmptyView(emptyView);
                }
            }
            return rootView;
        }
    }

    /**
     * Rebuilds the file name from the timestamp with the pattern parseFileNameForDate reads, using
     * ".gz" when the path contains "gz" anywhere. The token and user extras are set only if a
     * token is stored. The folder date uses yyyyMMdd.
     */
    private void startRestoreBackupActivity(RestoreFile restoreFile) {
        Intent i = new Intent(this, BackupRestoreActivity.class);
        DateFormat dtFormat = new SimpleDateFormat("MMddyyyyHHmmss");
        String fileName;
        if (restoreFile.filePath.contains("gz")) {
            fileName = String.format("briBackupDB_%s.gz",  dtFormat.format(restoreFile.timeStamp));
        } else {
            fileName = String.format("briBackupDB_%s.sqlite",  dtFormat.format(restoreFile.timeStamp));
        }
        i.putExtra("fileName", fileName);
        UserToken userToken = CommonDBUtils.getTokenfromDB(this, this.getBRSharedPreference("preference_username", ""));
        if (userToken != null) {
            i.putExtra("userToken", userToken.cloudtoken);
            i.putExtra("userName", userToken.userid);

        }
        DateFormat folderDateFormat = new SimpleDateFormat("yyyyMMdd");
        i.putExtra("folderDate", folderDateFormat.format(restoreFile.timeStamp));
        i.putExtra("filePath", restoreFile.filePath);
        i.putExtra("backupType", restoreFile.type);
        i.putExtra("backupTimeStamp", dtFormat.format(restoreFile.timeStamp));
        startActivity(i);
    }

    /**
     * Appends cloud entries to the same list that holds the local ones, then sorts them together
     * newest first, so local and cloud rows are interleaved by time.
     */
    public void refreshBackupListWithCloudBackups(List<RestoreFile> cloudBackups) {
        restoreFiles.addAll(cloudBackups);
        Collections.sort(restoreFiles, Collections.reverseOrder(new Comparator<RestoreFile>() {
            public int compare(RestoreFile object1, RestoreFile object2) {
                return object1.timeStamp.compareTo(object2.timeStamp);
            }
        }));
        // The fragment is rebuilt only while the activity is resumed. When paused, the list is
        // still updated and the view is replaced in onResume.
        if (isActive) {
            // The new fragment's onCreateView reads the merged list, which refreshes the rows.
            Fragment fragment = new PlaceholderFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        } else {
            isListChanged = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, results that arrive are only marked through isListChanged.
        isActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        // Applies a rebuild that was deferred while paused.
        if (isListChanged) {
            isListChanged = false;
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new PlaceholderFragment()).commit();
        }
    }

    /* Cloud GetToken support */
    // This object is used to start the login screen and get the results.
    public androidx.activity.result.ActivityResultLauncher<Intent> loginLaunchForResult = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
                @Override
                public void onActivityResult(androidx.activity.result.ActivityResult result) {
                    // Any result other than RESULT_OK, including back, only shows a cancelled
                    // toast.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent resultIntent = result.getData();
                        if (resultIntent != null) {
                            String userName = resultIntent.getStringExtra("loginname");
                            String jSessionID = resultIntent.getStringExtra("jsessionid");

                            // callback handler for getting response
                            Handler.Callback getTokenHandler = new Handler.Callback() {
                                public boolean handleMessage(Message msg) {
                                    if (msg.obj != null) {
                                        String cloudToken = (String) msg.obj;
                                        if (cloudToken.equals("invalid orgID")) {
                                            // show login again
                                            CommonUtils.login(loginLaunchForResult, BackupActivity.this, applicationType);
                                        } else {
                                            CommonDBUtils.saveCloudTokenToDB(getApplicationContext(), userName, cloudToken);
                                            getCloudBackups();
                                        }
                                    }
                                    return true;
                                }
                            };
                            // check system preference for development or production cloud url
                            boolean isDevelopmentMode = (getBRSharedPreference("preference_apiurlconfiguration", SSConstants.DEVELOPMENT_URL).equals(SSConstants.DEVELOPMENT_URL));
                            // The device's ANDROID_ID is sent along with the login name and
                            // session id to request the token.
                            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            CommonUtils.fetchCloudToken(androidId, userName, jSessionID, getTokenHandler, isDevelopmentMode);
                        }
                    } else {
                        CommonUtils.makeShortToast(BackupActivity.this, BackupActivity.this.getString(R.string.login_cancelled));
                    }
                }
            });
}
