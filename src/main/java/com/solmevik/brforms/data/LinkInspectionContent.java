/*
 * Holds inspection link items in three static collections that addItem fills together and
 * removeAllItems empties together. ITEM_MAP is keyed by building ID, so a later item for the same
 * building replaces the earlier entry, while both remain in ITEMS and the display rows.
 */
package com.solmevik.brforms.data;

import android.content.Context;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.api.InspectionLinkItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkInspectionContent {


    public static List<InspectionLinkItem> ITEMS = new ArrayList<InspectionLinkItem>();

    /**
     * Items by building ID.
     */
    public static HashMap<String, InspectionLinkItem> ITEM_MAP = new HashMap<String, InspectionLinkItem>();

    public static List<Map<String, String>> ITEM_DISPLAY_MAP = new ArrayList<Map<String, String>>();

    public static void addItem(InspectionLinkItem item, Context ctx) {
        ITEMS.add(item);
        ITEM_MAP.put(String.valueOf(item.buildingid), item);

        Map<String, String> datum = new HashMap<String, String>(2);
        datum.put("text1", String.format("%s", item.buildingname ));
        // The second line comes from a string resource used as a format, filled with the building
        // ID and then the address.
        datum.put("text2", String.format(ctx.getString(R.string.linked_inspection_buildingid_address), item.buildingid, item.buildingaddress ));
        ITEM_DISPLAY_MAP.add(Collections.unmodifiableMap(datum));
    }

    public static void removeAllItems(){

        ITEMS.clear();
        ITEM_MAP.clear();
        ITEM_DISPLAY_MAP.clear();

    }
}
