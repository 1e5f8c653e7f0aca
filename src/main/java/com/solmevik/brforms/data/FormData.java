/*
 * Loads a form's element definitions (Form_Def) for a form ID and version, and the answers
 * (Form_Insp) for one inspection, and shapes them for display. Elements of type 2 carry header
 * text and group the elements after them. Types 25 and 26 open and close a table, whose contents
 * some methods drop. The grouping methods copy answered, viewed and, for violation types,
 * violation state from matching answers onto the Form_Def objects they return, so callers receive
 * the database helper's objects changed in place. getFormDataSkipTablesHash also sets the shared
 * static headersExpandable.
 */
package com.solmevik.brforms.data;

import android.content.Context;
import android.util.Pair;

import com.solmevik.brforms.controlfragments.BRItemFragment;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.Form_Def;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.brforms.db.queryraw;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class FormData {

    public static final String TAG = "FormData";
    /**
     * Set to true by getFormDataSkipTablesHash once a kept element falls under a non-empty header;
     * nothing in this class sets it back to false.
     */
    public static boolean headersExpandable = false;
    static boolean isDialogCancelled = false;


    /**
     * Returns the elements strictly between a table start (25) and the next table end (26),
     * without the markers themselves. Example: types [1, 25, 3, 4, 26, 5] give the elements of
     * type 3 and 4. A start with no later end marks every following element as inside a table.
     */
    private static List<Form_Def> findTableElementIds( List<Form_Def> formList){

        List<Form_Def> listOfTableElementIds = new ArrayList<Form_Def>();
        boolean isInTable = false;

        for(Form_Def formDefItem : formList){

            switch (formDefItem.elementType){
                case 25: // table start
                    isInTable = true;
                    break;
                case 26: // table end
                    isInTable = false;
                    break;
                default:
                    if(isInTable){

                        listOfTableElementIds.add(formDefItem);

                    }
                    break;
            }
        }

        return listOfTableElementIds;
    }

    /**
     * Groups every element, table contents included, into (header text, elements) pairs in the
     * order the query returns them. When several answers share an element ID, the last one in the
     * answer list sets the flags.
     */
    public static List<Pair<String, List<Form_Def>>> getAllData(Context activity, int formID, int version, int inspectionNumberID ) {

        List<Pair<String, List<Form_Def>>> listOfListForms = new ArrayList<Pair<String, List<Form_Def>>>();

        BRFormsDBHelper dbHelper = BRFormsDBHelper.createInstance(activity);

        List<Form_Def> listFound = null;
        List<Form_Insp> listFoundInsp = null;

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("FormID", formID);
        paramMap.put("Version", version);

        listFound = dbHelper.getDatabaseListMultiFilteredAnd(Form_Def.class, paramMap);
        listFoundInsp = dbHelper.getDatabaseListFiltered(Form_Insp.class, "InspectionNumberID", String.valueOf(inspectionNumberID));

        if(listFound != null){

            String header = "";
            String tempHeader = "";
            List<Form_Def> listOfElements = new ArrayList<Form_Def>();
            boolean isInTable = false;

            for(Form_Def formDefItem : listFound){

                // table start and end elements both count as inside the table
                if(formDefItem.elementType == 25){
                    isInTable = true;
                }

                formDefItem.inTable = isInTable;

                if(formDefItem.elementType == 26){
                    isInTable = false;
                }

                if(listFoundInsp != null){
                    for (Form_Insp formInsp : listFoundInsp){
                        if(formInsp.ElementID == formDefItem.elementID ){
                            formDefItem.bAnswered = formInsp.bAnswered;
                            formDefItem.bViewed = formInsp.bViewed;
                        }
                    }
                }

                // Header elements are never added to a group; they only set the text that the
                // following elements are grouped under.
                if(formDefItem.elementType == 2){
                    tempHeader = formDefItem.elementString;
                }
                else{

                    // Reference comparison: it holds when header was copied from tempHeader and no
                    // later header element replaced it. While header is still empty, elements join
                    // the current group even after a header appears. Trace for [2 "A", 1, 1, 2
                    // "B", 1]: the first element joins because header is empty and sets header to
                    // "A", the second matches, and the third closes ("A", two elements) and starts
                    // a new group under "B".
                    if( (header == tempHeader) || header.isEmpty() ) {
                        listOfElements.add(formDefItem);
                    }
                    else{

                        listOfListForms.add(new Pair<String, List<Form_Def>>(header, listOfElements));
                        listOfElements = new ArrayList<Form_Def>();

                        listOfElements.add(formDefItem);
                    }

                    header = tempHeader;

                }
            }

            // Flushes the last group. A null or empty definition list returns an empty list.
            if(listOfElements.size() > 0){
                listOfListForms.add(new Pair<String, List<Form_Def>>(header, listOfElements));
            }
        }

        return listOfListForms;

    }

    /**
     * Returns the first matching answer, or null when none exists.
     */
    public static Form_Insp getFormData(Context activity, int inspectionNumberID, int elementID, int subElementID) {

        // All three filters must match. With no match, or a null result from the helper, null is
        // returned.
        BRFormsDBHelper dbHelper = BRFormsDBHelper.createInstance(activity);

        List<Form_Insp> listFound = null;
        Form_Insp formInspFound = null;

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("InspectionNumberID", inspectionNumberID);
        paramMap.put("ElementID", elementID);
        paramMap.put("SubElementID", subElementID);

        listFound = dbHelper.getDatabaseListMultiFilteredAnd(Form_Insp.class, paramMap);

        if(listFound != null && listFound.size() > 0){
            formInspFound = listFound.get(0);
        }

        return formInspFound;
    }

    /**
     * Same grouping as getAllData, but everything after a table start element up to and including
     * its end element is dropped. The start element itself is kept. Violation state from
     * AnswerBoolean2 is copied only for types that isViolationFragment accepts.
     */
    public static List<Pair<String, List<Form_Def>>> getFormDataSkipTables(Context activity, int formID, int version, int inspectionNumberID ) {

        List<Pair<String, List<Form_Def>>> listOfListForms = new ArrayList<Pair<String, List<Form_Def>>>();

        BRFormsDBHelper dbHelper = BRFormsDBHelper.createInstance(activity);

        List<Form_Def> listFound = null;
        List<Form_Insp> listFoundInsp = null;

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("FormID", formID);
        paramMap.put("Version", version);

        listFound = dbHelper.getDatabaseListMultiFilteredAnd(Form_Def.class, paramMap);
        listFoundInsp = dbHelper.getDatabaseListFiltered(Form_Insp.class, "InspectionNumberID", String.valueOf(inspectionNumberID));

        if(listFound != null){

            String header = "";
            String tempHeader = "";
            List<Form_Def> listOfElements = new ArrayList<Form_Def>();
            boolean isInTable = false;
            int count = 0;

            Iterator<Form_Def> itr = listFound.iterator();

            while(itr.hasNext()){

                Form_Def formDefItem = itr.next();

                // index is written on every item, skipped ones included, but count only advances
                // for kept elements. Kept elements are therefore numbered 0, 1, 2… in list order,
                // and a skipped item carries the index of the next kept one.
                formDefItem.index = count;

                if(isInTable){
                    // Skip all elements in table and move to the next item
                    if(formDefItem.elementType == 26){
                        isInTable = false;
                    }

                    continue;
                }

                if(formDefItem.elementType == 2){
                    tempHeader = formDefItem.elementString;
                    continue;
                }

                if(listFoundInsp != null){
                    for (Form_Insp formInsp : listFoundInsp){
                        if(formInsp.ElementID == formDefItem.elementID ){
                            formDefItem.bAnswered = formInsp.bAnswered;
                            formDefItem.bViewed = formInsp.bViewed;
                            if(BRItemFragment.isViolationFragment(formDefItem.elementType ) ){
                                formDefItem.bViolation = formInsp.AnswerBoolean2;
                            }
                        }
                    }
                }

                if( (header == tempHeader) || header.isEmpty() ) {
                    listOfElements.add(formDefItem);
                }
                else{

                    listOfListForms.add(new Pair<String, List<Form_Def>>(header, listOfElements));
                    listOfElements = new ArrayList<Form_Def>();

                    listOfElements.add(formDefItem);
                }

                header = tempHeader;
                count++;

                // This runs after the element has been added, so the table start stays in the list
                // and only the items after it are skipped.
                switch (formDefItem.elementType){
                    case 25:
                        isInTable = true;
                        break;
                    case 26:
                        isInTable = false;
                        break;
                }

                formDefItem.inTable = isInTable;

            }

            if(listOfElements.size() > 0){
                listOfListForms.add(new Pair<String, List<Form_Def>>(header, listOfElements));
            }
        }

        return listOfListForms;

    }

    /**
     * Returns groups keyed by header text in insertion order, with definitions requested ordered
     * by elementOrder. Answers are read with a raw SQL query for only four columns, leaving out
     * table elements. A header text that repeats later replaces the earlier group under the same
     * key.
     */
    public static HashMap<String, List<Form_Def>> getFormDataSkipTablesHash(Context activity, int formID, int version, int inspectionNumberID ) {

        HashMap<String, List<Form_Def>> listOfListForms = new LinkedHashMap<>();

        BRFormsDBHelper dbHelper = BRFormsDBHelper.createInstance(activity);

        // Only the columns needed for the list state of each answer
        class Form_Partial_Insp {
            boolean AnswerBoolean2;
            int ElementID;
            boolean bAnswered;
            boolean bViewed;
        }

        List<Form_Def> listFound = null;
        List<Form_Partial_Insp> listFoundInsp = null;
        List<Form_Def> listOfTableElementId = null;

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("FormID", formID);
        paramMap.put("Version", version);

        String sqlQuery = "SELECT ElementID, bAnswered, bViewed, AnswerBoolean2 FROM Form_Insp WHERE %s";
        String whereClause = "";

        listFound = dbHelper.getDatabaseListMultiFilteredAndOrderBy(Form_Def.class, paramMap, "elementOrder", true);

        listOfTableElementId = findTableElementIds(listFound);

        // Every value is formatted with %d, so the clause holds only integers. Example: inspection
        // 7 with table elements 12 and 13 gives "InspectionNumberID = 7 AND ElementID NOT
        // IN(12,13)". With no table elements the NOT IN part is left out.
        whereClause = String.format("InspectionNumberID = %d", inspectionNumberID);

        if(listOfTableElementId != null && listOfTableElementId.size() > 0){
            whereClause += " AND ElementID NOT IN(";

            boolean isFirst = true;

            for(Form_Def item : listOfTableElementId){
                if(isFirst) {

                    whereClause += String.format("%d", item.elementID);
                    isFirst = false;
                }
                else{
                    whereClause += String.format(",%d", item.elementID);
                }
            }
            whereClause += ")";
        }

        sqlQuery = String.format(sqlQuery, whereClause);

        GenericRawResults<String[]> genericRawResults;


        try {
            // On SQLException the trace is printed and listFoundInsp stays null, so the
            // definitions are grouped with no answer state copied onto them.
            genericRawResults = dbHelper.queryRaw(queryraw.class, sqlQuery);

            if(genericRawResults != null){
                List<String[]> results = genericRawResults.getResults();

                if(results.size() > 0 ){
                    listFoundInsp = new ArrayList<>();
                    for (String[] resultArray : results){
                        Form_Partial_Insp formInsp = new Form_Partial_Insp();
                        // Columns are read by position in the SELECT order, and the flags count as
                        // true only when the column holds 1.
                        formInsp.ElementID = Integer.parseInt(resultArray[0]);
                        formInsp.bAnswered = Integer.parseInt(resultArray[1]) == 1;
                        formInsp.bViewed = Integer.parseInt(resultArray[2]) == 1;
                        formInsp.AnswerBoolean2 = Integer.parseInt(resultArray[3]) == 1;

                        listFoundInsp.add(formInsp);

                    }
                }

            }
        } catch (SQLException e) {
            e.printStackTrace();

        }


        if(listFound != null){

            String header = "";
            String tempHeader = "";
            List<Form_Def> listOfElements = new ArrayList<Form_Def>();
            boolean isInTable = false;
            int count = 0;
            boolean isFirstItem = true;

            Iterator<Form_Def> itr = listFound.iterator();

            while(itr.hasNext()){

                Form_Def formDefItem = itr.next();

                formDefItem.index = count;

                // Items inside a table are skipped here without answer state, while index is still
                // written and isFirstItem is still cleared.
                if(isInTable){
                    // Skip all elements in table and move to the next item
                    if(formDefItem.elementType == 26){
                        isInTable = false;
                    }
                }
                else if(formDefItem.elementType == 2){
                    tempHeader = formDefItem.elementString;

                    // Consecutive headers with the same text share one group. When the very first
                    // item is a header, the current empty list is stored under the empty key
                    // before the header takes over.
                    if(isFirstItem || (!header.isEmpty() && !tempHeader.equals(header))){
                        listOfListForms.put(header, listOfElements);
                        listOfElements = new ArrayList<Form_Def>();

                        header = tempHeader;
                    }
                }
                else{

                    if(listFoundInsp != null){
                        for (Form_Partial_Insp formInsp : listFoundInsp){
                            if(formInsp.ElementID == formDefItem.elementID ){
                                formDefItem.bAnswered = formInsp.bAnswered;
                                formDefItem.bViewed = formInsp.bViewed;
                                if(BRItemFragment.isViolationFragment(formDefItem.elementType ) ){
                                    formDefItem.bViolation = formInsp.AnswerBoolean2;
                                }
                            }
                        }
                    }

                    // The else branch runs when header is still empty and a header element has
                    // appeared. Trace for [1, 2 "A", 1]: the first element joins, the header sets
                    // tempHeader without a flush, and the next element stores the first group
                    // under "none" and starts a new one under "A".
                    if( header.equals(tempHeader) || isFirstItem ) {
                        listOfElements.add(formDefItem);
                    }
                    else{

                        if(header.isEmpty()){
                            header = "none";
                        }
                        listOfListForms.put(header, listOfElements);

                        listOfElements = new ArrayList<Form_Def>();
                        listOfElements.add(formDefItem);
                    }

                    header = tempHeader;
                    count++;

                    switch (formDefItem.elementType){
                        case 25:
                            isInTable = true;
                            break;
                        case 26:
                            isInTable = false;
                            break;
                    }

                    formDefItem.inTable = isInTable;

                    // Marks the shared flag once any kept element sits under a non-empty header.
                    if(!header.isEmpty()){
                        headersExpandable = true;
                    }
                }

                isFirstItem = false;

            }

            // Stores the final group; an equal key already in the map is replaced.
            if(listOfElements.size() > 0){
                listOfListForms.put(header, listOfElements);
            }

        }

        return listOfListForms;

    }


    /**
     * Returns the first definition matching form, version and element, or null when none matches.
     */
    public static Form_Def getFormDef(Context activity, int formID, int version, int elementID) {

        BRFormsDBHelper dbHelper = BRFormsDBHelper.createInstance(activity);

        List<Form_Def> listFound = null;
        Form_Def formFound = null;

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("FormID", formID);
        paramMap.put("Version", version);
        paramMap.put("ElementID", elementID);

        listFound = dbHelper.getDatabaseListMultiFilteredAnd(Form_Def.class, paramMap);

        if(listFound != null && listFound.size() > 0 ){
            formFound = listFound.get(0);
        }

        return formFound;
    }

    /**
     * Returns a flat list of the kept elements, each tagged with the text of the latest header
     * element. Headers are checked before the table skip, so a header inside a table still changes
     * the tag while never being listed itself. Table starts are kept and their contents dropped.
     */
    public static List<Form_Def> getPagerFormDataSkipTables(Context activity, int formID, int version, int inspectionNumberID ) {

        List<Form_Def> listOfForms = new ArrayList<Form_Def>();

        BRFormsDBHelper dbHelper = BRFormsDBHelper.createInstance(activity);

        List<Form_Def> listFound = null;
        List<Form_Insp> listFoundInsp = null;

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("FormID", formID);
        paramMap.put("Version", version);

        listFound = dbHelper.getDatabaseListMultiFilteredAnd(Form_Def.class, paramMap);
        listFoundInsp = dbHelper.getDatabaseListFiltered(Form_Insp.class, "InspectionNumberID", String.valueOf(inspectionNumberID));

        if(listFound != null){

            String header = "";
            boolean isInTable = false;

            Iterator<Form_Def> itr = listFound.iterator();

            while(itr.hasNext()){

                Form_Def formDefItem = itr.next();

                if(formDefItem.elementType == 2){
                    header = formDefItem.elementString;
                    continue;
                }

                if(isInTable){
                    // Skip all elements in table and move to the next item
                    if(formDefItem.elementType == 26){
                        isInTable = false;
                    }

                    continue;
                }

                if(listFoundInsp != null){
                    for (Form_Insp formInsp : listFoundInsp){
                        if(formInsp.ElementID == formDefItem.elementID ){
                            formDefItem.bAnswered = formInsp.bAnswered;
                            formDefItem.bViewed = formInsp.bViewed;
                        }
                    }
                }

                formDefItem.header = header;
                listOfForms.add(formDefItem);

                switch (formDefItem.elementType){
                    case 25:
                        isInTable = true;
                        break;
                    case 26:
                        isInTable = false;
                        break;
                }

            }

        }

        return listOfForms;

    }

}
