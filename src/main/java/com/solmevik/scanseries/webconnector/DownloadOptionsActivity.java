/*
 * Shows download choices as three checkboxes (device notes, inspection notes and inspection
 * comments) plus buttons for new or previous buildings. Each checkbox starts from a stored boolean
 * preference. Both download buttons store the checkbox states through saveDownloadOptions, then
 * return the launching intent with RESULT_OK and EXTRA_SELECTED_DOWNLOAD_OPTION set to "new" or
 * "previous". Cancel returns RESULT_CANCELED, and the home item closes the screen without setting
 * a result.
 */
package com.solmevik.scanseries.webconnector;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.common.base.BRActivity;

public class DownloadOptionsActivity extends BRActivity {

    /**
     * Result key whose value is the string "new" or "previous", depending on which download button
     * was pressed.
     */
    public final static String EXTRA_SELECTED_DOWNLOAD_OPTION = "com.solmevik.scanseries.webconnector.DownloadOptionsActivity.SELECTED_DOWNLOAD_OPTION";
    /**
     * Key of a string extra the caller may send; onCreate reads it into selectedBuildings.
     */
    public final static String EXTRA_SELECTED_BUILDINGS = "com.solmevik.scanseries.webconnector.DownloadOptionsActivity.SELECTED_BUILDINGS";
    private String selectedBuildings;

    /**
     * Copies each of the three note checkboxes into the preference key that onCreate reads, so the
     * next opening of this screen starts from the choices made now. When the default checkbox is
     * checked, each value is written a second time to the same key; the default checkbox's own
     * state is not stored.
     */
    private void saveDownloadOptions(){
        CheckBox checkBox = ((CheckBox) findViewById(R.id.checkBoxDeviceNotes));
        CheckBox checkBoxInspection = ((CheckBox) findViewById(R.id.checkBoxInspectionNotes));
        CheckBox checkBoxComm = ((CheckBox) findViewById(R.id.checkBoxInspectionComments));
        CheckBox checkBoxDefault = ((CheckBox) findViewById(R.id.checkBoxDefault));
        setBRSharedPreferenceBoolean("preference_download_options_device_notes", checkBox.isChecked());
        if(checkBoxDefault.isChecked()) setBRSharedPreferenceBoolean("preference_download_options_device_notes", checkBox.isChecked());
        setBRSharedPreferenceBoolean("preference_download_options_inspection_notes", checkBoxInspection.isChecked());
        if(checkBoxDefault.isChecked()) setBRSharedPreferenceBoolean("preference_download_options_inspection_notes", checkBoxInspection.isChecked());
        setBRSharedPreferenceBoolean("preference_download_options_comments", checkBoxComm.isChecked());
        if(checkBoxDefault.isChecked()) setBRSharedPreferenceBoolean("preference_download_options_comments", checkBoxComm.isChecked());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_options);

        // remove the title
        setTitle("");

        // get extra information from intent
        Intent intent = getIntent();
        selectedBuildings = intent.getStringExtra(EXTRA_SELECTED_BUILDINGS);

        // checked the checkboxes from default value in the preferences page
        CheckBox checkBox = ((CheckBox) findViewById(R.id.checkBoxDeviceNotes));
        // Each box falls back to unchecked when its preference has never been stored.
        boolean checked = getBRSharedPreferenceBoolean("preference_download_options_device_notes", false);
        checkBox.setChecked(checked);
        checkBox = ((CheckBox) findViewById(R.id.checkBoxInspectionNotes));
        checked = getBRSharedPreferenceBoolean("preference_download_options_inspection_notes", false);
        checkBox.setChecked(checked);
        checkBox = ((CheckBox) findViewById(R.id.checkBoxInspectionComments));
        checked = getBRSharedPreferenceBoolean("preference_download_options_comments", false);
        checkBox.setChecked(checked);

        // handle click of button download new
        Button buttonDownloadNew = (Button) findViewById(R.id.btnDownloadNew);
        buttonDownloadNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                saveDownloadOptions();

                // set should download value back to caller
                Intent intent = getIntent();
                // The choice is added to the launching intent, which goes back as the result, so
                // the caller reads it alongside the extras it sent.
                intent.putExtra(EXTRA_SELECTED_DOWNLOAD_OPTION, "new");
                setResult(RESULT_OK, intent);
                finish();

            }
        });

        // handle click of button download previous
        Button buttonDownloadPrevious = (Button) findViewById(R.id.btnDownloadPrevious);
        buttonDownloadPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // these will be used next time we display these options
                setBRSharedPreferenceBoolean("preference_download_options_device_notes", true);
                setBRSharedPreferenceBoolean("preference_download_options_inspection_notes", true);

                // Runs after the two direct writes above and stores the current checkbox states
                // under the same three keys.
                saveDownloadOptions();

                // set that previous buildings are selected
                Intent intent = getIntent();
                intent.putExtra(EXTRA_SELECTED_DOWNLOAD_OPTION, "previous");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // handle cancel of activity
        Button buttonCancel = (Button) findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // No data intent is attached, so the caller gets no extras on cancel.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The action bar's home item closes the screen; no result is set, so the caller receives
        // Android's default of RESULT_CANCELED.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_download_options, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

}
