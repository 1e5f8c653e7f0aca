/*
 * Shows a table question as a list of rows, each row built from the stored answers of the column
 * elements that lie between this table element and its end element. populateData builds one raw
 * SQL query that takes row numbers from BRCounter, left-joins one Form_Insp alias per column, and
 * turns each result row into a pipe-separated string, with a header at index 0 and a parallel
 * array of required flags. populateListView hands both arrays to TableRowAdapter. Adding a row
 * raises the table answer's AnswerBinarySize and inserts one answer per column, deleting removes
 * that row's answers and shifts later rows down, and tapping a row opens BRItemActivity for that
 * row.
 */
package com.solmevik.brforms.controlfragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.BRItemActivity;
import com.solmevik.brforms.db.Form_Def;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.brforms.db.queryraw;
import com.solmevik.brforms.widgets.TableRowAdapter;
import com.solmevik.scanseries.util.CommonUtils;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.List;

public class BRItemTableFragment extends BRItemListFragment {
    private ArrayAdapter<String> mAdapter;
    /**
     * Stored answer of the table question itself; its AnswerBinarySize holds the row count, and
     * the add and delete handlers keep bAnswered true while that count is above zero.
     */
    private Form_Insp tableElement;
    /**
     * Column definitions filled by populateData, one slot longer than the column list so the last
     * slot stays null, and passed whole to BRItemActivity.
     */
    private Form_Def[] formDefList;
    /**
     * Looked up in onCreateView from this element's elementOrder; its own elementOrder is the
     * upper bound of the column range in every column query.
     */
    private Form_Def endElement; // what row type are we collecting data for? these elements have a IsTable flag = -1

    /**
     * Rows for TableRowAdapter: index 0 is the header, later entries are one pipe-separated string
     * per table row, and required holds the matching pipe-separated flags.
     */
    private String data[], required[];
    private boolean isAddingRow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_britem_table, container, false);
        // Both lookups need the fragment's form context (formID, version, formDef), so they run on
        // each view creation; the method returns the parent's result rather than the inflated
        // view.
        if(mView != null) {
            tableElement = getFormInsp();
            endElement = dbHelper.getTableFormDefEnd(Form_Def.class, formID, version, formDef.elementOrder);

        }

        // Empty arrays let populateListView build an adapter even when populateData returns early
        // or its query yields nothing.
        if( data == null){
            data = new String[0];
        }

        if(required == null){
            required = new String[0];
        }



        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the table comes back on screen.
        CommonUtils.hideKeyboard(getActivity());

    }

    @Override
    public void onStart() {
        // Runs on every start, so returning from BRItemActivity rebuilds the list with any answers
        // entered there.
        super.onStart();

        // populate the table and hook up its listeners.
        setAnswer(mView);
    }

    // wires the table list and the add-row button.
    public void setAnswer(View v){

        // Every listener below and the list refresh depend on this list view, so the whole list
        // block is skipped when the layout has no android.R.id.list.
        final ListView listView = (ListView) v.findViewById(android.R.id.list);
        if (listView != null) {
            // populate the listview.
            populateListView(listView);

            // listen and decide what to do.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the header string data[0]; any other position is passed on as
                    // the row's SubElementID, which relies on list position equalling that row
                    // number.
                    if(position <= 0)   return; // header.
                    startQuestionActivity(position);
                }
            });

            // long tap deletes the table row.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // ask if he really wants to delete the row.
                    DialogInterface.OnClickListener removeListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons share one listener, and only the positive button
                            // deletes; the negative button just lets the dialog close.
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Yes button clicked
                                    deleteItemRow(position);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder adbuilder = new AlertDialog.Builder(getActivity());

                    String yesTitle = getResources().getText(R.string.yes).toString();
                    String cancelTitle = getResources().getText(R.string.cancel).toString();

                    adbuilder.setMessage(getString(R.string.sure_delete_tablerow))
                            .setPositiveButton(yesTitle, removeListener)
                            .setNegativeButton(cancelTitle, removeListener).show();

                    // Returning true keeps the long press from also firing the item click that
                    // would open the row.
                    return true; // indicate the long click was handled.
                }
            });

            // The empty view is shown when the adapter reports no items.
            listView.setEmptyView(v.findViewById(android.R.id.empty));
        }

        // listen for button to add the new row.
        final Button btnAdd = (Button) v.findViewById(R.id.btnNewRow);
        if(btnAdd != null){
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // inserts one empty answer per table column for the new row.
                    tableElement.AnswerBinarySize++;
                    // Adding a row marks the table as answered, matching the delete handler, which
                    // clears the flag only when the count reaches zero.
                    tableElement.bAnswered = true;

                    final int subElementID = tableElement.AnswerBinarySize;
                    // Columns are the definitions ordered between this table element and its end
                    // element, for the end element's form and version.
                    List<Form_Def> elemsList = dbHelper.getTableFormDefList(Form_Def.class, endElement.FormID, endElement.Version, formDef.elementOrder, endElement.elementOrder);
                    if(elemsList != null && elemsList.size() > 0) {
                        for (Form_Def columnDef : elemsList)
                        {
                            // Only the keys are set, so the answer columns of the new rows come
                            // back null in populateData, which then shows each column's form
                            // default instead.
                            String query = String.format("INSERT INTO Form_Insp (elementID, subElementID, inspectionNumberID) VALUES (%d, %d, %d);", columnDef.elementID, subElementID, inspectionID);
                            try {
                                dbHelper.queryRaw(queryraw.class, query);
                                Log.d("insert", query);
                            } catch (SQLException e) {
                                // A failed insert is only logged; the loop goes on with the
                                // remaining columns and the raised row count stays.
                                e.printStackTrace();
                            }
                        }
                    }

                    // saves the question.
                    saveQuestion();

                    // repopulate the listview.
                    if(listView != null)
                        populateListView(listView);
                }
            });
        }


    }

    // creates the question from scratch.
    @Override
    protected void createQuestion(){
        // A new table answer starts with zero rows but is flagged answered and viewed, then saved
        // straight away.
        formInsp = new Form_Insp();
        formInsp.ElementID = formDef.elementID;
        formInsp.SubElementID = getSubElementID(); // connect two tables... using that element ID.
        // set flags that we've answered the question.
        formInsp.bAnswered = true;
        formInsp.bViewed = true;
        formInsp.AnswerBinarySize = 0;
        formInsp.entryDate = CommonUtils.getUTCTimeStamp();

        saveQuestion();
    }

    // select expression for one column, chosen by element type code.
    private String getCaseString(int elementType){
        // Returns a select-list fragment with two %d slots for the join alias and result alias and
        // a trailing comma that populateData trims after the last column; for type 6 in column 2
        // it gives " F2.AnswerList AS 'V2',". Boolean types read AnswerBoolean1, dates
        // AnswerDate1, lists AnswerList, type 28 AnswerString2, and type 9 selects the fixed text
        // 'Signature'.
        String strCase = " F%d.AnswerString1 AS 'V%d',";
        switch (elementType){
            case 4:
            case 5:
            case 13:
            case 14:
                strCase = " F%d.AnswerBoolean1 AS 'V%d',";
                break;
            case 9:
                strCase = " 'Signature' AS 'V%d',";
                break;
            case 28:
                strCase = " F%d.AnswerString2 AS 'V%d',";
                break;
            case 24:
                strCase = "StatusTag";
                break;
            case 6:
            case 7:
            case 15:
            case 16:
                strCase = " F%d.AnswerList AS 'V%d',";
                break;
            case 10:
            case 11:
            case 18:
            case 19:
            case 20:
            case 21:
                strCase = " F%d.AnswerDate1 AS 'V%d',";
                break;
            case 3:
            case 8:
            case 12:
            case 17:
            case 22:
                strCase = " F%d.AnswerString1 AS 'V%d',";
                break;
            default:
                strCase = "";
                break;
        }
        return strCase;
    }

    // helper method to get displayString based on the type field.
    private String getValueFormat(Form_Def refDef, String value){
        // Turns one queried value into display text by the column's type: types 5 and 14 map "1"
        // to "Yes" and anything else to "No", date and time types are formatted only when the
        // value is non-empty and otherwise stay " ", and an empty barcode (type 22) shows
        // "Barcode".
        String out = " ";
        switch(refDef.elementType){
            case 3:
            case 6:
            case 7:
            case 8:
            case 12:
            case 15:
            case 16:
            case 17:
                out = value;
                break;
            case 10:
            case 18:
                if(value.length() > 0)
                    out = CommonUtils.formatDate(getActivity(), value);
                break;
            case 11:
            case 19:
                if(value.length() > 0)
                    out = CommonUtils.formatDateTimeToString(getActivity(), value);
                break;
            case 20:
            case 21:
                if(value.length() > 0)
                    out = CommonUtils.formatTime(getActivity(), value);
                break;
            case 4:
            case 13:
                out = value.equals("1") ? "Chk" : "UnChk";
                break;
            case 5:
            case 14:
                out =  value.equals("1") ? "Yes" : "No";
                break;
            case 9:
                out = "Signature";
                break;
            case 24:
                out = "StatusTag";
                break;
            case 28:
                out = "ImageEntry";
                break;
            case 22:
                out = value.isEmpty() ? "Barcode" : value;
                break;
            default:
                out = " ";
        }
        return out;
    }

    /**
     * Display text used when a row has no stored value for a column, taken from the definition's
     * defaults; text types fall back to " " when defaultString1 is null or empty, and date types
     * when defaultDate1 is null.
     */
    private String getFormDefault(Form_Def refDef){
        String out = " ";
        switch(refDef.elementType){
            case 3:
            case 12:
                if(refDef.defaultString1 != null && refDef.defaultString1.isEmpty() == false ){
                    out = refDef.defaultString1;
                }
                break;
            case 6:
            case 7:
            case 8:
            case 15:
            case 16:
            case 17:
                if(refDef.defaultString1 != null && refDef.defaultString1.length() > 0 ){
                    out = refDef.defaultString1;
                }
                break;
            case 10:
            case 18:
                if(refDef.defaultDate1 != null)
                    out = CommonUtils.formatDate(getActivity(), refDef.defaultDate1);
                break;
            case 11:
            case 19:
                if(refDef.defaultDate1 != null)
                    out = CommonUtils.formatDateTimeToString(getActivity(), refDef.defaultDate1);
                break;
            case 20:
            case 21:
                if(refDef.defaultDate1 != null)
                    out = CommonUtils.formatTime(getActivity(), refDef.defaultDate1);
                break;
            case 4:
            case 13:
                out = refDef.defaultBoolean1 ? "Chk" : "UnChk";
                break;
            case 5:
            case 14:
                out =  refDef.defaultBoolean1 ? "Yes" : "No";
                break;
            case 9:
                out = "Signature";
                break;
            case 24:
                out = "StatusTag";
                break;
            case 28:
                out = "ImageEntry";
                break;
            case 22:
                out = "Barcode";
                break;
            default:
                out = " ";
        }
        return out;
    }

    /**
     * Joins the first count labels after the header with '|'; count 2 with labels "Name" and "Qty"
     * gives "ID|Name|Qty", and a count outside 1 to 5 gives "".
     */
    private String getHeaderResult(String strHeader, String one, String two, String three, String four, String five, int count){
        switch(count){
            case 5:
                return String.format("%s|%s|%s|%s|%s|%s", strHeader, one, two, three, four, five);
            case 4:
                return String.format("%s|%s|%s|%s|%s", strHeader, one, two, three, four);
            case 3:
                return String.format("%s|%s|%s|%s", strHeader, one, two, three);
            case 2:
                return String.format("%s|%s|%s", strHeader, one, two);
            case 1:
                return String.format("%s|%s", strHeader, one);
        }

        return "";
    }

    /**
     * Same shape as getHeaderResult for required flags; %s prints each boolean as true or false,
     * so two columns give "false|true|false" with the leading false standing for the ID column.
     */
    private String getBooleanResult(boolean header, boolean one, boolean two, boolean three, boolean four, boolean five, int count){
        switch(count){
            case 5:
                return String.format("%s|%s|%s|%s|%s|%s", header, one, two, three, four, five);
            case 4:
                return String.format("%s|%s|%s|%s|%s", header, one, two, three, four);
            case 3:
                return String.format("%s|%s|%s|%s", header, one, two, three);
            case 2:
                return String.format("%s|%s|%s", header, one, two);
            case 1:
                return String.format("%s|%s", header, one);
        }

        return "";
    }

    /**
     * All five slots are evaluated whatever count is: a non-null value is formatted with the
     * matching definition, a null value with an existing definition takes that column's default,
     * and a slot past the last definition is "". For example, ID "2", a type-5 value "1" and a
     * null type-3 column with default "abc" at count 2 give "2|Yes|abc".
     */
    private String getDefaultResults(List<Form_Def> refDefs, String strSubID, String one, String two, String three, String four, String five, int count){
        String[] base = {
                one != null ? getValueFormat(refDefs.get(0), one) : (refDefs.size() > 0 ? getFormDefault(refDefs.get(0)) : ""),
                two != null ? getValueFormat(refDefs.get(1), two) : (refDefs.size() > 1 ? getFormDefault(refDefs.get(1)) : ""),
                three != null ? getValueFormat(refDefs.get(2), three) : (refDefs.size() > 2 ? getFormDefault(refDefs.get(2)) : ""),
                four != null ? getValueFormat(refDefs.get(3), four) : (refDefs.size() > 3 ? getFormDefault(refDefs.get(3)) : ""),
                five != null ? getValueFormat(refDefs.get(4), five) : (refDefs.size() > 4 ? getFormDefault(refDefs.get(4)): "")
        };
        switch(count){
            case 5:
                return String.format("%s|%s|%s|%s|%s|%s", strSubID, base[0], base[1], base[2], base[3], base[4]);
            case 4:
                return String.format("%s|%s|%s|%s|%s", strSubID, base[0], base[1], base[2], base[3]);
            case 3:
                return String.format("%s|%s|%s|%s", strSubID, base[0], base[1], base[2]);
            case 2:
                return String.format("%s|%s|%s", strSubID, base[0], base[1]);
            case 1:
                return String.format("%s|%s", strSubID,  base[0]);
        }

        return "";
    }

    // helper method to populate the listview.
    private void populateData(){
        // Without the table answer or the end element there is neither a row count nor a column
        // range, so data and required keep their previous contents.
        if(tableElement == null || endElement == null)
            return;

        if(endElement == null)
            return;

        StringBuilder subCase = new StringBuilder();
        StringBuilder subJoin = new StringBuilder();
        StringBuilder elements = new StringBuilder();

        String strSubCase = "";
        String strSubJoin = "";
        String strElements = "";

        List<Form_Def> elemsList = dbHelper.getTableFormDefList(Form_Def.class, endElement.FormID, endElement.Version, formDef.elementOrder, endElement.elementOrder);
        if (elemsList != null && elemsList.size() > 0) {
            // make room to add the base after we loop.
            formDefList = new Form_Def[elemsList.size() + 1];
            String baseHeader = getFormDef().header;
            int maxList = elemsList.size() - 1;
            for (int i=0;i<elemsList.size();i++){
                formDefList[i] = elemsList.get(i);
                // Each column definition takes the table question's header, so BRItemActivity
                // receives it with the array.
                formDefList[i].header = baseHeader;

                // build the custom query using subelementID for linking.
                // using partial joins.
                subCase.append(String.format(getCaseString(formDefList[i].elementType), i+1, i+1));

                // Alias Fn picks the answer of column n for this inspection whose SubElementID
                // equals the row number, so each row number yields one result row with one value
                // per column, null where no answer exists; for column 1 with elementID 57 the
                // condition reads F1.elementID = 57.
                subJoin.append(String.format(" LEFT OUTER JOIN Form_Insp AS 'F%d' ON (F%d.elementID = %d AND F%d.InspectionNumberID = %d AND F%d.SubElementID = BRItems.x)", i+1, i+1, formDefList[i].elementID, i+1, inspectionID, i+1));

                elements.append(String.format("%s,", formDefList[i].elementID));

                // After the last column the trailing commas of the select list and of the element
                // ID list are cut off.
                if(i == maxList){
                    strSubCase = subCase.substring(0, subCase.length()-1);
                    strElements = elements.substring(0, elements.length()-1);
                }
           }

        }

        // count the stored answers of the table columns to size the row counter.
        long columnCount = elemsList.size();
        String queryS = "";
        long tableRows = 0;
        try {
            // Counts every stored answer of these columns in this inspection; divided by the
            // column count below this gives the number of rows on disk.
            queryS = String.format("SELECT COUNT(*) FROM Form_Insp WHERE elementID IN(%s) AND InspectionNumberID = %d;", strElements, inspectionID);
            tableRows = dbHelper.getLongForRawQuery(queryS);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if(strSubCase.isEmpty())
                strSubCase = subCase.substring(0, subCase.length()-1);

            int saved = tableElement.AnswerBinarySize;
            // With 3 columns and 9 stored answers perRow is 3; if the saved count is 2, computed
            // becomes 3, so the larger of the stored and counted row numbers sets the LIMIT.
            long perRow = tableRows > 0 ? tableRows/columnCount : 0;
            long computed = saved < perRow ? perRow : (long)saved;
            // Takes the first computed values of BRCounter as row numbers, drops values of zero or
            // less, and groups so each row number appears once; the first result column is the row
            // number.
            String sql = String.format("SELECT BRItems.x, %s FROM (SELECT x FROM BRCounter LIMIT %s) AS 'BRItems' %s WHERE BRItems.x > 0 GROUP BY BRItems.x;", strSubCase, computed, subJoin.toString());

            GenericRawResults<String[]> rawQuery = dbHelper.queryRaw(queryraw.class, sql);
            if(rawQuery != null){
                try {
                    List<String[]> retVal = rawQuery.getResults();
                    if(retVal != null){
                        // One extra slot holds the header row at index 0.
                        data = new String[retVal.size() +1];
                        required = new String[retVal.size() +1];
                        // set headers first
                        if(elemsList.size() > 4){
                            data[0] = getHeaderResult("ID", elemsList.get(0).elementString, elemsList.get(1).elementString, elemsList.get(2).elementString, elemsList.get(3).elementString, elemsList.get(4).elementString, 5);
                            required[0] = getBooleanResult(false, elemsList.get(0).requiredField,  elemsList.get(1).requiredField, elemsList.get(2).requiredField, elemsList.get(3).requiredField,  elemsList.get(4).requiredField, 5);
                        }else if(elemsList.size() > 3){
                            data[0] = getHeaderResult("ID", elemsList.get(0).elementString, elemsList.get(1).elementString, elemsList.get(2).elementString, elemsList.get(3).elementString, null, 4);
                            required[0] = getBooleanResult(false, elemsList.get(0).requiredField,  elemsList.get(1).requiredField, elemsList.get(2).requiredField, elemsList.get(3).requiredField,  false, 4);
                        }else if(elemsList.size() > 2){
                            data[0] = getHeaderResult("ID", elemsList.get(0).elementString, elemsList.get(1).elementString, elemsList.get(2).elementString, null, null, 3);
                            required[0] = getBooleanResult(false, elemsList.get(0).requiredField,  elemsList.get(1).requiredField, elemsList.get(2).requiredField, false,  false, 3);
                        }else if(elemsList.size() > 1){
                            data[0] = getHeaderResult("ID", elemsList.get(0).elementString, elemsList.get(1).elementString, null, null, null, 2);
                            required[0] = getBooleanResult(false, elemsList.get(0).requiredField,  elemsList.get(1).requiredField, false, false,  false, 2);
                        }else if(elemsList.size() > 0) {
                            data[0] = getHeaderResult("ID", elemsList.get(0).elementString, null, null, null, null, 1);
                            required[0] = getBooleanResult(false, elemsList.get(0).requiredField,  false, false, false,  false, 1);
                        }else{
                            data[0] = "";
                            required[0] = "";
                        }
                        // Result rows fill slots 1 onwards, each starting with its row number from
                        // BRItems.x.
                        int i = 1;
                        for( String[] singleResult : retVal){
                            if(singleResult.length > 5) {
                                data[i] = getDefaultResults(elemsList, singleResult[0], singleResult[1], singleResult[2], singleResult[3], singleResult[4], singleResult[5], 5);
                            }else if(singleResult.length > 4){
                                data[i] = getDefaultResults(elemsList, singleResult[0], singleResult[1], singleResult[2], singleResult[3], singleResult[4], null, 4);
                            }else if(singleResult.length > 3){
                                data[i] = getDefaultResults(elemsList, singleResult[0], singleResult[1], singleResult[2], singleResult[3], null, null, 3);
                            }else if(singleResult.length > 2){
                                data[i] = getDefaultResults(elemsList, singleResult[0], singleResult[1], singleResult[2], null, null, null, 2);
                            }else if(singleResult.length > 1){
                                data[i] = getDefaultResults(elemsList, singleResult[0], singleResult[1], null, null, null, null, 1);
                            }else if(singleResult.length > 0) {
                                // A result with only the row number still gets one column: "none"
                                // is formatted with the first column's type.
                                data[i] = getDefaultResults(elemsList, singleResult[0], "none", null, null, null, null, 1);
                            }else{
                                data[i] = "";
                            }

                            i++;
                        }
                    }
                } catch (SQLException e) {
                    // A failed read is only logged, and data and required keep whatever they held
                    // before.
                    Log.e("getting tablerows", ""+e.getMessage());
                }
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }

    }

    private void populateListView(ListView listView){

        populateData();

        // A new adapter is built from the freshly filled arrays on every refresh.
        TableRowAdapter adapt = new TableRowAdapter(getActivity(), R.layout.item_table_item, data, required, inspectionID, formID, version);
        listView.setAdapter(adapt);

    }

    /**
     * The row's position arrives here as subElementID; the activity also receives the column
     * definitions from the last populateData run.
     */
    private void startQuestionActivity(int subElementID){
        Intent i = new Intent(getActivity(), BRItemActivity.class);

        // set the answerfragment arguments.
        i.putExtra("com.solmevik.brforms.EXTRA_FORM_ID", formID);
        i.putExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", version);
        i.putExtra("com.solmevik.brforms.EXTRA_FORM_NAME", formDef.elementString);
        i.putExtra("com.solmevik.brforms.EXTRA_QUESTION_LABEL", formDef.elementString);
        i.putExtra("com.solmevik.brforms.EXTRA_FORM_TITLE", "tmpStr");
        i.putExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", inspectionID);
        i.putExtra("com.solmevik.brforms.EXTRA_LIST_TYPE", "listTable");
        i.putExtra("com.solmevik.brforms.EXTRA_FORMDEF_ARRAY", formDefList);
        i.putExtra("com.solmevik.brforms.EXTRA_SUB_ELEMENT_ID", subElementID);
        startActivity(i);
    }

    /**
     * The SubElementID equals the list position, and both statements below share one clause
     * limiting them to this table's column elements. The delete runs before the shift, because
     * shifting first would move row 3 to 2 and then delete it; with rows 1 to 4, deleting 2 turns
     * 3 and 4 into 2 and 3 and lowers the count from 4 to 3.
     */
    private void deleteItemRow(int position){
        // delete the corresponding row and update the subelementID column too.
        String sql = String.format("DELETE FROM Form_Insp WHERE InspectionNumberID=%d AND SubElementID=%d", inspectionID, position);
        // form elements to tie with clause... inclusive...
        List<Form_Def> elemsList = dbHelper.getTableFormDefList(Form_Def.class, endElement.FormID, endElement.Version, formDef.elementOrder, endElement.elementOrder);
        String whereClause = " AND elementID IN(";
        if(elemsList != null && elemsList.size() > 0) {
            for (Form_Def columnDef : elemsList) {
                whereClause += String.format("%d,", columnDef.elementID);
            }

            // The last comma is replaced by the closing parenthesis, giving for example " AND
            // elementID IN(57,58);".
            whereClause = whereClause.substring(0, whereClause.length() - 1) + ");";
        }

        sql += whereClause;

        // shift the subelementIDs of the following rows down by one.
        String update = String.format("UPDATE Form_Insp SET SubElementID = (SubElementID-1) where InspectionNumberID=%d and SubElementID>%d", inspectionID, position);

        update += whereClause;

        try{
            dbHelper.queryRaw(queryraw.class, sql);
            dbHelper.queryRaw(queryraw.class, update);

            tableElement.AnswerBinarySize--;
            // The parent's answer object is given the same row count before it is saved.
            formInsp.AnswerBinarySize = tableElement.AnswerBinarySize;
            // remove the marker if this is the only row.
            tableElement.bAnswered = (tableElement.AnswerBinarySize > 0);

            saveQuestion();

            // refresh the listview.
            ListView listView = (ListView) mView.findViewById(android.R.id.list);
            if(listView != null) {
                populateListView(listView);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void clear() {
        // A table is not cleared in one step; the user is only shown a short message on how to
        // clear it.
        CommonUtils.makeShortToast(getActivity(), getResources().getString(R.string.table_control_how_to_clear));

    }

    @Override
    public void saveQuestion() {
        // Saving goes straight to the parent's implementation.
        super.saveQuestion();
    }
}
