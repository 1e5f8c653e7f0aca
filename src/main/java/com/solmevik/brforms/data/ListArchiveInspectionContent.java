/*
 * Holds archived inspections for a list in three static collections. addItem fills all three
 * together and removeAllItems empties them together. The display rows take their text from
 * FormListItem's two display-line methods, and ITEM_MAP keeps only the last item added for each
 * inspection ID.
 */
package com.solmevik.brforms.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListArchiveInspectionContent {

    public static List<FormListItem> ITEMS = new ArrayList<FormListItem>();

    /**
     * Items by inspection ID.
     */
    public static HashMap<String, FormListItem> ITEM_MAP = new HashMap<String, FormListItem>();

    public static List<Map<String, String>> ITEM_DISPLAY_MAP = new ArrayList<Map<String, String>>();

    public static void addItem(FormListItem item) {

        ITEMS.add(item);
        // Note account for possibility of repeating Identifiers and names...
        ITEM_MAP.put(String.valueOf(item.inspectionId), item);

        Map<String, String> datum = new HashMap<String, String>(2);
        datum.put("text1", item.getDisplayLine1());
        datum.put("text2", item.getDisplayLine2());
        ITEM_DISPLAY_MAP.add(Collections.unmodifiableMap(datum));

    }

    public static void removeAllItems(){

        ITEMS.clear();
        ITEM_MAP.clear();
        ITEM_DISPLAY_MAP.clear();

    }

    /**
     * An archived inspection shown in the list.
     */
    public static class FormListItem {
        /**
         * Used as the map key through String.valueOf.
         */
        public Integer inspectionId;
        public Integer formID;
        public Integer formVersion;
        public String formName;
        public String formInspectionIdentifier;
        public String formInspectionTitle;
        /**
         * Appended as-is at the end of the second display line.
         */
        public String deletedDate;

        /**
         * Only the inspection ID is set here; the other fields are assigned by the caller before
         * addItem reads them.
         */
        public FormListItem(int id) {
            this.inspectionId = id;
        }

        @Override
        public String toString() {
            return this.formInspectionTitle;
        }

        public String getDisplayLine1(){
            // Example: title "Roof" and identifier "R-1" give "Roof [R-1]".
            return String.format("%s [%s]", this.formInspectionTitle, this.formInspectionIdentifier);
        }

        public String getDisplayLine2(){
            // Example: name "Fire", version 3 and deleted date text D give "Fire Ver:3 D".
            return String.format("%s Ver:%d %s", this.formName, this.formVersion, this.deletedDate);
        }

    }
}
