/*
 * Shows the buildings stored in a backup database file and, once the user confirms, merges them
 * into the live inspection database. Local backups show the list at once through
 * PlaceholderFragment. Cloud backups first fetch user info to get an organisation id, then start a
 * download task, and setCloudFilePath later points filePath at the received file and rebuilds the
 * fragment. The fragment opens filePath, unpacking a .gz first, and picks the Android or iOS
 * building layout. A restore menu item appears only after fifteen quick taps, tracked in static
 * fields shared by every instance. Choosing it moves current tables to *_old copies and copies
 * buildings through an attached database. The backup file can also be mailed to support as an
 * attachment.
 */
package com.solmevik.scanseries;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.solmevik.scanseries.api.FetchCloudBackupFileAsyncTask;
import com.solmevik.scanseries.api.FetchUserInfoAsyncTask;
import com.solmevik.scanseries.common.base.BRAppCompatBaseActivity;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.BuildingIDData_iOS;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.InspectDBHelper;
import com.solmevik.scanseries.db.LocalDatabaseBackup;
import com.solmevik.scanseries.db.OrmLiteSimpleCursorAdapter;
import com.solmevik.scanseries.db.UltraScanXml;
import com.solmevik.scanseries.db.queryraw;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.util.FlutterArchivePlugin;
import com.solmevik.scanseries.widget.BuildingListSimpleCursorAdapter;
import com.solmevik.scanseries.widget.BuildingListSimpleCursorAdapter_iOS;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BackupRestoreActivity extends BRAppCompatBaseActivity
{
	private static final String TAG = "BackupRestoreActivity";
	public static final String EXIT_APP="com.solmevik.scanseries.BackupRestoreActivity.EXIT_APP";

	/**
	 * Path of the backup database. The fragment swaps it for the unpacked .sqlite path, and
	 * setCloudFilePath overwrites it, so copyTables and sendDB work on whichever file was opened
	 * last.
	 */
	private String filePath;
	private String fileName;
	/**
	 * Selects the database helper and configuration, fills the cloud URL, and is shown in the list
	 * header and in the confirm, success and failure messages.
	 */
	private String applicationType;
	private String userToken;
	private String userName;
	private String orgID;
	private String folderDate;
	/**
	 * Compared with the cloud backup string resource in onCreate to choose between downloading and
	 * listing at once.
	 */
	private String backupType;
	/**
	 * Expected in MMddyyyyHHmmss form; the fragment reparses it for display.
	 */
	private String backupTimeStamp;
	private String language;

	private BuildingListSimpleCursorAdapter mAdapter=null;
	private BuildingListSimpleCursorAdapter_iOS mAdapter_iOS=null;
	/**
	 * Set by the fragment and by copyTables from which building table layout the backup uses.
	 */
	private boolean isIOS=false;
	/**
	 * Static, so the tap run survives activity recreation and is shared across instances; holds
	 * the time of the first tap in the current run, not the latest tap.
	 */
	private static long startMillis=0;
	private static int count=0;
	/**
	 * Static flag read by onCreateOptionsMenu. It is set by the fifteenth tap and cleared again in
	 * onStart.
	 */
	private static boolean showRestoreOption=false;
	/**
	 * True only between onStart and onStop; public and static so other classes can check whether
	 * this screen is visible.
	 */
	public static boolean active=false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backuprestore);

		Toolbar toolbar=(Toolbar) findViewById(R.id.my_toolbar);

		if(toolbar!=null) {
			setSupportActionBar(toolbar);

			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowCustomEnabled(true);

			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		Intent intent=getIntent();

		// Any extra missing from the intent leaves its field null.
		applicationType=intent.getStringExtra("com.solmevik.ScanSeries.APPLICATION_TYPE");
		fileName=intent.getStringExtra("fileName");
		userToken=intent.getStringExtra("userToken");
		userName=intent.getStringExtra("userName");
		folderDate=intent.getStringExtra("folderDate");
		filePath=intent.getStringExtra("filePath");
		backupType=intent.getStringExtra("backupType");
		backupTimeStamp=intent.getStringExtra("backupTimeStamp");
		// Passed to getDatabaseConfig in replaceDatabaseWithBackup; "en" when no language was
		// chosen.
		language= getBRSharedPreference("preference_selected_language", "en");

		// backupType must be present in the intent. The cloud path adds no fragment here;
		// setCloudFilePath adds one once a file path is known.
		if(backupType.equals(getResources().getString(R.string.backup_type_cloud))) {
			getUserInformation();
		} else {
			// After recreation the fragment manager restores the existing fragment, so adding
			// again would stack a second list.
			if(savedInstanceState==null)
				getSupportFragmentManager().beginTransaction().add(R.id.container,new PlaceholderFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_backup_restore,menu);

		// The restore item is built into the menu resource and taken out unless admin mode was
		// switched on by the tap sequence.
		if(!BackupRestoreActivity.showRestoreOption)
			menu.removeItem(R.id.menu_backup_restore);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id=item.getItemId();

		switch(id)
		{
			case android.R.id.home:
				finish();
				return true;
			case R.id.menu_backup_restore:
				warningBeforeReplace();
				return true;
			case R.id.menu_backup_send_payload:
				sendDB();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		active=true;

		// Clearing here means admin mode lasts only until the activity is next started;
		// invalidateOptionsMenu rebuilds the menu so the item disappears.
		if(showRestoreOption)
		{
			showRestoreOption=false;
			invalidateOptionsMenu();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

		active=false;
	}

	private void getUserInformation()
	{
		// A saved API URL preference takes priority over the built-in base URL; the user info path
		// is appended to either.
		String url=getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL)+ SSConstants.USERINFO_URL;

		FetchUserInfoAsyncTask task=new FetchUserInfoAsyncTask(this,new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message message)
			{
				// Returns true only when an orgID arrives and the download starts. An "invalid
				// session" error leads to login when online and a toast otherwise; other errors
				// are ignored.
				Bundle data=message.getData();

				if(data!=null) {
					if(data.getCharSequence("orgID")!=null)
					{
						orgID=data.getCharSequence("orgID").toString();
						getCloudFile(orgID);

						return true;
					}
					else if(data.getCharSequence("error")!=null)
					{
						if(data.getCharSequence("error").equals("invalid session"))
						{
							if(CommonUtils.isNetworkConnected(BackupRestoreActivity.this))
								CommonUtils.login(BackupRestoreActivity.this,"noapp");
							else
								CommonUtils.makeLongToast(BackupRestoreActivity.this,"No network available!");
						}
					}
				}

				return false;
			}
		});

		task.execute(url,userName);
	}

	private void getCloudFile(String orgID)
	{
		if(CommonUtils.isNetworkConnected(this))
		{
			FetchCloudBackupFileAsyncTask task=new FetchCloudBackupFileAsyncTask(this);
			// The arguments fill the format's placeholders in order: token, user, application
			// type, org id, file name, folder date; the constant's placeholders must keep that
			// order.
			String url=String.format(SSConstants.CLOUD_BASE_URL+SSConstants.GET_BACKUP_FILE,userToken,userName,applicationType,orgID,fileName,folderDate);

			Log.v(TAG,url);

			task.execute(url,fileName);
		}
		else
		{
			CommonUtils.makeLongToast(this,getResources().getString(R.string.no_network_available));
		}
	}

	public void sendDB()
	{
		// SEND_MULTIPLE takes its attachments as an ArrayList of Uris in EXTRA_STREAM, even when
		// only one file is sent.
		Intent in = new Intent(Intent.ACTION_SEND_MULTIPLE);
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		// type of data.
		in.setType("text/plain");

		in.putExtra(Intent.EXTRA_SUBJECT, "support databases");
		in.putExtra(Intent.EXTRA_TEXT, "support databases");

		Environment.getDataDirectory();
		ArrayList<Uri> uris = new ArrayList<Uri>();

		File currentDB=new File(filePath);

		// When the file at filePath is missing, the chooser still opens with an empty attachment
		// list.
		if(currentDB.exists())
		{
			Uri contentUri=null;
			// The database is first copied to the external backup location, and the copy is what
			// is shared.
			File copiedDB=new File(copyFileToSDTemporary(this,currentDB));

			try {
				// Below Android N a plain file Uri is used. From N on, exposing file Uris to other
				// apps throws, so a FileProvider content Uri with the authority package name plus
				// ".provider" is built instead.
				contentUri=Build.VERSION.SDK_INT<Build.VERSION_CODES.N?Uri.fromFile(copiedDB):FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", copiedDB);
			}catch (Exception e)
			{
				Log.e("rescue",""+e.getMessage());
			}

			uris.add(contentUri);
		}

		in.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);

		//Here also we mentioned an extra for email address as an Array string.
		in.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@scanseries.example"});

		// passing array data.
		startActivity(Intent.createChooser(in, "Send Mail"));
	}

	/**
	 * Copies a file to the external backup location returned by LocalDatabaseBackup under the same
	 * file name. Any older copy is deleted first. IO errors are only logged and the target path is
	 * still returned, so callers get a path whether or not the copy finished.
	 */
	private String copyFileToSDTemporary(Context context, File sourcefile_uri) {
		File location = null;
		FileChannel src = null;
		FileChannel dst = null;
		try {
			location = LocalDatabaseBackup.getExternalBackupFile(this, "", sourcefile_uri.getName());

			if (location.exists()) {
				location.delete();
			}

			src = new FileInputStream(sourcefile_uri).getChannel();
			dst = new FileOutputStream(location).getChannel();
			// transferFrom reads from position 0 up to the source's size at this moment, so the
			// copy holds the whole file.
			dst.transferFrom(src, 0, src.size());
		} catch (IOException e) {
			Log.e(TAG,""+e.getMessage());
		} finally {
			// Each channel is closed in its own try so a failure closing one still lets the other
			// close.
			if (src != null) {
				try {
					src.close();
				} catch (IOException e) {
					Log.e(TAG, "" + e.getMessage());
				}
			}

			if (dst != null) {
				try {
					dst.close();
				} catch (IOException e) {
					Log.e(TAG, "" + e.getMessage());
				}
			}
		}

		return location.getAbsolutePath();
	}

	/**
	 * Moves every user table aside before a restore. Each table whose name lacks "_old" is copied
	 * to name_old and then dropped, so "LocationSet" becomes "LocationSet_old". Names already
	 * containing "_old" are skipped, so a second restore leaves earlier copies alone. Because of
	 * IF NOT EXISTS, an existing X_old keeps its earlier rows while X is still dropped. SQL errors
	 * are only printed and stop the loop.
	 */
	private void renameOldTables(InspectDBHelper dbHelper)
	{
		try
		{
			List<String> oldTableNames=new ArrayList<>();

			GenericRawResults<String[]> databaseList=dbHelper.queryRaw(queryraw.class,
					"select tbl_name FROM sqlite_master WHERE type='table' AND tbl_name NOT LIKE 'sqlite%%' AND tbl_name NOT LIKE 'android%%';");

			if(databaseList!=null)
			{
				List<String[]> tableRows=databaseList.getResults();

				if(tableRows!=null&&tableRows.size()>0)
				{
					for(String[] sTable : tableRows)
					{
						// tbl_name is the only selected column, so index 0 holds the name.
						oldTableNames.add(sTable[0]);
					}
				}
			}

			if(oldTableNames.size()>0)
			{
				for(String tableName : oldTableNames)
				{
					if(!tableName.contains("_old")) {

						// Copy first and drop second, so a failed copy throws before the original
						// is removed.
						dbHelper.queryRaw(queryraw.class, String.format("CREATE TABLE IF NOT EXISTS %s AS SELECT * FROM %s;", quoteIdentifier(tableName + "_old"), quoteIdentifier(tableName)));
						dbHelper.queryRaw(queryraw.class, String.format("DROP TABLE %s;", quoteIdentifier(tableName)));
					}
				}
			}
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Wraps a name in double quotes and doubles any quote inside it, so my"t becomes "my""t".
	 * Names with spaces, dashes or quotes then work as SQL identifiers.
	 */
	private static String quoteIdentifier(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Runs only from the confirm dialog. When no inspect helper can be created nothing happens and
	 * no message is shown.
	 */
	public void replaceDatabaseWithBackup()
	{
		InspectDBHelper inspectDBHelper=GenericDBHelper.createInspectInstance(this,applicationType);

		if(inspectDBHelper!=null)
		{
			BuildingListActivity.checkUpdateBuildingIDData(inspectDBHelper);

			// A missing config leaves the defaults "F1" and 0; appID is stamped onto every
			// restored building.
			UltraScanXml config=GenericDBHelper.createInstance(getBaseContext(),applicationType).getDatabaseConfig(applicationType,language);

			String sAppId="F1";
			int appID=0;

			if(config!=null)
			{
				sAppId=config.getAppId();
				appID=config.getApplicationId();
			}

			//Keep the existing tables as *_old copies before restoring.
			renameOldTables(inspectDBHelper);
			// The rename must run first. It drops the live BuildingIDData, BLDG_* and LocationSet
			// tables, so the CREATE TABLE IF NOT EXISTS copies in copyTables build new tables from
			// the backup instead of finding the old ones.
			copyTables(inspectDBHelper,sAppId,appID);
		}
	}

	/**
	 * Copies buildings that are neither deleted nor sent from the backup file into the live
	 * database, together with each building's location table and LocationSet. The restored message
	 * is shown only when no SQL error was caught; otherwise a failure message is shown.
	 */
	private void copyTables(InspectDBHelper dbHelper, String sAppId, int appID)
	{
		if(dbHelper!=null)
		{
			// Opened separately from filePath, which the fragment may already have switched to the
			// unpacked .sqlite file. Closed in the finally block below.
			SQLiteDatabase dbBackup=SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READWRITE);
			dbBackup.disableWriteAheadLogging();

			InspectDBHelper backupDBHelper=GenericDBHelper.createBackupInspectInstance(this, dbBackup);
			boolean restoreFailed=false;

			try
			{
				List<BuildingIDData> buildingList=null;
				List<BuildingIDData_iOS> buildingList_iOS=null;

				// A null list, not an empty one, signals that the backup lacks the Android
				// building table and sends control to the iOS branch.
				buildingList=backupDBHelper.getDatabaseListNoAppId(BuildingIDData.class);

				if(buildingList!=null)
				{
					Dao<BuildingIDData, Integer> buildingDao=backupDBHelper.getDao(BuildingIDData.class);
					QueryBuilder<BuildingIDData,Integer> builder=buildingDao.queryBuilder();
					// Unlike the on-screen list, which hides only deleted rows, the restore also
					// skips buildings already sent.
					builder.where().eq("deleted",false).and().eq("sent",false);
					buildingList=buildingDao.query(builder.prepare());

					// With no qualifying building nothing is attached or copied, and restoreFailed
					// stays false.
					if(buildingList!=null&&buildingList.size()>0)
					{
						//Attach the backup database
						String oldDBPath=backupDBHelper.getSQLiteDatabase().getPath();

						try {
							// renameOldTables has just dropped the live building table, so it is
							// normally recreated here before inserting.
							if(!dbHelper.tableExists(BuildingIDData.class))
								dbHelper.createTable(BuildingIDData.class);

							SQLiteDatabase backupdb=dbHelper.getSQLiteDatabase();
							// ATTACH works per connection. The copies below go through
							// dbHelper.queryRaw, which must use this same connection for the
							// RestoreDB prefix to resolve. The path is passed as a bound argument
							// rather than spliced into the SQL.
							backupdb.execSQL("attach database ? as RestoreDB", new String[]{oldDBPath});

							//Copy each building and its location table from the backup
							for(BuildingIDData building : buildingList)
							{
								// A null frequencypossibletypes is stored as an empty string.
								if(building.frequencypossibletypes==null)
									building.frequencypossibletypes="";

								// The backup's location table is named from the building's Id in
								// the backup; the insert below gives the building a new Id.
								String backupTable=quoteIdentifier(String.format("BLDG_%s_%d", building.buildingid, building.Id));

								// Inserts the row into the live table, stamping it with the
								// configured appID.
								dbHelper.insertSingleDatabaseRow(BuildingIDData.class, building, appID);

								// Location tables are named BLDG_<buildingid>_<Id>, so buildingid
								// "A12" with Id 7 gives "BLDG_A12_7". The copy is named from the
								// new Id.
								String buildingTable=quoteIdentifier(String.format("BLDG_%s_%d", building.buildingid, building.Id));
								dbHelper.queryRaw(queryraw.class,
										String.format("CREATE TABLE IF NOT EXISTS %s AS SELECT * FROM RestoreDB.%s;", buildingTable, backupTable));
							}

							// LocationSet is copied once, after all buildings, as one table shared
							// by them.
							dbHelper.queryRaw(queryraw.class, "CREATE TABLE IF NOT EXISTS LocationSet AS SELECT * FROM RestoreDB.LocationSet;");
							dbHelper.queryRaw(queryraw.class, "detach database RestoreDB;");
						}
						catch(SQLException e)
						{
							e.printStackTrace();
							restoreFailed=true;
						}

					}

					isIOS=false;
				}
				else
				{
					Dao<BuildingIDData_iOS, Integer> buildingDao_iOS=backupDBHelper.getDao(BuildingIDData_iOS.class);
					QueryBuilder<BuildingIDData_iOS,Integer> builder=buildingDao_iOS.queryBuilder();
					builder.where().eq("deleted",false).and().eq("sent",false);
					buildingList_iOS=buildingDao_iOS.query(builder.prepare());

					if(buildingList_iOS!=null&&buildingList_iOS.size()>0)
					{
						//Attach the backup database
						String oldDBPath=backupDBHelper.getSQLiteDatabase().getPath();

						try {
							if(!dbHelper.tableExists(BuildingIDData.class))
								dbHelper.createTable(BuildingIDData.class);

							SQLiteDatabase backupdb=dbHelper.getSQLiteDatabase();
							backupdb.execSQL("attach database ? as RestoreDB", new String[]{oldDBPath});

							//Convert each iOS building and copy its location table from the backup
							for(BuildingIDData_iOS building_i : buildingList_iOS)
							{
								// Converts the iOS row to the Android building class before
								// inserting it into the live table.
								BuildingIDData building=copyBuildingTable(building_i,appID);

								if(building.frequencypossibletypes==null)
									building.frequencypossibletypes="";

								dbHelper.insertSingleDatabaseRow(BuildingIDData.class, building, appID);

								// The source table is named from the iOS row, while the target is
								// named from the converted building after its insert.
								String backupTable=quoteIdentifier(String.format("BLDG_%s_%d", building_i.buildingid, building_i.Id));
								String buildingTable=quoteIdentifier(String.format("BLDG_%s_%d", building.buildingid, building.Id));
								dbHelper.queryRaw(queryraw.class,
										String.format("CREATE TABLE IF NOT EXISTS %s AS SELECT * FROM RestoreDB.%s;", buildingTable, backupTable));
							}

							dbHelper.queryRaw(queryraw.class, "CREATE TABLE IF NOT EXISTS LocationSet AS SELECT * FROM RestoreDB.LocationSet;");
							dbHelper.queryRaw(queryraw.class, "detach database RestoreDB;");

						}
						catch(SQLException e)
						{
							e.printStackTrace();
							restoreFailed=true;
						}

					}

					// isIOS is set on both branch ends whether or not any building was copied.
					isIOS=true;
				}
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				restoreFailed=true;
			}
			finally
			{
				// Runs on success and on failure: the helper is closed first, then the database it
				// wraps.
				backupDBHelper.close();
				dbBackup.close();
			}

			if(restoreFailed)
				CommonUtils.makeLongToast(this,applicationType+" restore failed!");
			else
				showRestoredMessage();
		}
	}

	/**
	 * Builds an Android building from an iOS one field by field and sets its application id. The
	 * iOS frequencyPossibleTypes feeds the differently cased frequencypossibletypes. Fields not
	 * assigned here keep the values of a new BuildingIDData, and the Id is not copied.
	 */
	private BuildingIDData copyBuildingTable(BuildingIDData_iOS building_i, int appID)
	{
		BuildingIDData building=new BuildingIDData();

		building.setApplicationId(appID);
		building.accountmanager=building_i.accountmanager;
		building.accountmanageremail=building_i.accountmanageremail;
		building.accountmanagerphone=building_i.accountmanagerphone;
		building.accountmanageruserid=building_i.accountmanageruserid;

		building.buildingid=building_i.buildingid;
		building.buildingname=building_i.buildingname;
		building.address=building_i.address;
		building.city=building_i.city;
		building.state=building_i.state;
		building.zipcode=building_i.zipcode;
		building.directions=building_i.directions;
		building.archiveddatetime=building_i.archiveddatetime;

		building.buildingownersignature=building_i.buildingownersignature;
		building.buildingownersignaturesize=building_i.buildingownersignaturesize;
		building.buildingownersigndate=building_i.buildingownersigndate;
		building.contact=building_i.contact;
		building.contactmobile=building_i.contactmobile;
		building.contactphone=building_i.contactphone;

		building.frequencypossibletypes=building_i.frequencyPossibleTypes;
		building.frequencytype=building_i.frequencytype;
		building.inspectionnote=building_i.inspectionnote;
		building.inspectionPossibleTypes=building_i.inspectionPossibleTypes;
		building.inspectionType=building_i.inspectionType;
		building.inspectionTypeSet=building_i.inspectionTypeSet;

		building.inspectorsignature=building_i.inspectorsignature;
		building.inspectorsignaturesize=building_i.inspectorsignaturesize;
		building.inspectorsigndate=building_i.inspectorsigndate;
		building.latitude=building_i.latitude;
		building.longitude=building_i.longitude;
		building.management=building_i.management;

		building.managementcompany=building_i.managementcompany;
		building.managementphone=building_i.managementphone;
		building.monitoringaccount=building_i.monitoringaccount;
		building.monitoringcompany=building_i.monitoringcompany;
		building.monitoringpasscode=building_i.monitoringpasscode;
		building.monitoringphone=building_i.monitoringphone;
		building.webinspectionid=building_i.webinspectionid;
		building.downloadid=building_i.downloadid;

		return building;
	}

	/**
	 * Only the positive button runs the restore; the negative button just dismisses the dialog,
	 * since the switch has no other case.
	 */
	private void warningBeforeReplace()
	{
		//Contextual click listener for the dialog box displayed by the mobile application
		DialogInterface.OnClickListener dialogClickListener=new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch(which)
				{
					case DialogInterface.BUTTON_POSITIVE:
						BackupRestoreActivity.this.replaceDatabaseWithBackup();
						break;
				}
			}
		};

		AlertDialog.Builder builder=new AlertDialog.Builder(this);

		String sYes=this.getResources().getText(R.string.yes).toString();
		String sNo=this.getResources().getText(R.string.no).toString();

		builder.setMessage(String.format(this.getResources().getString(R.string.overwrite_database_with_backup_confirm), applicationType)).setPositiveButton(sYes,dialogClickListener).setNegativeButton(sNo,dialogClickListener).show();
	}

	/**
	 * The dialog's OK button leaves this screen through closeApplication, so the user returns to
	 * the main screen after a restore.
	 */
	private void showRestoredMessage()
	{
		//Contextual click listener for the dialog box displayed by the mobile application
		DialogInterface.OnClickListener dialogClickListener=new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch(which)
				{
					case DialogInterface.BUTTON_POSITIVE:
						//Return to the main activity
						closeApplication();
						break;
				}
			}
		};

		//Show message that tells the user the backup was restored!
		String restoredMessage=applicationType+" restored!";

		AlertDialog.Builder builder=new AlertDialog.Builder(this);

		builder.setMessage(restoredMessage).setPositiveButton("OK",dialogClickListener).create().show();
	}

	private void closeApplication()
	{
		// NEW_TASK with CLEAR_TASK empties the whole back stack before the main activity starts,
		// so Back cannot return to this screen or the building list.
		Intent intent=new Intent(this,ScanSeriesActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);

		finish();
	}

	//A placeholder fragment containing a simple view.
	public static class PlaceholderFragment extends Fragment
	{
		/**
		 * Both are kept as fields so onDestroyView can close the file the list cursor reads from.
		 */
		private SQLiteDatabase dbBackup;
		private InspectDBHelper inspectDBHelper;

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			// Assumes the fragment is always hosted by BackupRestoreActivity, since it reads and
			// writes that activity's private fields.
			BackupRestoreActivity mainActivity=(BackupRestoreActivity) getActivity();

			View restoreView=inflater.inflate(R.layout.fragment_backuprestore,container,false);
			View tapView=(LinearLayout) restoreView.findViewById(R.id.llBackupButtons);

			if(tapView!=null)
				tapView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent)
					{

						// Only ACTION_DOWN counts as a tap and is consumed; moves and releases
						// return false.
						if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
						{
							long currentTimeMillis = System.currentTimeMillis();

							//Taps more than 3 seconds apart restart the count
							if (startMillis == 0 || ((currentTimeMillis - startMillis) > 3000L)) {
								startMillis = currentTimeMillis;
								count = 1;
							} else {
								count++;

								// After the second tap this logs 13 taps left.
								Log.d("viewOnTouch", String.format("You have %d taps left to admin mode!", 15 - count));
							}

							// Only the fifteenth tap enables the item; taps 16 and later keep
							// counting without triggering again until a run restarts.
							if (count == 15) {
								showRestoreOption=true;

								CommonUtils.makeShortToast(mainActivity, mainActivity.getString(R.string.admin_mode_enabled));

								mainActivity.invalidateOptionsMenu();
							}

							return true;
						}

						return false;
					}
				});

			TextView tvApplication=(TextView) restoreView.findViewById(R.id.tvApplication);
			tvApplication.setText(mainActivity.applicationType);

			TextView tvBackupDateTime=(TextView) restoreView.findViewById(R.id.tvBackupDateTime);
			// Converts the MMddyyyyHHmmss stamp to yyyy-MM-dd HH:mm:ss. On a ParseException the
			// text view keeps its layout text.
			DateFormat dfsettings=new SimpleDateFormat("MMddyyyyHHmmss");

			try
			{
				Date backupDate=dfsettings.parse(mainActivity.backupTimeStamp);
				DateFormat lastBackupDateFormatParser=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				tvBackupDateTime.setText(lastBackupDateFormatParser.format(backupDate));
			}
			catch(ParseException e)
			{
				e.printStackTrace();
			}

			TextView tvBackupType=(TextView) restoreView.findViewById(R.id.tvBackupType);
			tvBackupType.setText(mainActivity.backupType);

			ListView lvBuildingList=(ListView) restoreView.findViewById(R.id.listBackupRestoreBuildings);

			if(lvBuildingList!=null)
			{
				try
				{
					Log.d("restoreView",String.format("filename is: %s", mainActivity.filePath));

					// replace swaps every "gz" in the path, so "/b/x.gz" unpacks to "/b/x.sqlite".
					// The activity's filePath is updated too, so later restore and send calls use
					// the unpacked file. When unzip throws, filePath stays unchanged.
					if(mainActivity.filePath.contains(".gz"))
					{
						try {
							FlutterArchivePlugin plugin = new FlutterArchivePlugin();
							plugin.unzip(mainActivity.filePath, ".", mainActivity.filePath.replace("gz", "sqlite"));

							mainActivity.filePath = mainActivity.filePath.replace("gz", "sqlite");
						} catch (IOException e) {
							Log.d("FetchCloudBackup", "" + e.getMessage());
						}
					}

					// A failure to open lands in the outer catch, which shows the unable-to-open
					// toast and leaves the list empty.
					dbBackup=SQLiteDatabase.openDatabase(mainActivity.filePath, null, SQLiteDatabase.OPEN_READWRITE);
					dbBackup.disableWriteAheadLogging();

					inspectDBHelper=GenericDBHelper.createBackupInspectInstance(mainActivity, dbBackup);

					BuildingListActivity.checkUpdateBuildingIDData(inspectDBHelper);

					try
					{
						List<BuildingIDData> buildingList=null;

						// Same rule as the restore: a null result means the backup uses the iOS
						// table, and an empty list stays on the Android adapter.
						buildingList=inspectDBHelper.getDatabaseListNoAppId(BuildingIDData.class);

						if(buildingList!=null)
						{
							Dao<BuildingIDData, Integer> buildingDao=inspectDBHelper.getDao(BuildingIDData.class);
							QueryBuilder<BuildingIDData,Integer> buildingQuery=buildingDao.queryBuilder();

							// Only deleted rows are hidden, so sent buildings are listed here even
							// though the restore skips them.
							buildingQuery.where().eq("deleted",false);

							PreparedQuery<BuildingIDData> buildingPreparedQuery=buildingQuery.prepare();

							// The adapter reads rows through buildingDao from the backup file
							// opened above; that file stays open until onDestroyView.
							mainActivity.mAdapter=new BuildingListSimpleCursorAdapter(mainActivity,R.layout.layout_backuprestore_buildinglist,buildingDao,buildingPreparedQuery,new BuildingListBinder());
							lvBuildingList.setAdapter(mainActivity.mAdapter);

							mainActivity.isIOS=false;
						}
						else
						{
							Dao<BuildingIDData_iOS, Integer> buildingDao_iOS=inspectDBHelper.getDao(BuildingIDData_iOS.class);
							QueryBuilder<BuildingIDData_iOS,Integer> buildingQuery=buildingDao_iOS.queryBuilder();

							buildingQuery.where().eq("deleted",false);

							PreparedQuery<BuildingIDData_iOS> buildingPreparedQuery=buildingQuery.prepare();

							mainActivity.mAdapter_iOS=new BuildingListSimpleCursorAdapter_iOS(mainActivity,R.layout.layout_backuprestore_buildinglist,buildingDao_iOS,buildingPreparedQuery,new BuildingListBinder_iOS());
							lvBuildingList.setAdapter(mainActivity.mAdapter_iOS);

							mainActivity.isIOS=true;
						}
					}
					catch(SQLException e)
					{
						e.printStackTrace();
					}
				}
				catch(Exception e)
				{
					Log.e(TAG,""+e.getMessage());
					CommonUtils.makeLongToast(mainActivity,mainActivity.getResources().getString(R.string.unable_to_open_database));
				}
			}

			return restoreView;
		}

		@Override
		public void onDestroyView()
		{
			super.onDestroyView();

			// Closed in the reverse order of opening, the helper before the database it wraps.
			if(inspectDBHelper!=null)
				inspectDBHelper.close();
			if(dbBackup!=null)
				dbBackup.close();
		}

		/**
		 * Fills one list row with ID, name and address; any view missing from the row layout is
		 * skipped.
		 */
		class BuildingListBinder implements OrmLiteSimpleCursorAdapter.ViewBinder<BuildingIDData>
		{
			@SuppressLint("SimpleDateFormat")
			@Override
			public void bindView(View view, BuildingIDData building)
			{
				TextView tvBuildingID=(TextView) view.findViewById(R.id.tvBackupRestoreBuildingID);
				TextView tvBuildingName=(TextView) view.findViewById(R.id.tvBackupRestoreBuildingName);
				TextView tvBuildingAddress=(TextView) view.findViewById(R.id.tvBackupRestoreBuildingAddress);

				if(tvBuildingID!=null)
					tvBuildingID.setText(building.buildingid);

				if(tvBuildingName!=null)
					tvBuildingName.setText(building.buildingname);

				if(tvBuildingAddress!=null)
					tvBuildingAddress.setText(building.address);
			}
		}

		/**
		 * Same as BuildingListBinder, but reads the iOS building class.
		 */
		class BuildingListBinder_iOS implements OrmLiteSimpleCursorAdapter.ViewBinder<BuildingIDData_iOS>
		{
			@SuppressLint("SimpleDateFormat")
			@Override
			public void bindView(View view, BuildingIDData_iOS building)
			{
				TextView tvBuildingID=(TextView) view.findViewById(R.id.tvBackupRestoreBuildingID);
				TextView tvBuildingName=(TextView) view.findViewById(R.id.tvBackupRestoreBuildingName);
				TextView tvBuildingAddress=(TextView) view.findViewById(R.id.tvBackupRestoreBuildingAddress);

				if(tvBuildingID!=null)
					tvBuildingID.setText(building.buildingid);

				if(tvBuildingName!=null)
					tvBuildingName.setText(building.buildingname);

				if(tvBuildingAddress!=null)
					tvBuildingAddress.setText(building.address);
			}
		}
	}

	public void refreshList()
	{
		// Replaces the fragment so the list is rebuilt from filePath. setCloudFilePath also
		// replaces, since a fragment restored after recreation may already exist.
		getSupportFragmentManager().beginTransaction().replace(R.id.container,new PlaceholderFragment()).commit();
	}

	/**
	 * filePath is set before the transaction, and the new fragment reads it in onCreateView when
	 * it opens the downloaded file.
	 */
	public void setCloudFilePath(String cloudFilePath)
	{
		filePath=cloudFilePath;

		getSupportFragmentManager().beginTransaction().replace(R.id.container,new PlaceholderFragment()).commit();
	}
}
