/*
 * Base fragment for one form question screen, holding the question definition (formDef), its saved
 * answer record (formInsp) and the inflated view (mView). newInstance maps a numeric element type
 * to a subclass. onCreate then reads the definition and any answer record from the arguments,
 * falling back to a database query by inspection, element and sub-element IDs. Subclasses must
 * inflate mView before calling super.onCreateView, which fills the header, label, violation switch
 * and next/previous buttons. They must also fill their answer fields before calling
 * super.saveQuestion, which tries a database update and inserts when the update fails.
 */
package com.solmevik.brforms.controlfragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.BRItemActivity;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.Form_Def;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.brforms.fragments.BRFragment;

import java.util.HashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BRItemFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BRItemFragment extends BRFragment {
    public static final String TAG = "BRItemFragment";

    /**
     * Subclasses assign this before calling super.onCreateView; if it is still null, the base
     * class logs and returns null as the view.
     */
    protected View mView;
    protected Form_Def formDef;
    /**
     * Answer record for this question; stays null until one is loaded or created, and clear() sets
     * it back to null.
     */
    protected Form_Insp formInsp;

    /**
     * Starts at 3, which newInstance maps to free entry; the factory overwrites it and onCreate
     * replaces it with the definition's own type.
     */
    protected Integer elementType = 3;
    protected Integer subElementID;

    /**
     * Bundle keys read from getArguments(); the factory attaches no arguments, so the caller must
     * supply them for onCreate to load anything.
     */
    public static final String ARG_FORM_DEF = "com.solmevik.BRForms.ControlFragments.BRItemFragment.formDef";
    public static final String ARG_FORM_INSP = "com.solmevik.BRForms.ControlFragments.BRItemFragment.formInsp";
    public static final String ARG_FORM_INSPECTION_ID = "com.solmevik.BRForms.ControlFragments.BRItemFragment.InspectionID";
    public static final String ARG_FORM_FORM_ID = "com.solmevik.BRForms.ControlFragments.BRItemFragment.formID";
    public static final String ARG_FORM_SUB_ELEMENT_ID = "com.solmevik.BRForms.ControlFragments.BRItemFragment.subElementID";
    public static final String ARG_FORM_ELEMENT_TYPE = "com.solmevik.BRForms.ControlFragments.BRItemFragment.elementType";
    public static final String ARG_FORM_VERSION = "com.solmevik.BRForms.ControlFragments.BRItemFragment.Version";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param elementType the type of BRItemFragment to return
     * @return A new instance of fragment BRItemFragment.
     */
    public static Fragment newInstance(int elementType){
        Fragment frag;

        // Most answer kinds have a plain code and a violation code sharing one subclass, for
        // example 4 and 13 both give BRItemCheckboxFragment. With 14, a yes/no fragment is
        // returned with elementType 14, and isViolationFragment(14) later shows the violation
        // switch.
        switch (elementType) {
            case 3:
            case 12:
            {
                BRItemFreeEntryFragment fragment = new BRItemFreeEntryFragment();
                fragment.elementType = elementType;
                frag = fragment;
                break;
            }
            case 4:
            case 13: {
                BRItemCheckboxFragment fragment = new BRItemCheckboxFragment();
                fragment.elementType = elementType;
                frag = fragment;
                break;
            }
            case 5:
            case 14: {
                BRItemYesNoFragment fragment = new BRItemYesNoFragment();
                fragment.elementType = elementType;
                frag = fragment;
                break;
            }
            case 6:
            case 7:
            case 15:
            case 16: {
                BRItemSelectionFragment fragment = new BRItemSelectionFragment();
                fragment.elementType = elementType;
                frag = fragment;
                break;
            }
            case 8:
            case 17: {
                BRItemComboFragment fragment = new BRItemComboFragment();
                fragment.elementType = elementType;
                frag = fragment;
                break;
            }
            case 9: {
                BRItemSignatureFragment fragment = new BRItemSignatureFragment();
                fragment.elementType = elementType;
                frag = fragment;
                break;
            }
            case 10:
            case 11:
            case 18:
            case 19:
            case 20:
            case 21: {
                BRItemDateFragment fragment = new BRItemDateFragment();
                fragment.elementType = elementType;
                frag = fragment;
                break;
            }
            case 22: {
                BRItemBarcodeFragment fragment = new BRItemBarcodeFragment();
                fragment.elementType = elementType;
                frag = fragment;
                break;
            }
            case 23: {
                BRItemSectionSkipFragment fragment = new BRItemSectionSkipFragment();
                fragment.elementType = elementType;
                frag = fragment;
                break;
            }
            case 24:{
                BRItemStatusFragment fragment = new BRItemStatusFragment();
                fragment.elementType = elementType;
                frag = fragment;
                break;
            }
            case 25:{
                BRItemTableFragment fragment = new BRItemTableFragment();
                fragment.elementType = elementType;
                frag = fragment;
                break;
            }
            case 26:
            {
                // Type 26 produces no fragment, so callers get null back and must handle it.
                frag = null;
                break;
            }
            case 28:
            {
                BRItemImageEntryFragment fragment = new BRItemImageEntryFragment();
                fragment.elementType = elementType;
                frag = fragment;
                break;
            }
            // Any code not listed above, such as 27, falls back to free entry.
            default:    //default to free entry
            {
                BRItemFreeEntryFragment fragment = new BRItemFreeEntryFragment();
                fragment.elementType = elementType;
                frag = fragment;
                break;
            }
        }
        return  frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, formDef, formInsp and subElementID keep their default values.
        if (getArguments() != null) {
            formDef = getArguments().getParcelable(ARG_FORM_DEF);
            elementType = formDef.elementType;
            formInsp = getArguments().getParcelable(ARG_FORM_INSP);
            // Bundle.getInt returns 0 when the key is absent.
            subElementID = getArguments().getInt(ARG_FORM_SUB_ELEMENT_ID);
            // A record passed in the arguments wins; otherwise the database is queried, and
            // formInsp can still be null if no row matches.
            if (formInsp == null) {
                formInsp = getFormInspection(formDef);
            }
        }
    }

    /**
     * Caches the argument value in the inherited inspectionID field so the bundle is read only
     * once; the value is 0 if the key was never set.
     */
    public int getInspectionID() {
        if (inspectionID == null) {
            inspectionID = getArguments().getInt(ARG_FORM_INSPECTION_ID);
        }
        return inspectionID;
    }

    /**
     * Reads the bundle on every call instead of using the subElementID field set in onCreate.
     */
    public int getSubElementID() {
        return getArguments().getInt(ARG_FORM_SUB_ELEMENT_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView != null) {
            try {
                // A null header is replaced by an empty string so the header view never shows
                // stale text.
                if(formDef.header != null) {
                    setHeaderView(mView, R.id.header, formDef.header);
                } else {
                    setHeaderView(mView, R.id.header, "");
                }
                // The label turns red when formDef marks the question as required.
                setTextView(mView, R.id.tvLabel, formDef.elementString, formDef.requiredField);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs outside the try block, so a failure in header or label setup does not stop the
            // violation row from being configured.
            setViolationSwitch(mView);

            ImageButton nextButton = mView.findViewById(R.id.btnNext);
            if (nextButton != null) {
                nextButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Casts the host to BRItemActivity, so paging works only inside that
                        // activity; getActivity() is null once the fragment is detached.
                        BRItemActivity activity = (BRItemActivity)getActivity();
                        if (activity != null) {
                            activity.nextPage();
                        }
                    }
                });
            }

            ImageButton prevButton = mView.findViewById(R.id.btnPrevious);
            if (prevButton != null) {
                prevButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        BRItemActivity activity = (BRItemActivity)getActivity();
                        if (activity != null) {
                            activity.prevPage();
                        }
                    }
                });
            }
        } else {
            Log.d(TAG, "View doesn't exist...");
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rebuilds the options menu so that it reflects the question now on screen.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Returns null for both a null and an empty reference, so callers need only one check.
     */
    public String getCodeReference() {
        if (formDef.codeReference != null && !formDef.codeReference.isEmpty()) {
            return formDef.codeReference;
        }
        return null;
    }

    public String getCodeText() {
        if (formDef.codeText != null && !formDef.codeText.isEmpty()) {
            return formDef.codeText;
        }
        return null;
    }

    /**
     * Gives an empty record with no IDs or answer; subclasses override this to fill in fields from
     * their controls.
     */
    protected void createQuestion() {
        formInsp = new Form_Insp();
    }

    /**
     * Copies the violation switch state into AnswerBoolean2, only for violation types. It needs
     * getView() to be non-null and formInsp to exist, which is why saveQuestion calls it after
     * createQuestion.
     */
    private void checkViolation() {
        if (isViolationFragment(formDef.elementType)) {
            View view = getView();
            Switch switchView = view.findViewById(R.id.violationSwitch);
            if (switchView != null) {
                formInsp.AnswerBoolean2 = switchView.isChecked();
            }

        }
    }

    /**
     * Violation variants are 12–19 and 21; 20 also maps to the date fragment but is not counted
     * here.
     */
    public static boolean isViolationFragment(int elementType) {
        switch (elementType) {
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 21:
                return true;
        }
        return false;
    }

    /**
     * Shows the violation row only for violation types. Its switch starts from the saved
     * AnswerBoolean2 when the definition is marked answered and a record exists, and otherwise
     * from defaultBoolean2.
     */
    private void setViolationSwitch(View view) {
        LinearLayout llViolation = view.findViewById(R.id.llViolation);
        if (isViolationFragment(formDef.elementType)) {
            if (llViolation != null) {
                llViolation.setVisibility(View.VISIBLE);
                Switch violationSwitch = view.findViewById(R.id.violationSwitch);
                if (violationSwitch != null) {
                    if (formDef.bAnswered && formInsp != null) {
                        violationSwitch.setChecked(formInsp.AnswerBoolean2);
                    } else {
                        violationSwitch.setChecked(formDef.defaultBoolean2);
                    }
                }
            }
        } else {
            if (llViolation != null) {
                llViolation.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Marks the record viewed, stamps the inspection and sub-element IDs, captures the violation
     * flag, then persists it. An existing record is updated first, and a record created here is
     * inserted directly.
     */
    public void saveQuestion() {
        if (formInsp != null) {
            formInsp.bViewed = true;
            formInsp.InspectionNumberID = getInspectionID();
            formInsp.SubElementID = getSubElementID();
            checkViolation();
            // When the update reports false, for example because no row exists yet, the same
            // record is inserted instead.
            if(!dbHelper.updateSingleDatabaseRow(Form_Insp.class, formInsp))
            {
                dbHelper.insertSingleDatabaseRowNoAppId(Form_Insp.class, formInsp);
            }
        } else
        {
            createQuestion();
            checkViolation();
            if (formInsp != null) {
                formInsp.bViewed = true;
                formInsp.InspectionNumberID = getInspectionID();
                formInsp.SubElementID = getSubElementID();
                dbHelper.insertSingleDatabaseRowNoAppId(Form_Insp.class, formInsp);
            }
        }
    }

    /**
     * All three conditions are combined with AND and only the first matching row is used; dbHelper
     * is created here if it has not been set yet.
     */
    private Form_Insp getFormInspection(Form_Def element) {
        HashMap<String, Object> conditions = new HashMap<>();
        conditions.put("InspectionNumberID", getInspectionID());
        conditions.put("ElementID", element.elementID);
        conditions.put("SubElementID", getSubElementID());
        if (dbHelper == null) {
            dbHelper = BRFormsDBHelper.createInstance(getActivity());
        }
        List<?> dbList = dbHelper.getDatabaseListMultiFilteredAnd(Form_Insp.class, conditions);
        if (dbList != null && !dbList.isEmpty()) {
            return (Form_Insp) dbList.get(0);
        }
        return null;
    }

    public interface OnFragmentInteractionListener {
        void setAnswer(View view);
        void createQuestion();
    }

    /**
     * A missing control is silently ignored; the color is only ever set to red, never reset, so a
     * reused view keeps red once set.
     */
    protected void setTextView(View view, int resID, String value, boolean bRequired) throws Exception
    {
        if (view == null) {
            throw new Exception("failed to lookup control");
        }

        TextView control = view.findViewById(resID);
        if (control != null){
            control.setText(value);
            if(bRequired){
                control.setTextColor(Color.RED);
            }
        }
    }

    /**
     * Configures a one-line marquee that repeats 5 times; Android only scrolls a marquee while its
     * view is focused, hence the focus flags and requestFocus.
     */
    protected void setHeaderView(View view, int resID, String value) throws Exception
    {
        if (view == null) {
            throw new Exception("failed to lookup control");
        }

        final TextView control = view.findViewById(resID);
        if (control != null){
            control.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            control.setMarqueeRepeatLimit(5);
            control.setSingleLine();
            control.setLines(1);

            control.setHorizontallyScrolling(true);
            control.setMovementMethod(new ScrollingMovementMethod());

            control.setFocusable(true);
            control.setFocusableInTouchMode(true);
            control.setFreezesText(true);

            // this has to be done after focus is set above.
            control.setText(value);
            control.requestFocus();
        }
    }

    protected void setEditText(View view, int resID, String value) throws Exception
    {
        if (view == null) {
            throw new Exception("failed to lookup control");
        }

        EditText control = view.findViewById(resID);
        if (control != null){
            control.setText(value);
        }
    }

    /**
     * Returns null when the control is absent, which callers can tell apart from an empty answer
     * ("").
     */
    protected String getEditTextText(View view, int resID) throws Exception
    {
        if (view == null) {
            throw new Exception("failed to lookup control");
        }

        EditText control = view.findViewById(resID);
        if (control != null){
            return control.getText().toString();
        }

        return null;
    }

    protected boolean getCheckBoxBool(View view, int resID) throws Exception
    {
        if (view == null) {
            throw new Exception("failed to lookup control");
        }

        CheckBox control = view.findViewById(resID);
        if (control != null){
            return control.isChecked();
        }
        return false;
    }

    /**
     * Reads the isSelected state of the yes and no buttons rather than the RadioGroup's checked
     * item; it is true when either button is selected.
     */
    protected boolean isSegmentValueSelected(View view, int resID) throws Exception
    {
        if (view == null) {
            throw new Exception("failed to lookup control");
        }

        boolean valueSelected = false;
        RadioGroup parent = view.findViewById(R.id.yesNoSegmentedControl);
        if (parent != null){
            Button yesButton = parent.findViewById(R.id.yesButton);
            Button noButton  = parent.findViewById(R.id.noButton);

            if (yesButton.isSelected() || noButton.isSelected()) {
                valueSelected = true;
            }
        }

        return valueSelected;
    }

    /**
     * A false result means either "no" or nothing chosen, so isSegmentValueSelected is needed to
     * tell the two apart.
     */
    protected boolean getYesNoValue(View view, int resID) throws Exception
    {
        if (view == null) {
            throw new Exception("failed to lookup control");
        }

        RadioGroup parent = view.findViewById(R.id.yesNoSegmentedControl);
        if (parent != null){
            Button yesButton = parent.findViewById(R.id.yesButton);
            return yesButton.isSelected();
        }

        return false;
    }

    /**
     * Deletes the stored record, then nulls the field so a later getFormInsp or saveQuestion
     * builds a fresh one.
     */
    public void clear(){
        if(formInsp != null){
            dbHelper.deleteItemNoAppId(Form_Insp.class, formInsp);
        }
        formInsp = null;


    }

    /**
     * Resolves the record lazily: the field first, then the arguments, then the database, and
     * finally a new record from createQuestion. For a free-entry question with no saved row and no
     * view yet, the subclass's createQuestion leaves formInsp null, so the result can still be
     * null.
     */
    @Override
    public Form_Insp getFormInsp() {
        if (formInsp == null) {
            if (formDef == null) {
                formDef = getArguments().getParcelable(ARG_FORM_DEF);
            }

            formInsp = getArguments().getParcelable(ARG_FORM_INSP);

            if (formInsp == null) {
                formInsp = getFormInspection(formDef);
                if (formInsp == null) {
                    createQuestion();
                }
            }
        }
        return formInsp;
    }

    @Override
    public Form_Def getFormDef(){
        if(formDef == null){
            formDef = getArguments().getParcelable(ARG_FORM_DEF);
        }

        return formDef;
    }


}
