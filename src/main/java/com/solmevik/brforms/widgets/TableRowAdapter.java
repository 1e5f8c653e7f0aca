/*
 * Turns each string in a parallel pair of arrays into one table row for a list. Each data string
 * holds pipe-separated cell texts, and the matching required string holds pipe-separated flags; a
 * flag of "true" paints that cell red. getView splits both strings and picks a row layout from the
 * cell count. It then fills up to six cells through setSubElementValue and getTextView.
 * getSubElementValue separately maps an element type code and its answer or default record to
 * display text.
 */
package com.solmevik.brforms.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.db.Form_Def;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.scanseries.util.CommonUtils;

/**
 * Each adapter item is one row string; the required array is read at the same index, so it must be
 * at least as long as data.
 */
public class TableRowAdapter extends ArrayAdapter<String>{
    int layoutResourceId;
    Context context;
    int inspectionID;
    int formID;
    int version;

    /**
     * data and required are parallel arrays indexed by list position; a null entry in required
     * means no cell in that row is marked.
     */
    String[] data = null;
    String[] required = null;

    public TableRowAdapter(Context context, int layoutResourceId,
                                   String[] data, String[] required, int inspectionID, int formID, int version) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.inspectionID = inspectionID;
        this.formID = formID;
        this.version = version;
        this.data = data;
        this.required = required;
    }


    /**
     * The label is created but not added to rowView; the caller has to add it. For example, 7
     * becomes the text "7".
     */
    private TextView addNumberControl(TableRow rowView, int number) {
        TextView valueLabel = new TextView(getContext());
        String strNum = String.format("%d", number);
        valueLabel.setText(strNum);
        valueLabel.setGravity(Gravity.CENTER);
        valueLabel.setPadding(8, 8, 8, 8);

        return valueLabel;

    }

    /**
     * Returns "" for any type code not listed below. For the plain text codes (3, 7, 8, 12, 16,
     * 17), an answered record's AnswerString1 is used, else the default's defaultString1, else "".
     */
    private String getSubElementValue(int nTypeID, Form_Insp inspItem_Sub, Form_Def elementDefSub) {
        String strValue = "";
        switch (nTypeID) {
            case 3:
            case 12:
            case 7:
            case 16: {
                Form_Insp item = inspItem_Sub;

                // check if answered with user data
                if (item != null && item.bAnswered)
                    strValue = item.AnswerString1;
                else if (elementDefSub != null)
                    strValue = elementDefSub.defaultString1;
            }
            break;

            case 8:
            case 17: {
                Form_Insp item = inspItem_Sub;

                // check if answered with user data
                if (item != null && item.bAnswered)
                    strValue = item.AnswerString1;
                else if (elementDefSub != null)
                    strValue = elementDefSub.defaultString1;
            }
            break;

            case 4:
            case 5:
            case 13:
            case 14: {
                // check items: the answer wins over the default whenever an answer record exists
                boolean bChecked;
                // A check item takes its answer whenever a record exists, even if bAnswered is
                // false; with no record, elementDefSub must be non-null. For example, code 5 with
                // AnswerBoolean1 true gives "Yes", and code 4 with the same value gives "Checked".
                if (inspItem_Sub != null)
                    bChecked = inspItem_Sub.AnswerBoolean1;
                else
                    bChecked = elementDefSub.defaultBoolean1;

                if (nTypeID == 4 || nTypeID == 13)
                    strValue = bChecked ? "Checked" : "Unchecked";
                else
                    strValue = bChecked ? "Yes" : "No";
            }
            break;

            // The answer is used only when the record is answered and has a non-null AnswerList;
            // otherwise the default is read, so elementDefSub must then be non-null.
            case 6:
            case 15: {
                Form_Insp item = inspItem_Sub;

                // answered list selection, else the default
                if (item != null && item.AnswerList != null && item.bAnswered)
                    strValue = item.AnswerList;
                else
                    strValue = elementDefSub.defaultString1;
            }
            break;

            // The order of precedence is answer date, then default date, then a placeholder
            // resource. Codes 10 and 18 show a date, 20 and 21 a time, and 11 and 19 both.
            case 10:
            case 18:
            case 20:
            case 21:
            case 11:
            case 19: {
                Form_Insp formInsp = inspItem_Sub;

                if (formInsp != null && formInsp.AnswerDate1 != null && !formInsp.AnswerDate1.isEmpty()) {
                    if (nTypeID == 10 || nTypeID == 18) { // show date
                            strValue = CommonUtils.formatDate(getContext(), formInsp.AnswerDate1);
                    } else if (nTypeID == 20 || nTypeID == 21) { // show time
                        strValue = CommonUtils.formatTime(getContext(), formInsp.AnswerDate1);
                    } else { // show date and time
                            strValue = CommonUtils.formatDateTimeToString(getContext(), formInsp.AnswerDate1);
                    }
                } else if (elementDefSub.defaultDate1 != null && !elementDefSub.defaultDate1.isEmpty()) {
                    if (nTypeID == 10 || nTypeID == 18) { // show date
                            strValue = CommonUtils.formatDate(getContext(), elementDefSub.defaultDate1);
                    } else if (nTypeID == 20 || nTypeID == 21) { // show time
                        strValue = CommonUtils.formatTime(getContext(), elementDefSub.defaultDate1);
                    } else { // show date and time
                            strValue = CommonUtils.formatDateTimeToString(getContext(), elementDefSub.defaultDate1);
                    }
                } else {
                    if (nTypeID == 10 || nTypeID == 18) { // show date
                        strValue = getContext().getString(R.string.no_date);
                    } else if (nTypeID == 20 || nTypeID == 21) { // show time
                        strValue = getContext().getString(R.string.no_time);
                    } else { // show date and time
                        strValue = getContext().getString(R.string.no_date_time);
                    }
                }
            }

            break;

            // The signature, barcode, image and status tag types show a fixed type label from
            // resources, not the stored value.
            case 9:
                // signature
                strValue = context.getString(R.string.qe_type_signature);
                break;

            case 22:
                // barcode
                strValue = context.getString(R.string.qe_type_barcode);
                break;

            case 28:
                // image entry
                strValue = context.getString(R.string.qe_type_imageentry);
                break;

            case 24: // status tag
                strValue = context.getString(R.string.qe_type_statustag);
                break;
        }

        return strValue;

    }

    /**
     * Only columns 0 to 5 map to a view id; any other column returns null.
     */
    private TextView getTextView(View rowView, int column) {
        TextView valueLabel = null;
        switch (column) {
            case 0:
                valueLabel = (TextView) rowView.findViewById(R.id.tvTableItem0);
                break;
            case 1:
                valueLabel = (TextView) rowView.findViewById(R.id.tvTableItem1);
                break;
            case 2:
                valueLabel = (TextView) rowView.findViewById(R.id.tvTableItem2);
                break;
            case 3:
                valueLabel = (TextView) rowView.findViewById(R.id.tvTableItem3);
                break;
            case 4:
                valueLabel = (TextView) rowView.findViewById(R.id.tvTableItem4);
                break;
            case 5:
                valueLabel = (TextView) rowView.findViewById(R.id.tvTableItem5);
                break;

        }

        return valueLabel;
    }

    /**
     * Red is opaque 0xFFFF0000. A null value is shown as an empty cell, not as the text "null".
     */
    private TextView setSubElementValue(int column, View rowView, String subElementValue, boolean bRequired) {
        TextView valueLabel = null;
        valueLabel = getTextView(rowView, column);
        if (bRequired) // make it red
           valueLabel.setTextColor(0xFFFF0000);
        if (valueLabel != null) {
            if (subElementValue != null) {
                valueLabel.setText(subElementValue);
            } else {
                valueLabel.setText("");
            }
        }

        return valueLabel;
   }

    /**
     * Each call inflates a fresh TableLayout and row; convertView is not reused.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TableRow rowView;
        int nCount;
        boolean bRequired = false;

        String item = data[position];
        String requiredItem = required[position];
        String[] subItems = null;

        // The pipe is escaped because split takes a regex. Trailing empty pieces are dropped, so
        // "A|B|" gives two cells. A string with no pipe is padded to two pieces: "A" becomes ["A",
        // ""] and uses the one-item layout, with an empty second cell.
        subItems = item.split("\\|");
        if (subItems.length == 1) {
            String[] paddedSubItems = new String[2];
            paddedSubItems[0] = subItems[0];
            paddedSubItems[1] = "";
            subItems = paddedSubItems;
        } else
            subItems = item.split("\\|");

        String[] subRequired = null;
        if (requiredItem != null)
            subRequired = requiredItem.split("\\|");

        // The cast requires the adapter's context to be an Activity.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        TableLayout tlRowView = (TableLayout) inflater.inflate(layoutResourceId, parent, false);

        // The layout number is one less than the piece count: 3 pieces use item_tablerow_item2.
        // Seven or more pieces fall back to item_tablerow_item5.
        switch (subItems.length) {
            case 2:
                rowView = (TableRow) inflater.inflate(R.layout.item_tablerow_item1, tlRowView, false);
                break;
            case 3:
                rowView = (TableRow) inflater.inflate(R.layout.item_tablerow_item2, tlRowView, false);
                break;
            case 4:
                rowView = (TableRow) inflater.inflate(R.layout.item_tablerow_item3, tlRowView, false);
                break;
            case 5:
                rowView = (TableRow) inflater.inflate(R.layout.item_tablerow_item4, tlRowView, false);
                break;
            case 6:
                rowView = (TableRow) inflater.inflate(R.layout.item_tablerow_item5, tlRowView, false);
                break;
            default:
                rowView = (TableRow) inflater.inflate(R.layout.item_tablerow_item5, tlRowView, false);
                break;
        }

        int nCol = 0;
        nCount = subItems.length;

        // nCol always equals i here, so the bounds check on i also guards subRequired[nCol]. The
        // loop stops after column 5, so at most six cells are written.
        for (int i = 0; i < nCount; i++)  {
            String subAnswer = subItems[i];

            if (subRequired != null &&  i < subRequired.length) {
                String strRequired = subRequired[nCol];
                // Only the exact, case-sensitive string "true" marks a cell; a row with fewer
                // flags than cells leaves the extra cells unmarked.
                if (strRequired != null && strRequired.equals("true")) { // make it red
                    bRequired = true;
                }
                else {
                    bRequired = false;
                }
            }
            else {
                bRequired = false;
            }

            setSubElementValue(nCol, rowView, subAnswer, bRequired);

            if (nCol >= 5) // no more columns
                break;

            nCol++;
        }
        // The row is wrapped in the inflated table, and that table is the list item view.
        tlRowView.addView(rowView);
        return tlRowView;
    }

    /**
     * Accepts the same four codes that getSubElementValue formats as checkbox or yes/no values.
     */
    private boolean isCheckItem(int nType) {
        switch (nType) {
            case 4:
            case 13:
            case 5:
            case 14:
                return true;
        }
        return false;
    }
}
