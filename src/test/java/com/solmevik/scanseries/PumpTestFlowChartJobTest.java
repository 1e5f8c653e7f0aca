/*
 * Walks one pump test through the device record screens. It opens record P0001 from the device
 * list, waits until the flow chart table has rows, creates a pump test from the record's pumptest
 * row, and fills the flow chart fields through ListHelperActivity picks. It then checks the saved
 * attributes and the reloaded fields on a second opening. Last, it runs the flow calculator and
 * checks that its result replaces the saved flow. The inherited editor field and row, saved, back
 * and pick helpers carry state between steps; choose() is the round trip that every pick uses.
 */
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
            // A fresh helper reads the chart on each poll; a null or empty list keeps the wait
            // going, so the later steps find the chart filled.
            java.util.List<?> chart = com.solmevik.scanseries.db.GenericDBHelper.createInstance(editor, "SprinklerScan").getDatabaseListNoAppId(com.solmevik.scanseries.db.FlowChart.class);
            return chart != null && !chart.isEmpty();
        });
        row("pumptest").performClick();
        // The list intent is kept because it builds the pump test list a second time further down.
        Intent list = shadowOf(editor).getNextStartedActivity();
        PumpTestListActivity pumpTests = Robolectric.buildActivity(PumpTestListActivity.class, list).setup().get();
        // The menu action is handed to onOptionsItemSelected directly as a RoboMenuItem, with no
        // real menu inflated.
        pumpTests.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_create_pumptest));
        // Creating starts DeviceEditActivityTwo for a result; that request's intent becomes the
        // new pump test screen.
        DeviceEditActivityTwo test = Robolectric.buildActivity(DeviceEditActivityTwo.class,
                shadowOf(pumpTests).getNextStartedActivityForResult().intent).setup().get();
        DeviceTestSupport.idle();

        // the test's type is a discharge device of the flow chart; its row then takes size, pressure and count
        choose(test, row(test, "Pump Test Type").findViewById(R.id.btnAction), "Pitot");
        choose(test, row(test, "flowchart").findViewById(R.id.editTypeSizeCombo), "2.5");
        choose(test, row(test, "flowchart").findViewById(R.id.editPSICombo), "40");
        choose(test, row(test, "flowchart").findViewById(R.id.editQuantityCombo), "2");
        // The pump test is read back under pT-<0000. strattribute1 holds the discharge type and
        // size joined by a bar, and strattribute4 holds the flow given for the chosen size,
        // pressure and count.
        HashMap<String, Object> saved = saved("pT-<0000");
        assertEquals("Pitot|2.5", saved.get("strattribute1"));
        assertEquals("2288", saved.get("strattribute4"));

        // reopened from the fire pump's list of pump tests
        pumpTests = Robolectric.buildActivity(PumpTestListActivity.class, list).setup().get();
        android.widget.ListView tests = pumpTests.findViewById(R.id.listPumpTests);
        // Row 0 is clicked with a null view; the list starts the edit screen for a result again,
        // and the new activity reloads what was saved.
        tests.performItemClick(null, 0, 0);
        test = Robolectric.buildActivity(DeviceEditActivityTwo.class, shadowOf(pumpTests).getNextStartedActivityForResult().intent).setup().get();
        DeviceTestSupport.idle();
        android.view.View flow = row(test, "flowchart");
        // Each combo shows its saved choice again, and the flow entry shows the same 2288 that was
        // stored.
        assertEquals("Pitot", ((TextView) flow.findViewById(R.id.editDischargeCombo)).getText().toString());
        assertEquals("2.5", ((TextView) flow.findViewById(R.id.editTypeSizeCombo)).getText().toString());
        assertEquals("40", ((TextView) flow.findViewById(R.id.editPSICombo)).getText().toString());
        assertEquals("2", ((TextView) flow.findViewById(R.id.editQuantityCombo)).getText().toString());
        assertEquals("2288", ((TextView) flow.findViewById(R.id.editFlowGPMEntry)).getText().toString());

        // the Flow (GPM) row's calculator: one outlet of 2 1/2 at pitot 16, coefficient 0.98, then Back
        row(test, "Flow (GPM)").findViewById(R.id.btnCalculateFlow).performClick();
        Intent calculate = shadowOf(test).getNextStartedActivityForResult().intent;
        CalculateFlowActivity calc = Robolectric.buildActivity(CalculateFlowActivity.class, calculate).setup().get();
        android.widget.ListView outlets = calc.findViewById(R.id.listFlowEntries);
        // The list is measured and laid out by hand at 480 by 800 so its adapter rows exist as
        // child views; without this, getChildAt(0) would return null.
        outlets.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        outlets.layout(0, 0, 480, 800);
        choose(calc, outlets.getChildAt(0).findViewById(R.id.btnAction1), "2 1/2");
        choose(calc, outlets.getChildAt(0).findViewById(R.id.btnAction2), "16");
        choose(calc, outlets.getChildAt(0).findViewById(R.id.btnAction3), "0.98");
        back(calc);
        // back lets the calculator set its result. That code and intent are then delivered to the
        // pump test with the original request, as if the calculator had returned.
        shadowOf(test).receiveResult(calculate, shadowOf(calc).getResultCode(), shadowOf(calc).getResultIntent());
        DeviceTestSupport.idle();
        // The calculated 730.1 replaces the earlier 2288 both in strattribute4 and in the Flow
        // (GPM) text.
        assertEquals("730.1", saved("pT-<0000").get("strattribute4"));
        assertEquals("730.1", ((TextView) row(test, "Flow (GPM)").findViewById(R.id.editFlowGpmEntryText)).getText().toString());
    }

    /** Taps the field, picks the entry in the list it opens and hands the choice back to the pump test. */
    private static void choose(android.app.Activity test, android.view.View field, String entry) {
        field.performClick();
        // The same request intent is passed back to receiveResult below, so the result reaches the
        // handler for that field's request.
        Intent request = shadowOf(test).getNextStartedActivityForResult().intent;
        ListHelperActivity helper = Robolectric.buildActivity(ListHelperActivity.class, request).setup().get();
        pick(helper.findViewById(R.id.listHelper), entry);
        shadowOf(test).receiveResult(request, shadowOf(helper).getResultCode(), shadowOf(helper).getResultIntent());
        // Idling lets work posted by the result handler finish before the next field is clicked or
        // the saved record is read.
        DeviceTestSupport.idle();
    }
}
