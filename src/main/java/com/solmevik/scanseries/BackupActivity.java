/*
 * Lists the database backups of one application type, from local storage folders and from a cloud
 * service, and opens a restore screen for the entry the user picks. onCreate scans two folders
 * recursively into the shared restoreFiles list, keeping only files whose names carry a parsable
 * MMddyyyyHHmmss stamp, and sorts the list newest first. It then requests user information, and
 * the reply's organisation ID starts a background fetch of the cloud list. A successful fetch
 * merges the cloud entries into the same list, re-sorts it and replaces the list fragment so it
 * rebuilds its adapter, deferring that to onResume if state is already saved. A missing user name
 * or token leads to the login screen when the network is up, and a successful login fetches a
 * cloud token and repeats the user-information step.
 */
package com.solmevik.scanseries;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.solmevik.scanseries.api.FetchUserInfoAsyncTask;
import com.solmevik.scanseries.common.base.BRAppCompatBaseActivity;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.db.UserToken;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.brforms.util.RestoreFile;
import com.solmevik.brforms.widgets.BackupRestoreListAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BackupActivity extends BRAppCompatBaseActivity 
	{ 	
	private static final String TAG = "BackupActivity";
	/**
	 * One list per instance, read by PlaceholderFragment through its activity. It holds both
	 * local and cloud entries and is cleared at the start of every local scan.
	 */
	private List<RestoreFile> restoreFiles = new ArrayList<RestoreFile>();
	
	/**
	 * Read from the launching intent in onCreate before any scan; it filters file names, forms the
	 * stamp prefix, picks the watermark drawable and is passed to the cloud query and the restore
	 * screen.
	 */
	private String applicationType;
	/**
	 * Set by the user-information callback just before it is handed to getCloudBackups.
	 */
	private String orgID;
	/**
	 * Set when cloud results arrive after the fragment state is saved; onResume clears it and
	 * performs the deferred fragment replacement.
	 */
	private boolean isListChanged;
	
	/**
	 * Scans the app's storage folder and the same-named folder under the public external storage
	 * root. Any exception is logged, and the list is still sorted and returned with whatever was
	 * added before the failure.
	 */
	private List<RestoreFile>  getBackupFileList () {
		try 
			{
				File sdcard = LocalDatabaseBackup.getSDCardFolder(this);
				File sdcardBRBackupFolder = new File(sdcard, "SolmeVikBackup");

				File exportDir = Environment.getExternalStoragePublicDirectory("");
				File exportBRBackupFolder = new File(exportDir, "SolmeVikBackup" );

				// Clearing makes a rescan replace the list rather than append to it; cloud entries
				// merged earlier are dropped as well.
				restoreFiles.clear();
				// Both scans run when either folder exists, because getFilesInFolder adds nothing
				// for a path that is not a directory.
				if(sdcardBRBackupFolder.exists() || exportBRBackupFolder.exists() ) 
					{
					getFilesInFolder(sdcardBRBackupFolder, getResources().getString(R.string.backup_type_local));
					
					// Skips the second scan when both paths resolve to the same folder, so its
					// files are not listed twice.
					if(!exportBRBackupFolder.equals(sdcardBRBackupFolder))
						{
						getFilesInFolder(exportBRBackupFolder, getResources().getString(R.string.backup_type_local));
						} 
					}
				
			} 
		catch(Exception e) 
			{
			Log.e(TAG, "" + "getBackupFileList: " + e.getMessage()) ;
			}
		// reverseOrder over an ascending timestamp comparison puts the newest entry first; a stamp
		// one hour later sorts ahead of the earlier one.
		Collections.sort(restoreFiles, Collections.reverseOrder(new Comparator<RestoreFile>(){
				@Override
				public int compare(RestoreFile a, RestoreFile b)
					{
					return a.timeStamp.compareTo(b.timeStamp);
					}
				}));
		return restoreFiles; 
		}
	
	/**
	 * Formats the list URL with the cloud token, user id, application type and organisation ID, in
	 * that order, and runs the fetch in the background; results arrive through the task's
	 * onPostExecute. With a user name but no stored token it opens login only when the network is
	 * up and otherwise does nothing; with no user name it shows a no-network toast instead.
	 */
	private void getCloudBackups(String zOrgID) 
		{
		String userName = getBRSharedPreference("preference_username", "");
		if(userName.length() > 0)
			{
			UserToken userToken  = CommonDBUtils.getTokenfromDB(this, userName);
			if(userToken != null) 
				{
				CommonUtils.makeShortToast(getBaseContext(), getResources().getString(R.string.getting_cloud_backups));
				
				String backupListURL = SSConstants.CLOUD_BASE_URL + SSConstants.GET_BACKUP_LIST; 
				new FetchCloudBackupListAsyncTask(getResources().getString(R.string.backup_type_cloud))
					.execute(String.format(backupListURL, 
																userToken.cloudtoken,
																userToken.userid,
																applicationType,
																zOrgID) 
									);	
				} 
			else 
				{
				if(CommonUtils.isNetworkConnected(BackupActivity.this)) 
					{
					CommonUtils.login(BackupActivity.this, 	"noapp");
					}
				}
			} 
		else 
			{
			if(CommonUtils.isNetworkConnected(BackupActivity.this)) 
				{
				CommonUtils.login(BackupActivity.this, 	"noapp");
				}
			else
				{
				CommonUtils.makeLongToast(this, getString(R.string.no_network_available));
				}
			}			
		}
	
	/**
	 * Recurses into subfolders. Adds only files whose name contains applicationType, ends in
	 * "sqlite" or ".gz" and yields a parsable date.
	 */
	private void getFilesInFolder(File fDir, String ttype) 
		{
		// A path that is missing or is a plain file adds nothing, which lets the caller pass
		// folders that may not exist.
		if(fDir.isDirectory()) 
			{
			for(File f : fDir.listFiles()) 
				{
				if(f.isFile()) 
					{
					android.util.Log.d(TAG, String.format("File: %s", f.getName()));
					if(f.getName().contains(applicationType) && (f.getName().endsWith("sqlite") || f.getName().endsWith(".gz"))) 
						{
						// The parent folder is passed so a compressed backup can be checked
						// against an uncompressed copy beside it.
						Date date  = parseFileNameForDate(f.getParentFile(), f.getName());
						if(date != null) 
							{
							// Keeps the full path, which the restore screen later receives as
							// fileName and filePath.
							restoreFiles.add(new RestoreFile(ttype, date, f.getPath() ));
							} 
						else 
							{
							Log.d(TAG, "parsed date null: " + f.getName()) ;
							}
						}
					} 
				else if(f.isDirectory()) 
					{
					getFilesInFolder(f, ttype);
					}
				}
			}
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup);
		
		Toolbar toolbar = findViewById(R.id.my_toolbar);
		if (toolbar != null) 
			{
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			}
		// Must be read before the scan, which filters file names on this value.
		applicationType = getIntent().getStringExtra("com.solmevik.ScanSeries.APPLICATION_TYPE");
		getBackupFileList();
		getUserInformation();
		
		if(savedInstanceState == null)
			{
			// Added only on first creation; after recreation the fragment manager restores the
			// existing fragment, and adding again would stack a second list.
			getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
			}
		}

	@Override
	protected void onResume()
		{
		super.onResume();
		// Applies a refresh that was postponed because cloud results arrived after state saving,
		// when committing a transaction would throw IllegalStateException.
		if(isListChanged)
			{
			isListChanged = false;
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new PlaceholderFragment()).commit();
			}
		}

	public boolean onCreateOptionsMenu(Menu menu) 
		{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_backup, menu);
		return true;
		}

	public boolean onOptionsItemSelected(MenuItem item) 
		{
		// The Up arrow finishes this activity instead of navigating to a parent.
		if(item.getItemId() == android.R.id.home)
			{
			finish();
			return true;
			}
		return super.onOptionsItemSelected(item);
		}

	/**
	 * Asks for user information with the stored user name, using the API URL preference, which
	 * defaults to SSConstants.API_URL. The callback starts the cloud list fetch when the reply
	 * carries "orgID", sends the user to login on an "invalid session" error, and returns false
	 * for any other message.
	 */
	private void getUserInformation() {
		Handler.Callback fetchOrgIDAndBackupsAsyncTaskCallback = new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Bundle data = msg.getData() ;
				if(data != null) {
					if(data.getCharSequence("orgID") != null) {
						orgID = data.getCharSequence("orgID").toString() ;
						getCloudBackups(orgID);
						return true ;
					}
					else if(data.getCharSequence("error") != null && data.getCharSequence("error").equals("invalid session")) {
						if(CommonUtils.isNetworkConnected(BackupActivity.this)) {
							CommonUtils.login(BackupActivity.this, "noapp");
						}
						else {
							CommonUtils.makeLongToast(BackupActivity.this, "No network available!");
						}
					}
				}
				return false;
			}
		};

		String userName = getBRSharedPreference("preference_username", "");
		if(userName.length() > 0) {

			UserToken userToken = CommonDBUtils.getTokenfromDB(this, userName);
			if (userToken != null) {
				String userInfoURL = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL) + SSConstants.USERINFO_URL;
				new FetchUserInfoAsyncTask(this, fetchOrgIDAndBackupsAsyncTaskCallback).execute( userInfoURL, userName );
			} else {
				if (CommonUtils.isNetworkConnected(this)) {
					CommonUtils.login(this, "noapp");
				}
			}
		} else {
			if (CommonUtils.isNetworkConnected(this)) {
				CommonUtils.login(this, "noapp");
			} else {
				CommonUtils.makeLongToast(this, "No network available!");
			}
		}
	}
	
	/**
	 * For type "AB" the prefix is "ABBackupDB_" (11 characters), so names shorter than 25
	 * characters return null. For "ABBackupDB_" followed by 14 digits, "_x" and ".sqlite", the
	 * text between the prefix and the extension is cut at its first underscore, leaving the 14
	 * digits to parse.
	 */
	private Date parseFileNameForDate(File parentFolder, String fileName) 
		{
		String fileSearch =  String.format("%sBackupDB_", applicationType);
		// The 14 extra characters are the length of an MMddyyyyHHmmss stamp.
		if(fileName.length() < (fileSearch.length() + 14)) return null;
		
		String dateStamp = null;
		if(fileName.indexOf(".sqlite") != -1) 
			{
			dateStamp = fileName.substring(fileName.indexOf(fileSearch) + fileSearch.length(), fileName.indexOf(".sqlite"));
			} 
		else 
			{
			// skip a compressed backup when its uncompressed copy is in the same folder
			if(parentFolder != null && parentFolder.isDirectory())
				{
				// Replacing "gz" with "sqlite" turns a name ending ".gz" into the matching
				// ".sqlite" name.
				File possibleBackup = new File(parentFolder.toString() + "/" + fileName.replace("gz", "sqlite"));
				if(possibleBackup.exists())
					{
					return null;
					}
				}
			dateStamp = fileName.substring(fileName.indexOf(fileSearch) + fileSearch.length(), fileName.indexOf(".gz"));
			}

		// Drops any suffix after the stamp, such as an underscore-separated tag before the
		// extension.
		if(dateStamp.contains("_")) 
			{
			dateStamp = dateStamp.substring(0, dateStamp.indexOf("_"));
			}

		// The same 14-digit pattern is used for cloud names and for the backupTimeStamp extra
		// passed to the restore screen.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddyyyyHHmmss");
		try {
			return simpleDateFormat.parse(dateStamp);
		} catch (ParseException e) {
			android.util.Log.e(TAG, e.getMessage() + "");
		}
		return null;
		}
	
	/**
	 * Without a stored user name it opens login with "backup" and starts no restore. With a name
	 * but no token, the restore still starts without the token and user extras. The timestamp is
	 * passed both as a yyyyMMdd folder date and in the 14-digit pattern it was parsed from.
	 */
	private void startRestoreBackupActivity(RestoreFile rFile)
		{
		Intent intent = new Intent(this, BackupRestoreActivity.class);
		intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddyyyyHHmmss");
		
		intent.putExtra("fileName", rFile.filePath );
		
		String userName = getBRSharedPreference("preference_username", "");
		if(userName.length() > 0) 
			{
			UserToken userToken  = CommonDBUtils.getTokenfromDB(this, userName);
			if(userToken != null) 
				{
				intent.putExtra("userToken", userToken.cloudtoken);
				intent.putExtra("userName", userToken.userid);
				}
			
			simpleDateFormat =  new SimpleDateFormat("yyyyMMdd");
			String folderDate = simpleDateFormat.format(rFile.timeStamp);
			
			intent.putExtra("folderDate", folderDate);
			intent.putExtra("filePath", rFile.filePath);
			intent.putExtra("backupType", rFile.type);
			
			simpleDateFormat =  new SimpleDateFormat("MMddyyyyHHmmss");
			String backupTimeStamp = simpleDateFormat.format(rFile.timeStamp);
			
			intent.putExtra("backupTimeStamp", backupTimeStamp);
			
			this.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} 
		else
			{
			CommonUtils.login(this, "backup");
			}		
		}
	 
	/**
	 * Keeps no state of its own; it reads the list and type from its host, so it must be attached
	 * to a BackupActivity, and replacing it is how the list is refreshed.
	 */
	public static class PlaceholderFragment extends Fragment 
		{
	
		public PlaceholderFragment() {}
		
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
			{
			View rootView = inflater.inflate(R.layout.fragment_backup, container,false);
	
			BackupActivity mainActivity = (BackupActivity)getActivity();
			
			Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.my_toolbar);
			if (toolbar != null) 
				{
				mainActivity.setSupportActionBar(toolbar);
				mainActivity.getSupportActionBar().setHomeButtonEnabled(true);
				mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				mainActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
				mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
				mainActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
				}
			
			// Looks up a drawable named watermark_ plus the lowercased type inside the application
			// package.
			int logoID = mainActivity.getResources().getIdentifier(String.format("watermark_%s", mainActivity.applicationType.toLowerCase()), "drawable", "com.solmevik.ScanSeries");					    
			BitmapDrawable bitmap = (BitmapDrawable)androidx.core.content.ContextCompat.getDrawable(mainActivity, logoID);
			bitmap.setGravity(Gravity.CENTER);
			rootView.setBackgroundResource(logoID);
			
			ListView lv = (ListView)rootView.findViewById(R.id.listBackups);
			if(lv != null)
				{
				// Holds the activity's type once per entry, so the array has the same length as
				// the list.
				List<String> applicationTypes = new ArrayList<String>();
				for(RestoreFile rFile : mainActivity.restoreFiles)
					{
					applicationTypes.add(mainActivity.applicationType);
					}
				String[] appTypes = applicationTypes.toArray(new String[applicationTypes.size()]);
				
				// The adapter is given the activity's list itself, not a copy made here.
				final BackupRestoreListAdapter adapter = new BackupRestoreListAdapter(mainActivity, mainActivity.restoreFiles, appTypes, mainActivity.applicationType);
				lv.setAdapter(adapter);
				
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
					public void onItemClick(AdapterView<?> parent,View itemView, final int postion,long id)
		            	{
		            	// Takes the entry at the clicked position from the adapter's list, the
		            	// same list the rows were drawn from.
		            	RestoreFile rFile = ((BackupRestoreListAdapter)adapter).restoreFileList.get(postion);
		            	mainActivity.startRestoreBackupActivity(rFile);
		            	}
					});
				}
			return rootView;
			}
		}
	
	/**
	 * Appends the cloud entries to the list and re-sorts newest first. The fragment is then
	 * replaced so a fresh adapter shows the merged list; after the state is saved, in onResume.
	 */
	public void refreshBackupListWithCloudBackups(List<RestoreFile> cloudBackups)
		{
		restoreFiles.addAll(cloudBackups);
		Collections.sort(restoreFiles, Collections.reverseOrder(new Comparator<RestoreFile>()
			{
			@Override
			public int compare(RestoreFile a, RestoreFile b)
				{
				return a.timeStamp.compareTo(b.timeStamp);
				}
			}));
		// refresh fragment
		if(getSupportFragmentManager().isStateSaved())
			{
			isListChanged = true;
			return;
			}
		PlaceholderFragment frag = new PlaceholderFragment();
		getSupportFragmentManager().beginTransaction()
					 .replace(R.id.container, frag)
					 .commit();
		
		}
	
	/**
	 * An inner class, so onPostExecute can call refreshBackupListWithCloudBackups on the activity.
	 * The download and parsing run in the background, and the returned status string is checked on
	 * the UI thread.
	 */
	class FetchCloudBackupListAsyncTask extends AsyncTask<String, Void, String>
		{
		/**
		 * Only this task's cloud results; this field hides the outer list inside the task.
		 */
		public List<RestoreFile> restoreFiles = new ArrayList<RestoreFile>();
		private String backupType;

		public FetchCloudBackupListAsyncTask(String ttype)
			{
			backupType = ttype;
			}
		
		@Override
		protected void onPreExecute()
			{

			}

		@Override
		protected String doInBackground(String... urls)
			{
			// Only the first argument is used; getCloudBackups passes exactly one URL.
			String myURL = urls[0];	
			InputStream fistream = null;
			try
				{
				fistream = CommonUtils.downloadUrlPOST(myURL);
				android.util.Log.d("FetchCloudBackup", String.format("onPostExecute - %s", myURL));
				BufferedReader br = new  BufferedReader(new InputStreamReader(fistream));
		         StringBuilder total = new StringBuilder();
		         String line;
		         while ((line = br.readLine()) != null) 
		         	{
		             total.append(line);
		         	}
		         String response = total.toString();

		         // Expects "filelist:" followed by comma-separated names; everything after the
		         // first colon is split. For example, "filelist:A_<stamp>.gz,B.txt" yields two
		         // strings, and the second is dropped by createCloudRestoreFile.
		         if(response.contains("filelist:")) {
		        	 	response = response.substring(response.indexOf(":") + 1);
		        	 	String[] fileStrings = response.split(",") ;
		        	 	for (String fileString : fileStrings) {
							RestoreFile tRestoreFile = createCloudRestoreFile(fileString) ;
							if (tRestoreFile != null)
								restoreFiles.add(tRestoreFile) ;
		        	 	}
		        	 	// An empty or fully rejected list still counts as success, so the refresh
		        	 	// runs with no new entries.
		        	 	return "success";
		         } else {
		        	 // onPostExecute treats this result like a failure and leaves the list
		        	 // unchanged.
		        	 return "no backups found";
		         }
				} 
			catch (Exception e)
				{
				e.printStackTrace();
				}
			finally
				{
				if(fistream != null)
					{
					try { fistream.close(); } catch (IOException e) { e.printStackTrace(); }
					}
				}
			// Reached only when an exception was caught above.
			return "failed";
			}

		/**
		 * Returns null for "txt" entries, names without ".gz" or ".sqlite" and unparsable stamps, and the caller drops those. The
		 * stamp is the text between the first "_" and ".gz" or ".sqlite".
		 */
		private RestoreFile createCloudRestoreFile(String fileString) 
			{
			Date date = null;
			RestoreFile files = null;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddyyyyHHmmss");
			
			if(!fileString.contains("txt")) 
				{
				String dateString;
				
				try 
					{
				if(fileString.contains("gz"))
					{
					dateString = fileString.substring(fileString.indexOf("_") + 1, fileString.indexOf(".gz"));
					} 
				else
					{
					dateString = fileString.substring(fileString.indexOf("_") + 1, fileString.indexOf(".sqlite"));
					}
				
					date = simpleDateFormat.parse(dateString);
					// The restore screen receives this cloud name as fileName and filePath, in
					// place of a local path.
					files = new RestoreFile(backupType, date, fileString); //stored the file Name here
					} 
				catch (ParseException | IndexOutOfBoundsException e)
					{
					e.printStackTrace();
					}
				}
			return files;
			}
			
		@Override
		protected void onPostExecute(String result) 
			{
			// Only "success" merges entries; an exception during the refresh is logged and leaves
			// the screen as it was.
			if(result.equals("success"))
				{
				try
					{
					refreshBackupListWithCloudBackups(restoreFiles);
					} 
				catch (Exception e)
					{
					Log.e("onPostExecute", "Failed to refresh", e);
					}
				} 
			else 
				{
				android.util.Log.d("FtchCldBckupLstAsyncTsk", "onPostExecute - failed to get cloud list");
				}
			}
		}
	
	@Override
	public String getBRSharedPreference(String key, String def) 
		{
		return PreferenceManager.getDefaultSharedPreferences(this).getString(key, def);
		}
	
	/**
	 * Handles the login screen's result. On RESULT_OK it fetches a cloud token using the device's
	 * ANDROID_ID, the stored session and a development flag. The callback saves any token it gets
	 * and then reruns getUserInformation, which leads on to the cloud list. A cancelled login
	 * shows a toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
		{ // this will be called when the inner-activity finish()'s
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) 
			{
			case SSConstants.REQUEST_CODE_LOGIN:
				if(resultCode == RESULT_OK)
					{
					final String username = data.getStringExtra("loginname");
					final String password = data.getStringExtra("password");

					Handler.Callback fetchCloudTokenAsyncTaskCallback = new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							String cloudTokenString = (String) msg.obj ;

							if (cloudTokenString != null) {
								CommonDBUtils.saveCloudTokenToDB(getApplicationContext(), username, cloudTokenString) ;
							}

							// Runs even when no token came back; getUserInformation then checks
							// the database for a token again.
							getUserInformation();

							return true ;
						}
					};

					// The default is DEVELOPMENT_URL, so an unset preference counts as the
					// development configuration.
					boolean isDevelopmentConfiguration = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.DEVELOPMENT_URL)
							.equals(SSConstants.DEVELOPMENT_URL) ;

					String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) ;
					CommonUtils.fetchCloudToken(deviceID, username, CommonDBUtils.getSessionfromDB(this, username), fetchCloudTokenAsyncTaskCallback, isDevelopmentConfiguration);
					}
				else
					{
					CommonUtils.makeShortToast(this, this.getString(R.string.login_cancelled));
					}
				break;
			
			default:
				break;
			}
		}
	
	}
