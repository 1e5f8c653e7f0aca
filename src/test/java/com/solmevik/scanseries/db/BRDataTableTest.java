/*
 * Robolectric tests that write schema rows through a ScanDBHelper and read them back through
 * CommonDBUtils and the helper's own queries. Each test gets a helper for one application name and
 * inserts objects tagged with an application id. It then checks that the expected table exists and
 * that reads filter by that id and by set, lookup, group or device type.
 */
package com.solmevik.scanseries.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Schema rows saved as UltraScanXml.save() saves them (insertListDatabaseRow, tagged with the new
 * application id) land in the tables that verify(), the favourites SQL and the screens read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BRDataTableTest {

    /**
     * Builds one serviceset row; rows sharing a set id form one set.
     */
    private static serviceset service(String setId, String name) {
        serviceset s = new serviceset();
        s.setId(setId);
        s.setName(name);
        return s;
    }

    @Test
    public void setEntriesAreReadPerApplicationAndSet() {
        Context ctx = RuntimeEnvironment.getApplication();
        ScanDBHelper h = GenericDBHelper.createInstance(ctx, "SuppressionScan");
        // Three rows for application 7: two in set "default" and one in set "other".
        h.insertListDatabaseRow(serviceset.class,
                Arrays.asList(service("default", "Replaced"), service("default", "Inspected"), service("other", "Cleaned")), 7);
        // A row in the same set but for application 6, which the read for id 7 must leave out.
        h.insertListDatabaseRow(serviceset.class, Collections.singletonList(service("default", "Old schema")), 6);

        assertTrue(CommonDBUtils.tableExists(h, "serviceset"));
        // The expected list is sorted rather than in insertion order. "Cleaned" (set "other") and
        // "Old schema" (application 6) are excluded.
        assertEquals(Arrays.asList("Inspected", "Replaced"), CommonDBUtils.getSet(h, 7, serviceset.class, "default"));
        // the column UltraScanXml.checkApplicationId and the favourites SQL filter on
        assertEquals(3L, h.getLongForRawQuery("SELECT COUNT(rowid) FROM serviceset WHERE applicationid = 7"));
    }

    @Test
    public void lookupsGroupsAndDevicesHaveTheTablesTheSchemaNames() {
        Context ctx = RuntimeEnvironment.getApplication();
        ScanDBHelper h = GenericDBHelper.createInstance(ctx, "SecurityScan");

        lookup wet = new lookup();
        wet.setId("systemtypes");
        wet.setValue("Wet");
        h.insertListDatabaseRow(lookup.class, new ArrayList<lookup>(Collections.singletonList(wet)), 3);
        // Lookup rows are expected in a table named attributeset, not lookup.
        assertTrue(CommonDBUtils.tableExists(h, "attributeset"));
        assertEquals(Collections.singletonList("Wet"), CommonDBUtils.getLookup(h, 3, lookup.class, "systemtypes"));

        group g = new group();
        g.setGroupid("ipbasedgroups");
        g.setValue1("panel,annunciator");
        h.insertListDatabaseRow(group.class, Collections.singletonList(g), 3);
        // The group row is found by application id and group id, with value1 kept as the same
        // comma-separated text.
        assertEquals("panel,annunciator", CommonDBUtils.getGroupCommand(h, 3, "ipbasedgroups").getValue1());

        device d = new device();
        d.setType("Extinguisher");
        d.setCategory("portable");
        d.setApplicationId(3);
        // Here the application id is set on the object and written with insertBatch, unlike the
        // rows above, which take it as an argument.
        h.insertBatch(device.class, Collections.singletonList(d));
        List<device> devices = h.getDatabaseListFiltered(3, device.class, "type", "Extinguisher");
        assertEquals("portable", devices.get(0).getCategory());
        assertTrue(CommonDBUtils.tableExists(h, "device"));
    }
}
