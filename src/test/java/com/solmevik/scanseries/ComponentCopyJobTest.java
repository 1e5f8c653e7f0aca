package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Copying a unit's components, from the launcher through Harbor's HVACScan device list; its own class, as the app keeps one application's helpers in static fields. */
@RunWith(RobolectricTestRunner.class)
public class ComponentCopyJobTest extends DeviceRecordSupport {
    @Test
    public void newUnitsInARowCopyTheComponentsOfTheUnitScannedBefore() throws Exception {
        devices = deviceList("HVACScan");
        // the second copy reads the component numbers the first one gave
        for (String scan : new String[] {"H0009", "H0010"}) {
            open("H0001");
            assertTrue(row("parent") != null);
            // H0001 was the device scanned last; a new scan number typed in the device list becomes a new unit
            editor.setBRSharedPreference("preference_previous_scanned_device", String.valueOf(editor.rowId));
            DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, devices).setup().get();
            list.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_itemEnterScan));
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.editScanNumberEdit)).setText(scan);
            dialog.findViewById(R.id.btnEnterScanOk).performClick();
            DeviceTestSupport.idle();
            Intent create = shadowOf(list).getNextStartedActivity();
            NewOrReplaceActivity unit = Robolectric.buildActivity(NewOrReplaceActivity.class, create).setup().get();
            unit.findViewById(R.id.checkCopyComponents).performClick();
            unit.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_neworreplace_save));
            assertEquals(2, (long) unit.dbInspectHelper.getLongForRawQuery(
                    "SELECT COUNT(*) FROM " + unit.inspectionTableName + " WHERE parentscannumber = '" + scan + "'"));

            open(scan);
            row("parent");
        }
    }
}
