/*
 * Robolectric test, with native graphics, of placing a device on a floor plan. It creates the
 * inspection table and a 400 × 300 PNG plan with its record, then opens FloorPlanActivity for
 * device FE-1 on plan v1. It taps the view's centre, presses home, and checks that the result
 * intent carries the plan id, the tapped point in plan pixels and the floor.
 */
package com.solmevik.scanseries.floorplan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.InspectDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Job 4: a device is placed on the building's floor plan by a tap; the plan and spot are returned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloorPlanJobTest {

    @Test
    public void aTapOnThePlanIsReturnedAsTheDevicesPosition() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        InspectDBHelper db = GenericDBHelper.createInspectInstance(app, "FireScan");
        // The table name is built from building 1001 and inspection 5, the same ids passed in the
        // intent extras below.
        db.getWritableDatabase().execSQL("CREATE TABLE [BLDG_1001_5] (scannumber TEXT, floorplanversionid TEXT, "
                + "floorplanx TEXT, floorplany TEXT, tested TEXT, passed TEXT, deleted INTEGER DEFAULT 0)");
        // FE-2 is already placed at (50, 200) and tested; the device being placed, FE-1, has no
        // row.
        db.getWritableDatabase().execSQL("INSERT INTO [BLDG_1001_5] VALUES ('FE-2', 'v1', '50', '200', '1', '1', 0)");
        // on the same plan, but never placed on it
        db.getWritableDatabase().execSQL("INSERT INTO [BLDG_1001_5] VALUES ('FE-3', 'v1', NULL, NULL, '0', '0', 0)");
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "plan-v1.png"))) {
            // A blank image whose size matches the width and height stored in the record; PNG
            // ignores the quality argument of 100.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FloorPlanRecord plan = new FloorPlanRecord();
        plan.setFilename("plan-v1.png");
        plan.setImageDataPath("plan-v1.png");
        plan.setName("Lobby");
        plan.setFloorplanid("p1");
        plan.setFloorplanversionid("v1");
        plan.setBuildingid("1001");
        plan.setFloor("1");
        plan.setDirection("N");
        plan.setWidth("400");
        plan.setHeight("300");
        // The table must exist before the insert, and this insert stores the record without an
        // application id.
        db.createTable(FloorPlanRecord.class);
        db.insertSingleDatabaseRowNoAppId(FloorPlanRecord.class, plan);

        Intent i = new Intent(app, FloorPlanActivity.class);
        i.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", "FireScan");
        i.putExtra("com.solmevik.ScanSeries.BUILDINGID", "1001");
        i.putExtra("com.solmevik.ScanSeries.INSPECTIONID", "5");
        i.putExtra("com.solmevik.ScanSeries.SCANNUMBER", "FE-1");
        i.putExtra(FloorPlanActivity.EXTRA_FLOORPLAN_ID, "v1");
        // visible() attaches the view so it is laid out; without a size, the centre below would be
        // (0, 0).
        FloorPlanActivity a = Robolectric.buildActivity(FloorPlanActivity.class, i).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        TouchImageView image = a.findViewById(R.id.imageFloorPlan);

        // the plan is fitted into the view at zoom 1, so the view's centre is the plan's centre
        float x = image.getWidth() / 2, y = image.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap, not a drag.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the main looper clock by one second, so any work delayed after the tap runs
        // before the screen is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(a).clickMenuItem(android.R.id.home);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("v1", result.getStringExtra(FloorPlanActivity.EXTRA_FLOORPLAN_ID));
        // The view's centre maps to the plan's centre, 400 / 2 = 200 and 300 / 2 = 150; a delta of
        // 2 allows for rounding in the scaling.
        assertEquals(200, Integer.parseInt(result.getStringExtra(FloorPlanActivity.EXTRA_DEVICE_LOCX)), 2);
        assertEquals(150, Integer.parseInt(result.getStringExtra(FloorPlanActivity.EXTRA_DEVICE_LOCY)), 2);
        assertEquals("1", result.getStringExtra(FloorPlanActivity.EXTRA_DEVICE_FLOOR));
    }
}
