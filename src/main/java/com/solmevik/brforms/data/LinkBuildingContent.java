/*
 * Holds the buildings loaded for a link list in three static collections that addItem fills
 * together and removeAllItems empties together. Buildings with the same ID all stay in ITEMS and
 * the display rows, while ITEM_MAP keeps only the last one added.
 */
package com.solmevik.brforms.data;

import com.solmevik.brforms.api.Building;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkBuildingContent {


    public static List<Building> ITEMS = new ArrayList<Building>();

    /**
     * Items by building ID.
     */
    public static HashMap<String, Building> ITEM_MAP = new HashMap<String, Building>();

    public static List<Map<String, String>> ITEM_DISPLAY_MAP = new ArrayList<Map<String, String>>();

    public static void addItem(Building item) {
        ITEMS.add(item);
        ITEM_MAP.put(String.valueOf(item.buildingid), item);

        Map<String, String> datum = new HashMap<String, String>(2);
        // Rows use the keys "text1" and "text2"; each stored row is wrapped read-only.
        datum.put("text1", String.format("%s - %s", item.buildingid, item.name));
        datum.put("text2", String.format("%s, %s, %s %s", item.address, item.city, item.state, item.zipcode));
        ITEM_DISPLAY_MAP.add(Collections.unmodifiableMap(datum));
    }

    public static void removeAllItems(){

        ITEMS.clear();
        ITEM_MAP.clear();
        ITEM_DISPLAY_MAP.clear();

    }

}
