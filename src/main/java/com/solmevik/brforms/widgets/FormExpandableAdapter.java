/*
 * Renders a form as an expandable list, with one group per key of the static allExpandable map and
 * that key's Form_Def list as its children. Group headers are built lazily from the map and cached
 * the first time getGroupCount finds none. Each child row gets a status icon from the element's
 * type and its viewed, answered and violation flags, a title that is red when required, and an
 * optional answer text read from the matching Form_Insp record in the database. Header rows whose
 * title is blank or "none" shrink to one pixel, and their positions are collected for callers.
 */
package com.solmevik.brforms.widgets;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.controlfragments.BRItemFragment;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.Form_Def;
import com.solmevik.brforms.db.Form_Insp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private Integer formID;
    private Integer inspectionID;
    private List<String> listHeaders;
    /**
     * This map is shared by every instance and must be filled before the first getGroupCount call,
     * because headers are built from it then and cached.
     */
    public static HashMap<String, List<Form_Def>> allExpandable;
    /**
     * getGroupView appends to this list on every bind of a hidden header, so the same position can
     * appear more than once.
     */
    private List<Integer> keepExpandedHeaders = new ArrayList<>();
    private boolean shouldShowAnswer = false;


    public FormExpandableAdapter(Context context, Integer formID, Integer inspectionID) {
        this.context = context;
        this.formID = formID;
        this.inspectionID = inspectionID;
        // The preference is read only once, so a later change takes effect only in a new adapter.
        this.shouldShowAnswer = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preference_form_blue_values", false);
    }

    /**
     * Looks up the stored answer for this element within the current inspection, restricted to
     * sub-element 0, with the inspection ID passed as a string. When several rows match, the first
     * one returned is used; no match gives null.
     */
    private Form_Insp getFormInspection(Form_Def fd) {
        HashMap<String, Object> fieldMap = new HashMap<>();
        fieldMap.put("InspectionNumberID", String.valueOf(inspectionID));
        fieldMap.put("ElementID", fd.elementID);
        fieldMap.put("SubElementID", 0);
        List objects = BRFormsDBHelper.createInstance(context).getDatabaseListMultiFilteredAnd(Form_Insp.class, fieldMap);
        if (objects != null && !objects.isEmpty()) {
            return (Form_Insp) objects.get(0);
        }
        return null;
    }

    /**
     * Collects the keys in the map's iteration order, which for a HashMap is not insertion order.
     * Every key is kept except an empty key that is followed by another: while fdHeader is empty
     * the next key replaces it. For example, keys A, "", B give [A, B], while A, B, "" give [A, B,
     * ""].
     */
    private void getGroups() {
        listHeaders = new ArrayList<>();
        HashMap<String, List<Form_Def>> listAllForm = allExpandable;
        if (listAllForm != null && listAllForm.size() > 0) {
            String fdHeader = "";
            for (Map.Entry<String, List<Form_Def>> map : allExpandable.entrySet()) {
                if (fdHeader.isEmpty()) {
                    fdHeader = map.getKey();
                } else {
                    if (!map.getKey().equals(fdHeader)) {
                        listHeaders.add(fdHeader);
                        fdHeader = map.getKey();
                    }
                }
            }
            // The loop never adds the last pending key, so it is added here; when the map is null
            // or empty this step is skipped and the list stays empty.
            listHeaders.add(fdHeader);
        }
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        // Children are looked up by header name, so the result is null when the header's list is
        // missing or empty.
        String listHeader = (String) this.getGroup(listPosition);
        if (listHeader != null) {
            List<Form_Def> listChildren = allExpandable.get(listHeader);
            if (listChildren != null && listChildren.size() > 0) {
                return listChildren.get(expandedListPosition);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // The child ID is just the position within its group.
        return expandedListPosition;
    }

    public List<Integer> getKeepExpandedHeaders() {
        return keepExpandedHeaders;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row keeps its earlier icon, answer visibility and text color, so each is set
        // again below for every element.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expandable_list_detail, null);
        }

        final ImageView rightImage = (ImageView) convertView.findViewById(R.id.form_checkbox);
        final TextView expandedListTextView = (TextView) convertView.findViewById(R.id.lItemName);
        final TextView expandedListAnswer = (TextView) convertView.findViewById(R.id.lItemAnswer);

        final Form_Def fd = (Form_Def) getChild(listPosition, expandedListPosition);
        if (fd != null) {
            // The record is fetched for every bound row, even when no answer ends up shown; the
            // answer switch below reads its fields.
            Form_Insp fi = getFormInspection(fd);
            // Table elements
            if (fd.elementType == 25) {
                // Type 25 rows show the table icon and never show an answer.
                rightImage.setImageResource(R.drawable.table2);
                expandedListAnswer.setVisibility(View.GONE);
            } else {
                // For violation-type elements, an answered element is red when a violation was
                // recorded and green otherwise, and an unanswered one shows the empty box.
                if (BRItemFragment.isViolationFragment(fd.elementType)) {
                    if (fd.bAnswered) {
                        if (fd.bViolation) {
                            rightImage.setImageResource(R.drawable.checkbox_red_checked);
                        } else {
                            rightImage.setImageResource(R.drawable.checkbox_green_checked);
                        }
                    } else {
                        rightImage.setImageResource(R.drawable.checkbox_unchecked);
                    }
                } else {
                    //Check if Blue
                    if (fd.bViewed) {
                        // Viewed elements use the blue icon set, and the rest use the plain set.
                        if (fd.bAnswered) {
                            rightImage.setImageResource(R.drawable.checkbox_blue_checked);
                        } else {
                            expandedListAnswer.setVisibility(View.GONE);
                            rightImage.setImageResource(R.drawable.checkbox_blue_unchecked);
                        }
                    } else {
                        if (fd.bAnswered) {
                            rightImage.setImageResource(R.drawable.checkbox_checked);
                        } else {
                            expandedListAnswer.setVisibility(View.GONE);
                            rightImage.setImageResource(R.drawable.checkbox_unchecked);
                        }
                    }
                }
                // The answer is hidden here unconditionally, overriding the branches above. It
                // reappears only for elements that are both viewed and answered, and only when the
                // preference read in the constructor is on.
                expandedListAnswer.setVisibility(View.GONE);
                if (fd.bViewed && fd.bAnswered) {
                    // If (bViewed && bAnswered) -> show answer string
                    if (shouldShowAnswer) {
                        // For types the switch does not list, this stays empty, so such rows show
                        // a visible but blank answer line.
                        String answerValue = "";

                        switch (fd.elementType) {
                            case 6:
                            case 7:
                            case 15:
                            case 16:
                            case 24:
                                // List-style elements show the stored list answer as it is.
                                answerValue = fi.AnswerList;
                                break;

                            case 4:
                            case 13:
                                if (fi.AnswerBoolean1) {
                                    answerValue = context.getResources().getString(R.string.checked);
                                } else {
                                    answerValue = context.getResources().getString(R.string.unchecked);
                                }
                                // Capitalises the first letter, so a resource reading "checked" is
                                // shown as "Checked".
                                answerValue = answerValue.substring(0, 1).toUpperCase() + answerValue.substring(1);
                                break;

                            case 5:
                                // Type 5 only logs here, then falls through to the yes/no handling
                                // shared with type 14.
                                Log.d("TAG", "TYPE YES NO");
                                // fall through
                            case 14:
                                if (fi.AnswerBoolean1) {
                                    answerValue = context.getResources().getString(R.string.yes);
                                } else {
                                    answerValue = context.getResources().getString(R.string.no);
                                }
                                answerValue = answerValue.substring(0, 1).toUpperCase() + answerValue.substring(1);
                                Log.d("TAG", "TYPE YES NO2");
                                break;

                            case 3:
                            case 8:
                            case 17:
                                // Text-style elements show the first answer string.
                                answerValue = fi.AnswerString1;
                                break;

                            case 28:
                                // Type 28 reads the second answer string instead of the first.
                                answerValue = fi.AnswerString2;
                                break;

                            case 9:
                                // A signature element shows the signed label with its colons
                                // removed, and only when an entry date is recorded; otherwise the
                                // answer stays empty.
                                if (fi.entryDate != null && !fi.entryDate.isEmpty()) {
                                    answerValue = context.getResources().getString(R.string.signed);
                                    answerValue = answerValue.replace(":", "");
                                }
                                break;

                            case 10:
                            case 11:
                            case 18:
                            case 19:
                                // These types show the first stored date.
                                answerValue = fi.AnswerDate1;
                                Log.d("TAG", "VIOLATION TIME " + fi.AnswerDate1);
                                break;

                            case 12:
                                answerValue = fi.AnswerString1;
                                break;

                            case 20:
                            case 21:
                                // These types show the second stored date.
                                answerValue = fi.AnswerDate2;
                                break;

                            default:
                                break;
                        }
                        expandedListAnswer.setText(answerValue);
                        expandedListAnswer.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The title is trimmed of leading and trailing whitespace.
            expandedListTextView.setText(fd.elementString.trim());
            // Required elements are drawn red, and the else branch resets recycled rows to black.
            if (fd.requiredField) {
                Log.d("FormExpandableAdapter", String.format("%s is required", fd.elementString));
                expandedListTextView.setTextColor(Color.RED);
            } else {
                expandedListTextView.setTextColor(Color.BLACK);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        // Returns 0 until getGroupCount has built listHeaders.
        int sCount = 0;
        if (listHeaders != null && listHeaders.size() > 0) {
            String listHeader = listHeaders.get(listPosition);
            List<Form_Def> listChildren = allExpandable.get(listHeader);
            if (listChildren != null) {
                sCount = listChildren.size();
            }
        }
        return sCount;
    }

    @Override
    public Object getGroup(int listPosition) {
        // Relies on listHeaders having been built by an earlier getGroupCount call.
        return listHeaders.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        // Initialize if 0
        if (listHeaders == null || listHeaders.size() == 0) {
            // The list is rebuilt only while it is missing or empty, so changes to allExpandable
            // after a non-empty build are not reflected.
            getGroups();
        }
        return listHeaders.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(listPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expandable_list_header, null);
        }
        TextView listTitleTextView = (TextView) convertView.findViewById(R.id.tvExpandableListHeader);
        if (listTitleTextView != null) {
            // The tag lets the header view report its own group position.
            listTitleTextView.setTag(listPosition);
            // A blank or "none" header collapses to an invisible one-pixel row, and its position
            // is recorded in keepExpandedHeaders, which getKeepExpandedHeaders returns.
            if (listTitle.equals("none") || listTitle.isEmpty()) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                convertView.setVisibility(View.INVISIBLE);
                keepExpandedHeaders.add(listPosition);
            } else {
                listTitleTextView.setText(listTitle);
                int padding = context.getResources().getDimensionPixelSize(R.dimen.list_item_height);

                // Named headers get the list_item_height dimension as their height, and visibility
                // is restored because a recycled view may have been hidden.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding));
                convertView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are plain positions, so they do not stay attached to an item when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }
}
