/*
 * Supplies one page fragment per form definition for a view pager. Each page is built on demand in
 * getItem. The definition at that position picks the fragment type, and a database lookup finds
 * the saved inspection row for that element. Both are handed to the fragment in its argument
 * bundle, together with the form, version, inspection and sub-element ids fixed at construction.
 * The page count follows the size of the definition list.
 */
package com.solmevik.brforms.widgets;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solmevik.brforms.controlfragments.BRItemFragment;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.Form_Def;
import com.solmevik.brforms.db.Form_Insp;

import java.util.HashMap;
import java.util.List;

/**
 * Pager for Fragment Elements
 *
 */
public class Fragment_Pager extends SmartFragmentStatePagerAdapter<Fragment> {

    private static final String TAG = "Fragment_Pager";
    private List<Form_Def> formItems;
    private Context context;
    private Integer formID;
    private Integer version;
    private Integer inspectionID;
    private Integer subElementID;

    public Fragment_Pager(Context cxt, FragmentManager fragmentManager, int FormID, int versionNumber, int inspectionID, int subElementID, List<Form_Def> items) {
        // The list size only sets the initial capacity of the superclass registry of live
        // fragments; getCount reads the list size again on every call.
        super(fragmentManager, items.size());
        this.context = cxt;
        this.formID = FormID;
        this.version = versionNumber;
        this.inspectionID = inspectionID;
        this.formItems = items;
        this.subElementID = subElementID;
    }

    /**
     * Returns the first row whose inspection, element and sub-element ids match the filters, or
     * null when the query gives null or an empty list; the inspection id is put into the filter as
     * its string form.
     */
    private Form_Insp getFormInspection(Form_Def definition) {
        HashMap<String, Object> filters = new HashMap<>();
        filters.put("InspectionNumberID", String.valueOf(this.inspectionID));
        filters.put("ElementID", definition.elementID);
        filters.put("SubElementID", this.subElementID);

        BRFormsDBHelper dbHelper = BRFormsDBHelper.createInstance(context);
        List<Form_Insp> formInspection = dbHelper.getDatabaseListMultiFilteredAnd(Form_Insp.class, filters);

        return formInspection == null || formInspection.isEmpty() ? null : formInspection.get(0);
    }

    @Override
    public Fragment getItem(int position) {
        Form_Def definition = formItems.get(position);
        Form_Insp inspection = getFormInspection(definition);

        Fragment fragment = BRItemFragment.newInstance(definition.elementType);

        Bundle args = new Bundle();
        // Page numbers are one-based while item_index stays zero-based, so position 0 gives
        // current_page 1 and item_index 0.
        args.putInt("current_page", position + 1);
        args.putInt("item_index", position);
        args.putInt("com.solmevik.BRForms.ControlFragments.BRItemFragment.formID", this.formID);
        args.putInt("com.solmevik.BRForms.ControlFragments.BRItemFragment.Version", this.version);
        args.putInt("com.solmevik.BRForms.ControlFragments.BRItemFragment.InspectionID", this.inspectionID);
        args.putInt("com.solmevik.BRForms.ControlFragments.BRItemFragment.elementType", definition.elementType);
        args.putInt("com.solmevik.BRForms.ControlFragments.BRItemFragment.subElementID", this.subElementID);
        args.putParcelable("com.solmevik.BRForms.ControlFragments.BRItemFragment.formDef", definition);
        // The inspection may be null here when no saved row exists for this element and
        // sub-element.
        args.putParcelable("com.solmevik.BRForms.ControlFragments.BRItemFragment.formInsp", inspection);
        if(fragment != null) fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return this.formItems.size();
    }
}
