package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevik.scanseries.data.DeviceListDevice;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.attribute;
import com.solmevik.scanseries.ui.ListHelperFavActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/** From the launcher through Harbor's device list to a device's record, and the screens the record starts. */
@org.robolectric.annotation.Config(qualifiers = "h3000dp") // a screen tall enough for every row, so the rows a screen answers to stay laid out
abstract class DeviceRecordSupport {
    StubServer server;
    Intent devices;
    DeviceEditActivity editor;

    @After
    public void stop() {
        if (server != null) server.close();
    }

    /** Launcher, FireScan, web connector, Harbor downloaded, its row tapped in the building list: the device list's intent. */
    Intent deviceList() throws Exception {
        return deviceList("FireScan");
    }

    Intent deviceList(String app) throws Exception {
        server = new StubServer();
        Intent list = InspectionJobsTest.install(server, app);
        InspectionJobsTest.downloadHarbor(InspectionJobsTest.openConnector(list));
        BuildingListActivity buildings = Robolectric.buildActivity(BuildingListActivity.class, list).setup().get();
        DeviceTestSupport.idle();
        ListView lv = buildings.findViewById(R.id.listBuilding);
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 800);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        return shadowOf(buildings).getNextStartedActivity();
    }

    /** Taps the device in the device list and opens the record it starts. */
    DeviceEditActivity open(String scanNumber) throws Exception {
        if (devices == null) devices = deviceList();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, devices).setup().get();
        ExpandableListView view = list.findViewById(R.id.listDeviceList);
        DeviceTestSupport.waitFor(() -> view.getExpandableListAdapter().getGroupCount() > 0);
        for (int g = 0; g < view.getExpandableListAdapter().getGroupCount(); g++)
            for (int c = 0; c < view.getExpandableListAdapter().getChildrenCount(g); c++)
                if (scanNumber.equals(((DeviceListDevice) view.getExpandableListAdapter().getChild(g, c)).scannumber)) {
                    view.expandGroup(g);
                    view.performItemClick(new View(list), view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
        Intent edit = shadowOf(list).getNextStartedActivity();
        editor = Robolectric.buildActivity(DeviceEditActivity.class, edit).setup().get();
        DeviceTestSupport.idle();
        return editor;
    }

    /** The record's first row of the attribute labelled so or of that type, scrolled into view. */
    View row(String label) {
        return row(editor, label);
    }

    static View row(DeviceEditActivityTwo editor, String label) {
        // the pump test editor's list is the layout's fragment, which gives its view the fragment's id
        RecyclerView rows = editor.findViewById(editor instanceof DeviceEditActivity ? R.id.list : R.id.device_edit_content);
        for (int i = 0; i < editor.listDeviceAttributes.size(); i++)
            if (label.equals(editor.listDeviceAttributes.get(i).labelValue) || label.equals(editor.listDeviceAttributes.get(i).getType())) {
                rows.scrollToPosition(i);
                rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 480, 800);
                return rows.findViewHolderForAdapterPosition(i).itemView;
            }
        throw new AssertionError("no row " + label);
    }

    HashMap<String, Object> saved(String scanNumber) {
        return GenericDBHelper.createInspectInstance(editor, editor.applicationType).getInspectionByScanNumber(editor.inspectionTableName, scanNumber);
    }

    /** Starts what the editor started last with the intent it gave, and hands its result back. */
    <T extends Activity> ActivityController<T> started(Class<T> screen) {
        Intent next = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    void giveBack(Activity screen) {
        shadowOf(editor).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        DeviceTestSupport.idle();
    }

    static void pick(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (item.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, 0);
        DeviceTestSupport.idle();
    }

    /** Picks an entry in the favourites list the screen started last, and hands it back. */
    static void pickFavourite(Activity screen, String entry) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        ListHelperFavActivity picker = Robolectric.buildActivity(ListHelperFavActivity.class, request).setup().get();
        pick(picker.findViewById(R.id.listHelper), entry);
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static void back(Activity screen) {
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    }

    String shown(String label, int id) {
        return ((TextView) row(label).findViewById(id)).getText().toString();
    }
}
