package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.solmevik.scanseries.ui.ListHelperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** SprinklerScan: Harbor's fire pump, its pump tests, a new pump test whose flow comes from the flow chart. */
@RunWith(RobolectricTestRunner.class)
public class PumpTestFlowChartJobTest extends DeviceRecordSupport {
    @Test
    public void aPumpTestsFlowChartValuesAreSavedAndShownAgain() throws Exception {
        devices = deviceList("SprinklerScan");
        open("P0001");
        // the record loads the bundled flow chart into SprinklerScan's database in the background
        DeviceTestSupport.waitFor(() -> {
            java.util.List<?> chart = com.solmevik.scanseries.db.GenericDBHelper.createInstance(editor, "SprinklerScan").getDatabaseListNoAppId(com.solmevik.scanseries.db.FlowChart.class);
            return chart != null && !chart.isEmpty();
        });
        row("pumptest").performClick();
        Intent list = shadowOf(editor).getNextStartedActivity();
        PumpTestListActivity pumpTests = Robolectric.buildActivity(PumpTestListActivity.class, list).setup().get();
        pumpTests.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_create_pumptest));
        DeviceEditActivityTwo test = Robolectric.buildActivity(DeviceEditActivityTwo.class,
                shadowOf(pumpTests).getNextStartedActivityForResult().intent).setup().get();
        DeviceTestSupport.idle();

        // the test's type is a discharge device of the flow chart; its row then takes size, pressure and count
        choose(test, row(test, "Pump Test Type").findViewById(R.id.btnAction), "Pitot");
        choose(test, row(test, "flowchart").findViewById(R.id.editTypeSizeCombo), "2.5");
        choose(test, row(test, "flowchart").findViewById(R.id.editPSICombo), "40");
        choose(test, row(test, "flowchart").findViewById(R.id.editQuantityCombo), "2");
        HashMap<String, Object> saved = saved("pT-<0000");
        assertEquals("Pitot|2.5", saved.get("strattribute1"));
        assertEquals("2288", saved.get("strattribute4"));

        // reopened from the fire pump's list of pump tests
        pumpTests = Robolectric.buildActivity(PumpTestListActivity.class, list).setup().get();
        android.widget.ListView tests = pumpTests.findViewById(R.id.listPumpTests);
        tests.performItemClick(null, 0, 0);
        test = Robolectric.buildActivity(DeviceEditActivityTwo.class, shadowOf(pumpTests).getNextStartedActivityForResult().intent).setup().get();
        DeviceTestSupport.idle();
        android.view.View flow = row(test, "flowchart");
        assertEquals("Pitot", ((TextView) flow.findViewById(R.id.editDischargeCombo)).getText().toString());
        assertEquals("2.5", ((TextView) flow.findViewById(R.id.editTypeSizeCombo)).getText().toString());
        assertEquals("40", ((TextView) flow.findViewById(R.id.editPSICombo)).getText().toString());
        assertEquals("2", ((TextView) flow.findViewById(R.id.editQuantityCombo)).getText().toString());
        assertEquals("2288", ((TextView) flow.findViewById(R.id.editFlowGPMEntry)).getText().toString());
    }

    /** Taps the field, picks the entry in the list it opens and hands the choice back to the pump test. */
    private static void choose(DeviceEditActivityTwo test, android.view.View field, String entry) {
        field.performClick();
        Intent request = shadowOf(test).getNextStartedActivityForResult().intent;
        ListHelperActivity helper = Robolectric.buildActivity(ListHelperActivity.class, request).setup().get();
        pick(helper.findViewById(R.id.listHelper), entry);
        shadowOf(test).receiveResult(request, shadowOf(helper).getResultCode(), shadowOf(helper).getResultIntent());
        DeviceTestSupport.idle();
    }
}
