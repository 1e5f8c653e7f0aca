/*
 * Holds the available form definitions for a list in three static collections that addFormItem
 * fills together and removeAllFormItems empties together. ITEM_FORMS_MAP is keyed by form ID only,
 * so two versions of one form both appear in FORMITEMS and the display rows, while the map keeps
 * the one added last.
 */
package com.solmevik.brforms.data;

import android.content.Context;

import com.solmevik.ScanSeries.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListFormsContent {

    public static List<FormDefItem> FORMITEMS = new ArrayList<FormDefItem>();
    public static HashMap<String, FormDefItem> ITEM_FORMS_MAP = new HashMap<String, FormDefItem>();
    public static List<Map<String, String>> ITEM_DISPLAY_FORMS_MAP = new ArrayList<Map<String, String>>();

    public static void addFormItem(FormDefItem item, Context aContext) {

        FORMITEMS.add(item);
        // Note account for possibility of repeating Identifiers and names...
        ITEM_FORMS_MAP.put(String.valueOf(item.formID), item);

        Map<String, String> datum = new HashMap<String, String>(2);
        datum.put("text1",item.getDisplayLine1());
        // The second line needs a Context because its format comes from a string resource.
        datum.put("text2",item.getDisplayLine2(aContext));
        ITEM_DISPLAY_FORMS_MAP.add(Collections.unmodifiableMap(datum));
    }

    public static void removeAllFormItems(){

        FORMITEMS.clear();
        ITEM_FORMS_MAP.clear();
        ITEM_DISPLAY_FORMS_MAP.clear();

    }

    /**
     * A form definition shown in the list.
     */
    public static class FormDefItem {
        public Integer formID;
        public Integer formVersion;
        public String formName;

        public FormDefItem() {
        }

        @Override
        public String toString() {
            // Example: name "Fire", version 2 and form ID 5 give "Name: Fire Ver:2 FormID: 5".
            return String.format("Name: %s Ver:%d FormID: %d", formName, formVersion, formID);
        }

        public String getDisplayLine1(){
            return String.format("%s", this.formName);
        }

        public String getDisplayLine2(Context aContext){
            // The resource string is used as the format and is filled with the version and then
            // the form ID.
            return String.format(aContext.getString(R.string.list_forms_content_version_formid), this.formVersion, this.formID);
        }

    }
}
