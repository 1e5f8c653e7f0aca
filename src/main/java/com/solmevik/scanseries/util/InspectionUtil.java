/*
 * Reads a building's BuildingIDData row, matched by building id and neither deleted nor sent, and
 * turns its comma-separated code/label lists into label-to-code maps. It opens CommonUtils list
 * pickers for the inspection type and frequency and writes the chosen labels back to the row as
 * integer codes. setInspectionType and setInspectionFrequency build the pick lists and launch the
 * pickers under their request codes. saveInspectionType writes the chosen type and, depending on
 * the label, either reopens the frequency picker or stores "N/A" through
 * saveInspectionFrequencyType. The static maps are shared by all callers and replaced on each
 * build.
 */
package com.solmevik.scanseries.util;

import android.content.Context;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.InspectDBHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The static lookups hold the lists last built by setInspectionType and setInspectionFrequency.
 * Possible-types strings are "code,label,code,label". For example,
 * "1,Annual,2,Monthly" maps "Annual" to "1" and "Monthly" to "2". An odd field count throws on
 * get(arrCount + 1).
 */
public class InspectionUtil {
    /**
     * Label-to-code map for report types, replaced on every setInspectionType call.
     */
    private static HashMap<String, String> reportTypeLookup;
    private static HashMap<String, String> frequencyTypeLookup;
    /**
     * Frequency labels in the order of the row's list, preceded by one blank entry; the picker is
     * built from this list.
     */
    private static ArrayList<String> frequencyDisplayTypes;

    /**
     * Returns true only when a matching row exists in the "FireScan" database and its
     * inspectionPossibleTypes is non-null; an empty string still counts as true. Only the first
     * matching row is examined.
     */
    public static boolean isCanadianBuilding(Context context, String buildingId) {
        boolean ret = false;
        HashMap<String, Object> searchValues = new HashMap<>();
        // String.format("%s", buildingId) turns a null id into the text "null" instead of a null
        // filter value.
        searchValues.put("buildingid", String.format("%s", buildingId));
        searchValues.put("deleted", false);
        searchValues.put("sent", false);

        InspectDBHelper dbHelper = GenericDBHelper.createInspectInstance(context, "FireScan");
        List<?> dbList = dbHelper.getDatabaseListMultiFilteredAnd(BuildingIDData.class, searchValues);
        if (dbList != null && dbList.size() > 0) {
            BuildingIDData buildingData = (BuildingIDData) dbList.get(0);
            ret = buildingData.inspectionPossibleTypes != null;
        }
        return ret;
    }

    /**
     * Uses freqLookup as given when it is non-null; otherwise builds one from the row's
     * frequencypossibletypes. A non-empty inspectionValue therefore needs either a supplied map or
     * a non-empty frequency list on the row, and its label must map to a numeric code, or
     * Integer.valueOf throws.
     */
    public static void saveInspectionFrequencyType(Context context, String inspectionValue, String buildingId, String dbName, InspectDBHelper dbHelper, HashMap<String, String> freqLookup) {
        HashMap<String, String> frequencyTypeLookupLocal;
        HashMap<String, Object> searchValues = new HashMap<>();
        searchValues.put("buildingid", String.format("%s", buildingId));
        searchValues.put("deleted", false);
        searchValues.put("sent", false);
        // A supplied helper is reused; only a null one is replaced by a new helper for dbName.
        if (dbHelper == null)
            dbHelper = GenericDBHelper.createInspectInstance(context, dbName);
        List<?> dbList = dbHelper.getDatabaseListMultiFilteredAnd(BuildingIDData.class, searchValues);
        if (dbList != null && dbList.size() > 0) {
            BuildingIDData buildingData = (BuildingIDData) dbList.get(0);
            if (freqLookup == null) {
                if (buildingData.frequencypossibletypes != null && buildingData.frequencypossibletypes.length() > 0) {
                    frequencyTypeLookupLocal = new HashMap<>();
                    frequencyTypeLookupLocal.put("", "");
                    ArrayList<String> frequencyDisplayTypesLocal = new ArrayList<>();
                    List<String> arrTemp = Arrays.asList(buildingData.frequencypossibletypes.split(","));

                    for (String tempString : arrTemp) {
                        frequencyDisplayTypesLocal.add(tempString);
                    }

                    for (int arrCount = 0; arrCount < frequencyDisplayTypesLocal.size(); arrCount += 2)
                        frequencyTypeLookupLocal.put(frequencyDisplayTypesLocal.get(arrCount + 1), frequencyDisplayTypesLocal.get(arrCount));
                    freqLookup = frequencyTypeLookupLocal;
                }
            }
            // A null or empty choice stores 0, the value setInspectionFrequency shows as no
            // preselected frequency.
            if (inspectionValue == null || inspectionValue.isEmpty())
                buildingData.setFrequencytype(0);
            else
                buildingData.setFrequencytype(Integer.valueOf(freqLookup.get(inspectionValue)));
            // Only the first matching row is updated.
            dbHelper.updateSingleDatabaseRow(BuildingIDData.class, buildingData);
        }
    }

    /**
     * lookupReportType must contain inspectionValue. After saving, choosing S536 with frequency 0
     * opens a forced frequency list. Choosing S537 stores "N/A" looked up in the row's own
     * frequency list.
     */
    public static void saveInspectionType(Context context, String inspectionValue, String buildingId, String dbName, InspectDBHelper dbHelper, HashMap<String, String> lookupReportType) {
        // Unlike the frequency save, this method never builds its own map, so a null
        // lookupReportType throws NullPointerException at the get below.
        HashMap<String, String> reportTypeLookupLocal = lookupReportType;
        if (dbHelper == null) {
            dbHelper = GenericDBHelper.createInspectInstance(context, dbName);
        }
        HashMap<String, Object> searchValues = new HashMap<>();
        searchValues.put("buildingid", String.format("%s", buildingId));
        searchValues.put("deleted", false);
        searchValues.put("sent", false);
        List<?> dbList = dbHelper.getDatabaseListMultiFilteredAnd(BuildingIDData.class, searchValues);
        if (dbList != null && dbList.size() > 0) {
            BuildingIDData buildingData = (BuildingIDData) dbList.get(0);
            // The stored code string becomes the integer column, e.g. "2" becomes 2; a non-numeric
            // code throws NumberFormatException.
            buildingData.setInspectiontype(Integer.valueOf(reportTypeLookupLocal.get(inspectionValue)));
            buildingData.setInspectiontypeset(1); // this flag indicates that ive changed this value
            // The row is written before the follow-ups. saveInspectionFrequencyType re-reads the
            // row from the database, so writing after it would let that stale read overwrite the
            // new inspection type.
            dbHelper.updateSingleDatabaseRow(BuildingIDData.class, buildingData);
            // Follow-ups run only when the row has frequency options; otherwise the frequency is
            // left untouched.
            if (buildingData.frequencypossibletypes != null && buildingData.frequencypossibletypes.length() > 0) {
                //If they choose S536 report type and have no frequency type yet,
                //display the list so that they choose a frequency type
                if (inspectionValue.contains("CAN/ULC S536") && buildingData.frequencytype == 0) {
                    // The frequencytype check uses the in-memory row, so a frequency already saved
                    // keeps S536 from reopening the picker.
                    setInspectionFrequency(context, true, buildingData, dbName);
                }
                else if (inspectionValue.contains("CAN/ULC S537")) {
                    //If they choose S537 report type, set the frequency type to “N/A”
                    saveInspectionFrequencyType(context, "N/A", buildingId, dbName, dbHelper, null);
                }
            }
        }
    }

    /**
     * Returns early when the row has no frequency list. Otherwise it rebuilds the shared lookup
     * and display list, works out which label to preselect from buildingData.frequencytype, and
     * opens the picker under REQUEST_CODE_FREQUENCYTYPE. A forced call omits the blank entry, so
     * the user must choose a real frequency.
     */
    public static void setInspectionFrequency(Context context, boolean forcedFreqSelection, BuildingIDData buildingData, String dbName) {
        String selectedFrequencyType;

        if (buildingData.frequencypossibletypes == null) return;
        frequencyTypeLookup = new HashMap<>();
        frequencyDisplayTypes = new ArrayList<>();
        // The blank pair and blank first display entry let a non-forced picker offer "no
        // frequency".
        frequencyTypeLookup.put("", "");
        frequencyDisplayTypes.add("");
        List<String> arrTemp = new ArrayList<>(Arrays.asList(buildingData.frequencypossibletypes.split(",")));

        for (int arrCount = 0; arrCount < arrTemp.size(); arrCount += 2) {
            // Pairs are code first, label second, so "4,Quarterly" maps "Quarterly" to "4" and
            // lists "Quarterly".
            frequencyTypeLookup.put(arrTemp.get(arrCount + 1), arrTemp.get(arrCount));
            frequencyDisplayTypes.add(arrTemp.get(arrCount + 1));
        }
        HashMap<String, Object> searchValues = new HashMap<>();
        searchValues.put("buildingid", String.format("%s", buildingData.buildingid));
        searchValues.put("deleted", false);
        searchValues.put("sent", false);
        // This query only decides whether a preselection is looked up; the value itself comes from
        // buildingData.
        InspectDBHelper dbHelper = GenericDBHelper.createInspectInstance(context, dbName);
        List<?> dbList = dbHelper.getDatabaseListMultiFilteredAnd(BuildingIDData.class, searchValues);
        if (dbList != null && dbList.size() > 0) {
            selectedFrequencyType = "";

            // The stored int is compared as decimal text, e.g. 4 matches code "4" and selects
            // "Quarterly". If several labels share a code, the last one in HashMap iteration order
            // wins, and that order is not defined.
            for (String key : frequencyTypeLookup.keySet()) {
                if (String.format("%d", buildingData.frequencytype).equals(frequencyTypeLookup.get(key))) {
                    selectedFrequencyType = key;
                }
            }
            // A frequency of 0 always preselects the blank entry, even when some pair uses code
            // "0".
            if (buildingData.frequencytype == 0) selectedFrequencyType = "";
        } else {
            selectedFrequencyType = "";
        }

        ArrayList<String> arrNewFreq = new ArrayList<>();
        // Forced selection drops the blank entry; the other branch copies the list unchanged,
        // blank first.
        if (forcedFreqSelection) {
            for (int arrCount = 0; arrCount < frequencyDisplayTypes.size(); arrCount++) {
                if (!frequencyDisplayTypes.get(arrCount).equals("")) {
                    arrNewFreq.add(frequencyDisplayTypes.get(arrCount));
                }
            }
        } else {
            for (int arrCount = 0; arrCount < frequencyDisplayTypes.size(); arrCount++) {
                arrNewFreq.add(frequencyDisplayTypes.get(arrCount));
            }
        }


        // The selected label is passed so the picker can mark the current frequency; the building
        // id comes back with the result.
        CommonUtils.startListHelper(context, context.getString(R.string.inspection_frequency_list_title), arrNewFreq, SSConstants.REQUEST_CODE_FREQUENCYTYPE, "", 0, selectedFrequencyType, buildingData.buildingid);
    }

    /**
     * Returns early when the row has no inspection type list. Otherwise it builds the labels and
     * lookup, preselects the saved type, and opens the picker under REQUEST_CODE_REPORTTYPE.
     */
    public static void setInspectionType(final Context context, BuildingIDData buildingData) {
        if (buildingData.inspectionPossibleTypes == null) return;

        List<String> arrTemp = new ArrayList<>(Arrays.asList(buildingData.inspectionPossibleTypes.split(",")));
        ArrayList<String> reportTypes = new ArrayList<>();
        reportTypeLookup = new HashMap<>();
        String selectedReportType = "";
        String labelCodePairs = "";
        // Any label containing "CAN/ULC S536" becomes exactly that text, matching the contains
        // check in saveInspectionType. Several such entries collapse into one key, keeping the
        // last code. labelCodePairs repeats the pairs label first: "1,Annual" gives "Annual,1,".
        for (int arrCount = 0; arrCount < arrTemp.size(); arrCount += 2) {
            // Labels are rewritten in arrTemp itself, so the lookup key, labelCodePairs and the
            // display list below all use the shortened text.
            if (arrTemp.get(arrCount + 1).contains("CAN/ULC S536")) {
                arrTemp.set(arrCount + 1, "CAN/ULC S536");
            }
            reportTypeLookup.put(arrTemp.get(arrCount + 1), arrTemp.get(arrCount));
            if (arrCount < arrTemp.size() - 1) {
                labelCodePairs = labelCodePairs + arrTemp.get(arrCount + 1) + "," + arrTemp.get(arrCount) + ",";
            } else {
                labelCodePairs = labelCodePairs + arrTemp.get(arrCount + 1) + "," + arrTemp.get(arrCount);
            }
            reportTypes.add(arrTemp.get(arrCount + 1));
        }

        // A type is preselected only once inspectionTypeSet is positive, which saveInspectionType
        // sets to 1, so a never-chosen type shows no selection even when inspectionType holds a
        // value.
        if (buildingData.inspectionTypeSet > 0) {
            for (String key : reportTypeLookup.keySet()) {
                // Matches the int as decimal text against each code; with duplicate codes, the
                // last key in undefined HashMap order wins.
                if (String.format("%d", buildingData.inspectionType).equals(reportTypeLookup.get(key))) {
                    selectedReportType = key;
                }
            }
        }
        // labelCodePairs goes to the picker with the labels so it can map a chosen label back to
        // its code.
        CommonUtils.startListHelper(context, "Inspection Type", reportTypes, SSConstants.REQUEST_CODE_REPORTTYPE, selectedReportType, buildingData.buildingid, labelCodePairs);
    }
}
