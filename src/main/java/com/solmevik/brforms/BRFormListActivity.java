package com.solmevik.brforms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.api.FetchFormTask;
import com.solmevik.brforms.api.GetFormListTask;
import com.solmevik.brforms.comments.InspectionCommentsActivityBR;
import com.solmevik.brforms.db.FormListEntry;
import com.solmevik.brforms.db.InspectionMainRecords;
import com.solmevik.brforms.fragments.BRFormArchivedFragment;
import com.solmevik.brforms.fragments.BRFormFragment;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.List;

/**
 * The forms module's main screen: the active inspections (BRFormFragment) or the archived ones
 * (BRFormArchivedFragment). From here a new inspection is started from a downloaded form
 * (NewFormListActivity, then BRFormDetailActivity, then BRItemActivity), an inspection is opened,
 * edited, commented, archived or restored, and the sync and backup screens are opened.
 */
public class BRFormListActivity extends BRActivity implements BRFormFragment.OnFragmentInteractionListener,
        BRFormArchivedFragment.OnFragmentInteractionListener {

    private static final String TAG = "BRFormListActivity";

    private static final int NEW_FORM_REQUEST = 1;
    private static final int FORM_DETAIL_REQUEST = 2;
    private static final int FORM_ITEM_REQUEST = 3;

    private static final int MENU_NEW = 1;
    private static final int MENU_ARCHIVED = 2;
    private static final int MENU_CONNECT = 3;
    private static final int MENU_BACKUP = 4;

    /** Set when the form list could not be fetched for want of a session; fetched again on resume. */
    public static boolean isNeedingForms = false;

    private boolean showArchived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.form_list);
        showList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedingForms && !getBRSharedPreference("preference_username", "").isEmpty()) {
            isNeedingForms = false;
            getFormList();
        }
    }

    private void showList() {
        Fragment fragment = showArchived ? BRFormArchivedFragment.newInstance("", "") : BRFormFragment.newInstance("", "");
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /** Downloads the server's form list; getAllForms then downloads every form. */
    public void getFormList() {
        String user = getBRSharedPreference("preference_username", "");
        if (user.isEmpty()) {
            isNeedingForms = true;
            CommonUtils.login(this, "BRI");
            return;
        }
        String api = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL);
        new GetFormListTask(this, user).execute(api + BRSSConstants.FORMLIST_URL);
    }

    /** GetFormListTask's answer: each form definition is downloaded and stored. */
    public void getAllForms(List<FormListEntry> formList) {
        String user = getBRSharedPreference("preference_username", "");
        String api = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL);
        for (FormListEntry entry : formList) {
            new FetchFormTask(this, user, dbHelper, entry).execute(api);
        }
    }

    public void startNewInspection() {
        if (NewFormListActivity.getFormItems(this) == null) {
            // No form downloaded yet
            getFormList();
            return;
        }
        startActivityForResult(new Intent(this, NewFormListActivity.class), NEW_FORM_REQUEST);
    }

    private void startFormDetailActivity(int formID, int formVersion, int inspectionId) {
        Intent intent = new Intent(this, BRFormDetailActivity.class);
        intent.putExtra("com.solmevik.brforms.EXTRA_FORM_ID", formID);
        intent.putExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", formVersion);
        intent.putExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", inspectionId);
        startActivityForResult(intent, FORM_DETAIL_REQUEST);
    }

    private void startItemActivity(int formID, int formVersion, int inspectionId, String formName, String formTitle) {
        Intent intent = new Intent(this, BRItemActivity.class);
        intent.putExtra("com.solmevik.brforms.EXTRA_FORM_ID", formID);
        intent.putExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", formVersion);
        intent.putExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", inspectionId);
        intent.putExtra("com.solmevik.brforms.EXTRA_FORM_NAME", formName);
        intent.putExtra("com.solmevik.brforms.EXTRA_FORM_TITLE", formTitle);
        startActivityForResult(intent, FORM_ITEM_REQUEST);
    }

    /** Archives (1) or restores (0) an inspection. */
    public void setInspectionDeleted(int inspectionId, int deleted) {
        List<InspectionMainRecords> records = dbHelper.getDatabaseListFiltered(InspectionMainRecords.class,
                "InspectionNumberID", String.valueOf(inspectionId));
        if (records != null && !records.isEmpty()) {
            InspectionMainRecords record = records.get(0);
            record.deleted = deleted;
            record.deletedDate = deleted == 1 ? CommonUtils.getUTCTimeStamp() : null;
            dbHelper.updateSingleDatabaseRow(InspectionMainRecords.class, record);
        }
        showList();
    }

    @Override
    public void onFragmentInteractionClick(int formID, int formVersion, int inspectionId, String formName, String formTitle) {
        if (showArchived) {
            onFragmentInteractionLongClick(inspectionId, formName, formTitle, "");
        } else {
            startItemActivity(formID, formVersion, inspectionId, formName, formTitle);
        }
    }

    @Override
    public void onFragmentInteractionLongClick(final int inspectionId, String formName, String formTitle, String formInspectionIdentifier) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(formTitle);
        if (showArchived) {
            builder.setItems(new CharSequence[]{"Restore"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setInspectionDeleted(inspectionId, 0);
                }
            });
        } else {
            builder.setItems(new CharSequence[]{"Details", getString(R.string.comments), getString(R.string.archive_inspection_title)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    List<InspectionMainRecords> records = dbHelper.getDatabaseListFiltered(InspectionMainRecords.class,
                                            "InspectionNumberID", String.valueOf(inspectionId));
                                    if (records != null && !records.isEmpty())
                                        startFormDetailActivity(records.get(0).FormID, records.get(0).Version, inspectionId);
                                    break;
                                case 1:
                                    Intent intent = new Intent(BRFormListActivity.this, InspectionCommentsActivityBR.class);
                                    intent.putExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", inspectionId);
                                    startActivity(intent);
                                    break;
                                case 2:
                                    setInspectionDeleted(inspectionId, 1);
                                    break;
                            }
                        }
                    });
        }
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null)
            return;
        switch (requestCode) {
            case NEW_FORM_REQUEST:
                // "formID|version"
                String[] choice = data.getStringExtra(NewFormListActivity.EXTRA_LISTHELPERRESULT).split("\\|");
                startFormDetailActivity(Integer.parseInt(choice[0]), Integer.parseInt(choice[1]), 0);
                break;
            case FORM_DETAIL_REQUEST:
                startItemActivity(data.getIntExtra("com.solmevik.brforms.EXTRA_FORM_ID", 0),
                        data.getIntExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", 0),
                        data.getIntExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", 0),
                        data.getStringExtra("com.solmevik.brforms.EXTRA_FORM_NAME"),
                        data.getStringExtra("com.solmevik.brforms.EXTRA_FORM_TITLE"));
                break;
            case SSConstants.REQUEST_CODE_LOGIN:
                String username = data.getStringExtra("loginname");
                if (username != null && !username.isEmpty())
                    setBRSharedPreference("preference_username", username);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_NEW, 1, "New").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, MENU_ARCHIVED, 2, showArchived ? getString(R.string.form_list) : getString(R.string.archive_inspection_title));
        menu.add(Menu.NONE, MENU_CONNECT, 3, "Sync");
        menu.add(Menu.NONE, MENU_BACKUP, 4, "Backup");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_NEW:
                startNewInspection();
                return true;
            case MENU_ARCHIVED:
                showArchived = !showArchived;
                showList();
                invalidateOptionsMenu();
                return true;
            case MENU_CONNECT:
                startActivity(new Intent(this, BRConnectActivity.class));
                return true;
            case MENU_BACKUP:
                startActivity(new Intent(this, BackupActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void installUpdateFileFromDownloadDirectory(String filePath) {
        BRConnectActivity.installUpdateFile(this, filePath);
    }

    public void updateDownloadFailed() {
        CommonUtils.makeShortToast(this, "Update download failed.");
    }
}
