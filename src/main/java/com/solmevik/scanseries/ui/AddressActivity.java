/*
 * Shows and edits a device's three-part address and hands it back to the caller as a result. The
 * caller passes the current values and two mode flags through the EXTRA_ keys. For a SecurityScan
 * IP device, onCreate relabels the form as MAC address, IP address and VLAN id. In every other
 * mode it wires a button that opens a numbered control-panel picker, whose choice comes back
 * through onActivityResult. The toolbar home action and the back key both copy the fields into the
 * launching intent and finish with RESULT_OK, so leaving by either route reports the current field
 * values.
 */
package com.solmevik.scanseries.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AddressActivity extends BRActivity {

    /**
     * Intent extra keys used both for the values passed in and for the edited values passed back;
     * in IP-device mode EXTRA_CONTROL_PANEL carries the MAC address instead of a panel number.
     */
    public static final String EXTRA_CONTROL_PANEL = "com.solmevik.scanseries.ui.AddressActivity.EXTRA_CONTROL_PANEL";
    public static final String EXTRA_ZONE_CIRCUIT = "com.solmevik.scanseries.ui.AddressActivity.EXTRA_ZONE_CIRCUIT";
    public static final String EXTRA_ADDRESS = "com.solmevik.scanseries.ui.AddressActivity.EXTRA_ADDRESS";
    public static final String EXTRA_ISCONTROLPANEL = "com.solmevik.scanseries.ui.AddressActivity.EXTRA_ISCONTROLPANEL";
    public static final String EXTRA_ISIPDEVICE = "com.solmevik.scanseries.ui.AddressActivity.EXTRA_ISIPDEVICE";

    /**
     * Stays null in SecurityScan IP-device mode, since only the other branch of onCreate looks it
     * up; its later uses sit behind the same mode test or in the picker's result path, which only
     * that branch can open.
     */
    private Button editControlPanel;
    private EditText editMACAddress;
    private EditText editZoneCircuit;
    private EditText editAddress;

    /**
     * Mode flags read once from the intent in onCreate; both default to false when the caller
     * omits them.
     */
    private boolean isControlPanel;
    private boolean isIPDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_input);
        setTitle( getResources().getText(R.string.address).toString() );

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        if (myToolbar != null) {
            setSupportActionBar(myToolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Get parameters sent to the activity
        Intent intent = getIntent();
        // Any of these may be null when the caller omits it, and the matching field then keeps its
        // layout text.
        String controlPanel = intent.getStringExtra(EXTRA_CONTROL_PANEL);
        String zoneCircuit = intent.getStringExtra(EXTRA_ZONE_CIRCUIT);
        String address = intent.getStringExtra(EXTRA_ADDRESS);
        isControlPanel = intent.getBooleanExtra(EXTRA_ISCONTROLPANEL, false);
        isIPDevice = intent.getBooleanExtra(EXTRA_ISIPDEVICE, false);

        editMACAddress = (EditText) findViewById(R.id.editMACAddress);
        // applicationType is inherited rather than set here; this combined test is repeated when
        // filling and returning the fields, and every copy must agree because each branch writes
        // the first value to a different view.
        if (applicationType.equals("SecurityScan") && isIPDevice) {
            // Security Scan, ip device
            // Use editMACAddress for MAC Address,
            // editZoneCircuit (Zone) for IP Address and
            // editAddress for VLAN Id.  Hide
            // editControlPanel (Control Panel) and label it MAC Address.
            TextView tvControlPanel = (TextView) findViewById(R.id.tvControlPanel);
            Button btnControlPanel = (Button) findViewById(R.id.editControlPanel);
            TextView tvZoneCircuit = (TextView) findViewById(R.id.tvZoneCircuit);
            EditText etZoneCircuit = (EditText) findViewById(R.id.editZoneCircuit);
            TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
            if (tvControlPanel != null)
                tvControlPanel.setText(R.string.mac_address);
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the
            // neighbouring views do not shift.
            if (btnControlPanel != null)
                btnControlPanel.setVisibility(View.INVISIBLE);
            if (tvZoneCircuit != null)
                tvZoneCircuit.setText(R.string.ip_address);
            if (etZoneCircuit != null) {
                etZoneCircuit.setInputType(InputType.TYPE_CLASS_NUMBER);
                etZoneCircuit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                etZoneCircuit.setKeyListener(DigitsKeyListener
                        .getInstance("0123456789."));
                etZoneCircuit
                        .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                            private boolean isValidIPAddress(String ipAddress) {
                                String PATTERN = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
                                        + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
                                        + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
                                        + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
                                Pattern pattern = Pattern.compile(PATTERN);
                                return pattern.matcher(ipAddress).matches();
                            }

                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                // Checks only when focus leaves the field; an invalid entry just
                                // shows a toast and is kept, so it is still returned on exit.
                                if (!hasFocus) {
                                    String ipAddress = ((EditText) v).getText().toString();
                                    if (!isValidIPAddress(ipAddress)) {
                                        CommonUtils.makeShortToast(AddressActivity.this, AddressActivity.this.getString(R.string.enter_valid_ip_address));
                                    }
                                }
                            }

                        });
            }
            if (tvAddress != null)
                tvAddress.setText(R.string.vlan_id);
        } else {
            // Hidden in every mode except SecurityScan IP-device mode, since here the first value
            // is the control panel button instead.
            editMACAddress.setVisibility(View.INVISIBLE);

            // Control Panel is picked from a list of numbers up to 100
            editControlPanel = (Button)findViewById(R.id.editControlPanel);
            editControlPanel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // dbInspectHelper, inspectionTableName and scanNumber are inherited; the
                    // in-use list is fetched again on each click rather than once in onCreate.
                    List<String> checkList = dbInspectHelper.getControlPanelFromDB( inspectionTableName, scanNumber );

                    List<String> list = null;
                    String startingValue = getResources().getText(R.string.control_panel).toString();
                    list = new ArrayList<String>();

                    // If application type is not SprinklerScan, build control panel list ranging from 1 to 100
                    int startCounter = 1;
                    // With SprinklerScan the choices run from 0 to 100 (101 entries); in every
                    // other mode they run from 1 to 100 (100 entries).
                    if( applicationType.equals("SprinklerScan") ){
                        // Application type is SprinklerScan, build control panel list ranging from 0 to 100
                        startCounter = 0;
                    }

                    for( int i = startCounter; i < 101; i++ ){
                        String number = String.format("%d", i);
                        // Numbers already in use are dropped only when the device is itself a
                        // control panel: if the database lists 3 and 7, the picker offers 1, 2, 4,
                        // 5, 6, 8 and so on. contains compares whole strings, so a stored value
                        // must be the same decimal text, such as 3 rather than 03.
                        if( isControlPanel ){
                            // Leave out control panels already in use
                            if( checkList.contains( number ) == false ){
                                list.add( number );
                            }
                        } else {
                            list.add( number );
                        }
                    }

                    int listHelperId = SSConstants.REQUEST_CODE_COMBOBOX;
                    // Opens the list picker on the button's current text; the request code and the
                    // tag controlpanel come back in onActivityResult, which checks both before
                    // using the choice.
                    CommonUtils.startListHelper(AddressActivity.this, startingValue, list, listHelperId, "controlpanel", 0, editControlPanel.getText().toString());
                }
            });
        }

        // Looked up after the branch because both modes use these two fields, only with different
        // labels in IP-device mode.
        editZoneCircuit = (EditText)findViewById(R.id.editZoneCircuit);
        editAddress = (EditText)findViewById(R.id.editAddress);

        // Set values of the EditBoxes
        if(controlPanel != null)
            if( applicationType.equals("SecurityScan") && isIPDevice) {
                // In IP-device mode the control panel extra holds the MAC address, matching the
                // way it is written back on exit.
                editMACAddress.setText(controlPanel);
            }
            else{
                editControlPanel.setText(controlPanel);
            }
        if(zoneCircuit != null)
            editZoneCircuit.setText(zoneCircuit);
        if(address != null)
            editAddress.setText(address);
    }

    /**
     * Acts only on the picker's request code; a cancelled picker or a different tag leaves the
     * button text unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch( requestCode ) {
            case SSConstants.REQUEST_CODE_COMBOBOX:
                if( resultCode == RESULT_OK ){
                    String selectedPanel = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT");
                    String helperTag = data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERTAG");
                    if( helperTag.equals("controlpanel") ) {
                        if (selectedPanel != null) {
                            // Show the selected control panel
                            editControlPanel.setText(selectedPanel);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The launching intent is reused as the result, so the caller also gets back its
                // original extras, such as the mode flags, alongside the edited values.
                Intent intent = getIntent();

                // Retrieve new values from EditBoxes and pass them back to the caller
                if( applicationType.equals("SecurityScan") && isIPDevice ) {
                    intent.putExtra(EXTRA_CONTROL_PANEL, editMACAddress.getText().toString());
                } else {
                    intent.putExtra(EXTRA_CONTROL_PANEL, editControlPanel.getText().toString());
                }
                intent.putExtra(EXTRA_ZONE_CIRCUIT, editZoneCircuit.getText().toString());
                intent.putExtra(EXTRA_ADDRESS, editAddress.getText().toString());
                // RESULT_OK is sent even when nothing changed, so the result code does not tell
                // the caller whether anything was edited.
                setResult(RESULT_OK, intent);

                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ComboEditListener implements View.OnClickListener {
        int linkId;

        public ComboEditListener(int linkId) {
            this.linkId = linkId;
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the values exactly as the toolbar home action does; any other key is
        // reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();

            // Retrieve new values from EditBoxes and pass them back to the caller
            if( applicationType.equals("SecurityScan") && isIPDevice ) {
                intent.putExtra(EXTRA_CONTROL_PANEL, editMACAddress.getText().toString());
            } else {
                intent.putExtra(EXTRA_CONTROL_PANEL, editControlPanel.getText().toString());
            }
            intent.putExtra(EXTRA_ZONE_CIRCUIT, editZoneCircuit.getText().toString());
            intent.putExtra(EXTRA_ADDRESS, editAddress.getText().toString());
            setResult(RESULT_OK, intent);

            finish();
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the soft keyboard whenever the screen leaves the foreground, so it does not stay
        // open over the next screen.
        CommonUtils.hideKeyboard(this);
    }
}
