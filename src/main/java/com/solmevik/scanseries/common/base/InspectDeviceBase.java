/*
 * Abstract base for device inspection screens, built on BRActivity and acting as a popup-menu
 * listener. Subclasses supply the value checks, lookups and refresh hooks, while this class holds
 * the device configuration and the category and attribute lists. When a popup item is chosen,
 * onItemSelected maps it back to a manufacturer or lookup record by hashCode. It then shows that
 * record's text in the form field and writes it to the inspection row through the inherited
 * database helpers.
 */
package com.solmevik.scanseries.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solmevik.scanseries.db.attribute;
import com.solmevik.scanseries.db.device;
import com.solmevik.scanseries.db.lookup;
import com.solmevik.scanseries.db.manufacturer;
import com.solmevik.scanseries.db.specialcase;
import com.solmevik.scanseries.ui.MenuItem;
import com.solmevik.scanseries.ui.PopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class InspectDeviceBase extends BRActivity implements PopupMenu.OnItemSelectedListener {

    protected device deviceConfig;
    protected specialcase specialCaseConfig;
    protected String createTableSchema = "";
    public String deviceType = "Smoke Detector";

    protected HashMap<String, String> listCategory = new HashMap<>();
    protected List<device> listDevices =  new ArrayList<>();
    public List<attribute> listDeviceAttributes = new ArrayList<>();
    /**
     * Static, so a single map and scan number are shared by every instance within the process.
     */
    public static HashMap<String, Object> inspection;
    public static String currentInspectionScanNumber;

    // Keys used for the intent extras when editing existing devices
    public static final String EXTRA_SELECTEDDEVICETYPE = "com.solmevik.scanseries.common.DeviceEdit.SELECTEDDEVICETYPE";
    public static final String EXTRA_SERVICESET = "com.solmevik.scanseries.common.DeviceEdit.SERVICESET";
    public int passFailToggleLinearLayoutId;
    public String deviceServiceSet;

    private static final String CONTROL_COMBO = "combo";

    abstract protected void checkValues();
    abstract protected void getInspectionLookups();
    abstract protected void refreshCurrentInspection();
    abstract protected void refreshInspectionWithToast(String s);

    /**
     * Returns null unless a subclass overrides it.
     */
    protected Intent getStartQuickEntryIntent() {
        return null;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Both lists are loaded for the inherited applicationId on every selection, whether or not the
     * chosen field needs them.
     */
    @Override
    public void onItemSelected(MenuItem menuItem){
        List<manufacturer> manufacturers = dbHelper.getDatabaseListFiltered(applicationId, manufacturer.class, "id", "default");
        List<lookup> comboLookups = dbHelper.getDatabaseList(applicationId, lookup.class);
        int itemId = menuItem.getItemId();

        // menuItem returns the value of
        // getLinkId instead of getId
        LinearLayout linearLayout = findViewById(menuItem.getLinkId());
        // The row's second child (index 1) is taken as the EditText, and its tag names the kind of
        // field.
        EditText editText = (EditText) linearLayout.getChildAt(1);
        if (editText!= null) {
            String tag = (String) editText.getTag();
            // Tags are matched case-insensitively, e.g. "Manufacturer" takes this branch.
            if (tag.toLowerCase().equals("manufacturer")) {
                for (manufacturer item : manufacturers) {
                    // The item id is compared with each record's hashCode; the first equal record
                    // is used and the loop stops.
                    if (item.hashCode()==itemId) {
                        editText.setText(item.getName());
                        // The column written is the tag itself, while the combo branch uses the
                        // menu item's db value instead.
                        dbInspectHelper.updateInspection(inspectionTableName, scanNumber, tag, item.getName());
                        break;
                    }
                }
            } else {
                if (tag.toLowerCase().equals(CONTROL_COMBO)) {
                    for (lookup item : comboLookups) {
                        if (item.hashCode()==itemId) {
                            editText.setText(item.getValue());
                            dbInspectHelper.updateInspection(inspectionTableName, scanNumber, menuItem.getDb(), item.getValue());
                            break;
                        }
                    }

                }
            }
        }

    }
}
