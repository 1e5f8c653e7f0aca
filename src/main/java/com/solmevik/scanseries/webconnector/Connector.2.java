package com.solmevik.scanseries.webconnector;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.widget.AdapterView;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.api.Building;
import com.solmevik.scanseries.api.XmlFetchApplicationUpdateFileAsyncTask;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.db.ScanDBHelper;
import com.solmevik.scanseries.db.UserToken;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.util.InspectionUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Connector extends BRActivity implements ActionBar.TabListener, SearchView.OnQueryTextListener
{
	private static XmlGetInspectionTask xmlGetInspectionTask;
	public static List<Building> buildings = new ArrayList<Building>();

	private String mapSearchbuildingId = "";
	private boolean isMapSearch = false;
	private String scheduleSearchbuildingId = "";
	private boolean isScheduleSearch = false;
	private boolean isInspectionDownload = false;
	private boolean isManifestDownload = false;

	private boolean isUpdatingXml = false;
	private boolean modelDBUpdateAvailable = false;
	private String modelDBVersionUpdate = "";

	public static String searchText;

	public static int checkCount = 0;
	public static int selectedTab=0;

	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;

	protected void checkForPanelScanFilesToBackup(final String buildingid,
										  final String inspectionId,
										  final String jsessionid) {
		// Pending PanelSpy backups are kept per application type under this key, and an empty
		// value means none are waiting. Nothing happens while offline or when nothing is pending.
		String panelspypends = String.format("NeedsBackup_PanelSpy_%s", applicationType);
		if (CommonUtils.isNetworkConnected(this) &&
				!getBRSharedPreference(panelspypends, "").equals("")) {

			String username = PreferenceManager.getDefaultSharedPreferences(Connector.this).
					getString("preference_username", "");
			if (username.length() > 0) {
				UserToken token = CommonDBUtils.getTokenfromDB(this, username);
				if (token != null && token.cloudtoken != null &&
						token.cloudtoken.length() > 0) {
					Handler.Callback cb = new Handler.Callback() {
						// Backs up every pending PanelSpy file once the cloud token is validated
						public boolean handleMessage(Message message) {
							// The pending list is read again here rather than captured earlier, so
							// the callback acts on its value at the time token validation
							// completes.
							String panelspypends = String.format("NeedsBackup_PanelSpy_%s", applicationType);
							if (!getBRSharedPreference(panelspypends, "").equals("")) {
								// The preference holds a comma-separated list of file paths. Each
								// file is backed up as "<buildingid>_<inspectionId>_<fileId>.txt",
								// e.g. building 12, inspection 7 and file ID 3 give "12_7_3.txt".
								String[] panelSpyFilesNeedingBackup = getBRSharedPreference(panelspypends, "").split(",");
								File xmlFile;
								for (String filePath : panelSpyFilesNeedingBackup) {
									xmlFile = new File(filePath);
									String xmlFilename = xmlFile.getName();
									String fileId = getFileID(xmlFilename);
									String bInspectFilename = String.format("%s_%s_%s.txt", buildingid,
											inspectionId, fileId);
									String bInspectLocalPath = LocalDatabaseBackup.getBackupFolder(Calendar.getInstance());
									LocalDatabaseBackup.doCloudBackup(Connector.this,
											bInspectFilename, xmlFile,
											applicationType, bInspectLocalPath);
								}
								// The list is cleared only after every listed file has been passed
								// to doCloudBackup. The buildings are then sent with the session
								// given when the check started.
								setBRSharedPreference(panelspypends, "");
								sendBuildings(jsessionid);
							}
							return true;
						}
					};
					// The backup in cb runs only once validateCloudToken calls back. Without a
					// username or stored cloud token the user is sent to login instead.
					CommonUtils.validateCloudToken(this, token.userid, token.cloudtoken, cb);
				} else {
					CommonUtils.login(this, applicationType);
				}
			} else {
				CommonUtils.login(this, applicationType);
			}
		}

	}

	protected void confirmAndDownloadManifest(final Context context, final String newUrl) {
		// When languageXmlFound() is true, the update is offered and declining continues to the
		// privilege check. Otherwise the forced prompt is shown, and declining only clears
		// isUpdatingXml.
		if (languageXmlFound()) {

			// Dialog yes/no listener for manifest language download
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							//Yes button clicked
							isUpdatingXml = true;
							String username = getBRSharedPreference("preference_username", "");
							if (username.length() > 0) {
								XmlFetchApplicationUpdateFileAsyncTask connect = new XmlFetchApplicationUpdateFileAsyncTask(context, applicationType);
								connect.execute(new String[]{newUrl, applicationType, username});
							} else {
								CommonUtils.login(Connector.this, applicationType);
							}
							dialog.dismiss();
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							isUpdatingXml = false;
							// Skipped while a model database update is pending. The decline path
							// of confirmAndDownloadModelDBUpdate runs the same privilege check.
							if (!modelDBUpdateAvailable) {
								String username1 = getBRSharedPreference("preference_username", "");
								if (username1.length() > 0) {
									PrivilegeCheck privilegeCheck = new PrivilegeCheck(Connector.this, username1);
									privilegeCheck.execute(new String[]{applicationType});
								} else {
									CommonUtils.login(Connector.this, applicationType);
								}
							}
							dialog.dismiss();
							break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String yes = getResources().getText(R.string.yes).toString();
			String no = getResources().getText(R.string.no).toString();
			String prompt = getResources().getText(R.string.application_update_available).toString();
			builder.setMessage(prompt).setPositiveButton(yes, dialogClickListener)
					.setNegativeButton(no, dialogClickListener).show();
		} else {
			// Dialog yes/no listener for manifest language download
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							//Yes button clicked
							isUpdatingXml = true;
							String username = getBRSharedPreference("preference_username", "");
							if (username.length() > 0) {
								XmlFetchApplicationUpdateFileAsyncTask connect = new XmlFetchApplicationUpdateFileAsyncTask(context, applicationType);
								connect.execute(new String[]{newUrl, applicationType, username});
							} else {
								CommonUtils.login(Connector.this, applicationType);
							}
							dialog.dismiss();
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							isUpdatingXml = false;
							dialog.dismiss();
							break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String yes = getResources().getText(R.string.yes).toString();
			String no = getResources().getText(R.string.no).toString();
			String prompt = getResources().getText(R.string.application_update_available_forced).toString();
			builder.setMessage(prompt).setPositiveButton(yes, dialogClickListener)
					.setNegativeButton(no, dialogClickListener).show();
		}
	}

	protected void confirmAndDownloadModelDBUpdate(final Context context, final ScanDBHelper dbAdminModelHelper) {
		// Dialog yes/no listener for model database download
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						//Yes button clicked
						String username = getBRSharedPreference("preference_username", "");
						if (username.length() > 0) {
							String api_url = getBRSharedPreference("preference_apiurlconfiguration",
									SSConstants.API_URL);
							// The configured URL with MODELDB_URL appended is used as a format
							// string, and applicationType fills its placeholder. Any other % in
							// the configured URL would be read as a format specifier.
							api_url = String.format(api_url + SSConstants.MODELDB_URL, applicationType);
							GetModelDBTask modelDBTask = new GetModelDBTask(context, dbAdminModelHelper, username, applicationType, language);
							// The task takes the version to download first, then the URL.
							modelDBTask.execute(new String[]{modelDBVersionUpdate, api_url});
						} else {
							CommonUtils.login(Connector.this, applicationType);
						}
						dialog.dismiss();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						//No button clicked
						String username1 = getBRSharedPreference("preference_username", "");
						if (username1.length() > 0) {
							PrivilegeCheck privilegeCheck = new PrivilegeCheck(Connector.this, username1);
							privilegeCheck.execute(new String[]{applicationType});
						} else {
							CommonUtils.login(Connector.this, applicationType);
						}
						dialog.dismiss();
						break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String yes = getResources().getText(R.string.yes).toString();
		String no = getResources().getText(R.string.no).toString();
		String prompt = getResources().getText(R.string.modeldb_update_available).toString();
		builder.setMessage(prompt).setPositiveButton(yes, dialogClickListener)
				.setNegativeButton(no, dialogClickListener).show();
	}

	protected void downloadInspectionWithOptions()
	{
		Intent intent=new Intent(this, DownloadOptionsActivity.class);
		intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType);
		intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId);
		// Request code 39 comes back in onActivityResult, which passes the chosen option to
		// downloadSelectedBuildingInspections.
		this.startActivityForResult(intent, 39);
	}

	protected void downloadSelectedBuildingInspections(boolean getNewInspectionsOnly)
	{
		// Set before the login check so that a login result (request 10) resumes at
		// downloadInspectionWithOptions.
		isInspectionDownload = true;
		// With an empty static buildings list no download starts; only the checked count is reset
		// and the menu rebuilt.
		if (buildings.size() > 0)
		{
			List<Building> buildingsList = new ArrayList<Building>();
			GetBuildingsFragment getBuildingsFragment = null;
			// Page index 1 holds GetBuildingsFragment. Checked rows are unchecked as they are
			// collected.
			getBuildingsFragment = (GetBuildingsFragment) mSectionsPagerAdapter.getItem(1);
			if (getBuildingsFragment != null) {
				AdapterView<?> lView = getBuildingsFragment.getListView();
				int count = lView.getCount();
				for (int i = 0; i < count; i++) {
					if (((Building) lView.getItemAtPosition(i)).isSelected()) {
						Building bId = (Building) lView.getItemAtPosition(i);
						bId.setSelected(false);
						buildingsList.add(bId);
						// Reset so the inspection frequency question is asked again for this building
						setBRSharedPreferenceBoolean("preference_has_asked_inspection_frequency" + bId.buildingid
										+ applicationType, false);
					}
				}
			}
			String username = getBRSharedPreference("preference_username", "");
			if (username.length() > 0) {
				xmlGetInspectionTask = new XmlGetInspectionTask(this, username, applicationType, applicationId, buildingsList);
				// The new-only choice is passed as the string "true" or "false".
				xmlGetInspectionTask.execute(String.valueOf(getNewInspectionsOnly));
			}
			else
			{
				CommonUtils.login(this, applicationType);
			}
		}
		else
		{
			checkCount=0;
			invalidateOptionsMenu();
		}
	}

	/**
	 * True only when a row with this building ID exists that is neither sent nor deleted. Database
	 * errors are logged and read as false.
	 */
	public boolean isBuildingExists(String bId)
	{
		try
		{
			Dao<BuildingIDData, Integer> buildingsDao = dbInspectHelper.getDao(BuildingIDData.class);
			QueryBuilder<BuildingIDData, Integer> dbQuery = buildingsDao.queryBuilder();
			dbQuery.orderBy("buildingname", true);
			Where where = dbQuery.where();
			where.eq("buildingid", bId);
			where.and();
			where.eq("sent", false);
			where.and();
			where.eq("deleted", false);
			PreparedQuery<BuildingIDData> preparedQuery = dbQuery.prepare();
			/** get the data **/
			List<BuildingIDData> dataList = null;
			dataList = buildingsDao.query(preparedQuery);
			if (dataList != null && dataList.size() > 0)
			{
				return true;
			}
		}
		catch (SQLException exc)
		{
			Log.e("isBuildingExists", exc.getMessage()+"");
		}
		return false;
	}

	/**
	 * Counts checked buildings, never going below zero. The menu is rebuilt so options that depend
	 * on the count refresh.
	 */
	public void maintainCheckCount(boolean increaseCount)
	{
		if (increaseCount) checkCount++; else checkCount--;
		if (checkCount < 0) checkCount = 0; // Just to be sure

		invalidateOptionsMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 is the login result. The user name is stored before the cloud token is
		// fetched.
		if (requestCode == 10)
		{
			if (resultCode == RESULT_OK)
			{
				final String username = data.getStringExtra("loginname");
				setBRSharedPreference("preference_username", username);
				data.getStringExtra("password");
				Handler.Callback cb = new Handler.Callback() {
					// Stores the fetched cloud token, then resumes the pending action
					public boolean handleMessage(Message message) {
						String cloudToken = (String)message.obj;
						if (cloudToken != null ) {
							CommonDBUtils.saveCloudTokenToDB(getApplicationContext(), username, cloudToken);
						}
						// On tab 0 the login resumes sending buildings. Other tabs check the
						// pending-action flags in a fixed order: map search, inspection download,
						// manifest download, and otherwise the last search is repeated. An earlier
						// flag wins when several are set.
						if (selectedTab==0) {
							if (data != null && data.getStringExtra("jsessionid") != null && data.getStringExtra("jsessionid").length() > 0) {
								String jSession = data.getStringExtra("jsessionid");
								if (jSession != null && jSession.length() > 0) {
									sendBuildings(jSession);
								} else {
									CommonUtils.makeLongToast(Connector.this, getResources().getText(R.string.login_failed_check_network).toString());
								}
							}
						} else {
							if (data != null && data.getStringExtra("jsessionid") != null && data.getStringExtra("jsessionid").length() > 0) {
								String jSession = data.getStringExtra("jsessionid");
								if (jSession != null && jSession.length() > 0) {
									Log.v("SearchBuildingsListener", String.format("Login api call returned: %s", jSession));
									if (isMapSearch) {
										startMapSelectorActivity();
									} else if (isInspectionDownload) {
										downloadInspectionWithOptions();
									} else if (isManifestDownload) {
										String username = getBRSharedPreference("preference_username", "");
										if (username.length() > 0) {
											DownloadManifestVersionTask downloadManifestVersionTask = new DownloadManifestVersionTask(Connector.this, username);
											downloadManifestVersionTask.execute(new String[]{"go"});
										}
									} else {
										onQueryTextSubmit(searchText);
									}
								} else {
									CommonUtils.makeLongToast(Connector.this, getResources().getText(R.string.login_failed_check_network).toString());
								}
							}
						}
						return true;
					}
				};
				String apiConfigUrl = getBRSharedPreference("preference_apiurlconfiguration",
						SSConstants.DEVELOPMENT_URL);
				// The token is fetched from development only when the configured API URL equals
				// DEVELOPMENT_URL. With no configured URL the default is DEVELOPMENT_URL, so that
				// case also counts as development.
				boolean isDevelopmentUrl = apiConfigUrl.equals(SSConstants.DEVELOPMENT_URL) ? true : false;
				// The device's ANDROID_ID and the stored session are sent with the token request.
				CommonUtils.fetchCloudToken(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
						username,
						CommonDBUtils.getSessionfromDB(this, username),
						cb, isDevelopmentUrl);
			}
			else
			{
				CommonUtils.makeShortToast(Connector.this, getResources().getText(R.string.login_cancelled).toString());
			}
		}
		else if (requestCode == 9)
		{
			if (resultCode == RESULT_OK) {
				this.mapSearchbuildingId = data.getStringExtra("com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_SCHEDULE_BUILDINGID");
				this.isMapSearch = true;
				// A missing building ID becomes "". The manifest check then runs before the search
				// continues.
				if (this.mapSearchbuildingId != null && this.mapSearchbuildingId.length() > 0) {
					this.mapSearchbuildingId = this.mapSearchbuildingId;
				} else {
					this.mapSearchbuildingId = "";
				}
				checkForManifestUpdate();
			}
			else
			{
				// Cancelling clears only the ID; isMapSearch keeps its previous value.
				this.mapSearchbuildingId = "";
			}
		}
		else if (requestCode == 31)
		{
			if (resultCode == RESULT_OK) {
				this.scheduleSearchbuildingId = data.getStringExtra("com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_SCHEDULE_BUILDINGID");
				this.isScheduleSearch = true;
				if (this.scheduleSearchbuildingId != null && this.scheduleSearchbuildingId.length() > 0) {
					this.scheduleSearchbuildingId = this.scheduleSearchbuildingId;
				} else {
					this.scheduleSearchbuildingId = "";
				}
				checkForManifestUpdate();
			}
		}
		else if (requestCode == 39 )
		{
			// from the selection options activity
			if (resultCode == RESULT_OK) {
				String downloadoption = data.getStringExtra("com.solmevik.scanseries.webconnector.DownloadOptionsActivity.SELECTED_DOWNLOAD_OPTION");
				// new or all inspections?
				downloadSelectedBuildingInspections(( (downloadoption.equals("new")) ? true : false ));
			}
		}
		else if ( requestCode == 41 )
		{
			if (resultCode == RESULT_OK)
			{
				String result = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT");
				String buildingid = data.getStringExtra("com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_SCHEDULE_BUILDINGID");
				// Request 41 saves an inspection frequency; request 30 below saves an inspection
				// type with an extra key/value map.
				InspectionUtil.saveInspectionFrequencyType(this, result, buildingid, applicationType, dbInspectHelper, null);
			}
		}
		else if (requestCode == 30)
		{
			if (resultCode == RESULT_OK)
			{
				String result = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT" );
				String buildingid = data.getStringExtra("com.solmevik.ScanSeries.Connector.DownloadBuildingsActivity.SELECTED_SCHEDULE_BUILDINGID");
				String hashMapString = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERHASHMPASTRING");
				HashMap<String, String> hashMap = new HashMap<String, String>();
				String[] hMapData = hashMapString.split(",");
				// The extra is a flat comma-separated list of alternating keys and values, e.g.
				// "a,1,b,2" becomes {a=1, b=2}. The list must therefore hold an even number of
				// items.
				for (int ix = 0; ix < hMapData.length; ix+=2) {
					hashMap.put(hMapData[ix], hMapData[ix+1]);
				}
				InspectionUtil.saveInspectionType(this, result, buildingid, applicationType, dbInspectHelper, hashMap);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connector);
		setTitle(getString(R.string.web_connector));

		// Set up the action bar.
		final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().A(true);
			getSupportActionBar().u(true);
			getSupportActionBar().v(true);
			getSupportActionBar().x(true);
			getSupportActionBar().w(true);
		}

		// Create the adapter that will return a fragment for each section
		// of the activity.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.l_2() {
			@Override
			public void onPageSelected(int position) {
				// The current page decides which menu onCreateOptionsMenu inflates, so the menu is
				// rebuilt on every page change.
				selectedTab = position;
				invalidateOptionsMenu();
			}
		});

		// selectedTab is static and outlives a previous instance, so it is reset to the first page
		// here.
		selectedTab=0;

		// When offline, the dialog offers Settings or Cancel, and Cancel closes the activity.
		// TimeCheck runs only when a network is present.
		if (!CommonUtils.isNetworkConnected(this)) {
			// Network is not connected
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.no_network_available));
			builder.setPositiveButton(getResources().getString(R.string.open_settings), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent i = new Intent(Settings.ACTION_SETTINGS);
					startActivity(i);
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			builder.show();
		} else {
			TimeCheck timeCheck = new TimeCheck(this);
			timeCheck.execute(new String[]{"dummy"});
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (selectedTab==0)
		{
			getMenuInflater().inflate(R.menu.activity_send_buildings, menu);
		}
		else
		{
			getMenuInflater().inflate(R.menu.activity_download_buildings, menu);
		}
		return true;
	}
}
