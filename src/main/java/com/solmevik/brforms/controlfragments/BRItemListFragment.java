/*
 * Serves as the base class for form-question fragments. It holds the question definition
 * (Form_Def), its answer record (Form_Insp), the element type and a view that a subclass inflates,
 * all fed from an argument bundle keyed by the ARG_ constants. The answer record is found in this
 * order: the bundle, then a database lookup by inspection, element and sub-element, then an empty
 * record from createQuestion, which subclasses override. saveQuestion stamps the record, copies
 * the violation switch for violation element types, and updates or inserts the row. onCreateView
 * sets up the header, label, violation switch and next/previous buttons on the subclass's view,
 * and the helpers read and write individual controls.
 */
package com.solmevik.brforms.controlfragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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
import com.solmevik.brforms.fragments.BRListFragment;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

public class BRItemListFragment extends BRListFragment {

    /**
     * These are the bundle keys; onCreate and the get methods read ARG_FORM_DEF, ARG_FORM_INSP,
     * ARG_FORM_INSPECTION_ID and ARG_FORM_SUB_ELEMENT_ID from the arguments.
     */
    public static final String ARG_FORM_ELEMENT_TYPE = "com.solmevik.BRForms.ControlFragments.BRItemFragment.elementType";
    public static final String ARG_FORM_INSPECTION_ID = "com.solmevik.BRForms.ControlFragments.BRItemFragment.InspectionID";
    public static final String ARG_FORM_VERSION = "com.solmevik.BRForms.ControlFragments.BRItemFragment.Version";
    public static final String ARG_FORM_DEF = "com.solmevik.BRForms.ControlFragments.BRItemFragment.formDef";
    public static final String ARG_FORM_INSP = "com.solmevik.BRForms.ControlFragments.BRItemFragment.formInsp";
    public static final String ARG_FORM_SUB_ELEMENT_ID = "com.solmevik.BRForms.ControlFragments.BRItemFragment.subElementID";
    public static final String ARG_FORM_FORM_ID = "com.solmevik.BRForms.ControlFragments.BRItemFragment.formID";

    protected Form_Def formDef;
    protected Form_Insp formInsp;
    /**
     * Holds 3 until onCreate replaces it with formDef.elementType; isViolationFragment decides
     * everything violation-related from this value.
     */
    protected int elementType = 3;
    /**
     * Filled in onCreate, while getSubElementID reads the bundle again on every call.
     */
    protected Integer subElementID;

    /**
     * Subclasses must inflate and assign this before calling super.onCreateView, because the base
     * setup is skipped while it is null.
     */
    protected View mView;

    public static Fragment newInstance(int index) {
        return null;
    }

    /**
     * Only violation element types are affected. A missing record is created first, and then the
     * switch state is copied into AnswerBoolean2. It reads the switch through getView(), so it
     * depends on the fragment's view existing.
     */
    private void checkViolation()
    {
        if (isViolationFragment())
        {
            /* Create the inspection record if it does not exist yet */
            if (formInsp == null) {
                createQuestion();
            }

            /* Now we can check for the violation information if available */
            Switch violationSwitch = getView().findViewById(R.id.violationSwitch);
            if (violationSwitch != null)
            {
                formInsp.AnswerBoolean2 = violationSwitch.isChecked();
            }
        }
    }

    /**
     * The base version yields an empty record; subclasses override it to fill in element IDs and
     * answers.
     */
    protected void createQuestion()
    {
        formInsp = new Form_Insp();
    }

    /**
     * Deletes the stored row matching formInsp and does nothing when no record is loaded; the
     * field itself stays assigned afterwards.
     */
    public void clear() {
        if (formInsp != null)
            dbHelper.deleteItemNoAppId(Form_Insp.class, formInsp);
    }

    /**
     * Queries Form_Insp with all three columns ANDed: the bundle's inspection ID, the definition's
     * element ID and the bundle's sub-element ID. It creates the helper on first use and returns
     * the first row, or null when none matches.
     */
    private Form_Insp getFormInspection(Form_Def formDef)
    {
        List<Form_Insp> list = null;
        Form_Insp retItem = null;
        HashMap<String, Object> map = new HashMap<>();
        map.put("InspectionNumberID", getInspectionID());
        map.put("ElementID", formDef.elementID);
        map.put("SubElementID", getSubElementID());
        if (dbHelper == null)
            dbHelper = BRFormsDBHelper.createInstance(getActivity());

        list = dbHelper.getDatabaseListMultiFilteredAnd(Form_Insp.class, map);
        if (list != null && !list.isEmpty())
            retItem = list.get(0);

        return retItem;
    }

    protected boolean getCheckBoxBool(View fragmentView, int id)
    {
        boolean bAnswer = false;

        CheckBox textView = (CheckBox)fragmentView.findViewById(id);
        if (textView != null)
        {
            bAnswer = textView.isChecked();
        }

        return bAnswer;
    }

    /**
     * Turns an empty reference into null, so callers check for a single "no reference" value.
     */
    public String getCodeReference()
    {
        if (formDef.codeReference == null || formDef.codeReference.isEmpty())
            return null;
        else
            return formDef.codeReference;
    }

    public String getCodeText()
    {
        if (formDef.codeText == null || formDef.codeText.isEmpty())
            return null;
        else
            return formDef.codeText;
    }

    /**
     * Parses the date label's text into epoch milliseconds; the result is 0 when the layout has no
     * date label.
     */
    protected long getDate(View fragmentView, int id)
    {
        long date = 0;

        TextView textView = (TextView)fragmentView.findViewById(R.id.tvDate);
        if (textView != null)
        {
            date = CommonUtils.parseDateFromString(textView.getText().toString()).getTime();
        }

        return date;
    }

    /**
     * Returns null when the control is absent, which lets callers tell a missing field apart from
     * empty text.
     */
    protected String getEditTextText(View fragmentView, int id)
    {
        String text = null;

        EditText textView = (EditText)fragmentView.findViewById(id);
        if (textView != null)
        {
            text = textView.getText().toString();
        }

        return text;
    }

    @Override
    public Form_Def getFormDef() {

        // Loads the definition from the bundle only on first use and caches it afterwards.
        if (formDef == null)
            formDef = getArguments().getParcelable(ARG_FORM_DEF);

        return formDef;
    }

    /**
     * Resolves the record lazily in this order: the bundle, then the database, then
     * createQuestion. After that it is cached, so later calls skip all three sources.
     */
    @Override
    public Form_Insp getFormInsp() {
        if (formInsp == null) {
            if (formDef == null)
                formDef = getArguments().getParcelable(ARG_FORM_DEF);

            formInsp = getArguments().getParcelable(ARG_FORM_INSP);

            if (formInsp == null) {
                formInsp = getFormInspection(formDef);
                if (formInsp == null)
                    createQuestion();
            }
        }

        return formInsp;
    }

    public int getInspectionID()
    {
        // Read from the bundle once and cached; Bundle.getInt returns 0 when the key is absent.
        if (inspectionID == null)
            inspectionID = getArguments().getInt(BRItemListFragment.ARG_FORM_INSPECTION_ID);
        return inspectionID;
    }

    public int getSubElementID()
    {
        return getArguments().getInt(BRItemListFragment.ARG_FORM_SUB_ELEMENT_ID);
    }

    /**
     * Reports whether the Yes button inside the segmented control is selected, and false when the
     * layout has no such control.
     */
    protected boolean getYesNoValue(View fragmentView, int id)
    {
        boolean bAnswer = false;
        RadioGroup linearLayout = (RadioGroup) fragmentView.findViewById(R.id.yesNoSegmentedControl);
        if (linearLayout != null)
        {
            Button yesButton = linearLayout.findViewById(R.id.yesButton);
            bAnswer = yesButton.isSelected();
        }

        return bAnswer;
    }

    /**
     * Element types 12 through 19 and 21 count as violation questions; any other value, such as 20
     * or the default 3, does not.
     */
    protected boolean isViolationFragment()
    {
        boolean bRet;

        switch (elementType)
        {
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 21:
                bRet = true;
                break;
            default:
                bRet = false;
                break;
        }

        return bRet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The bundle must carry ARG_FORM_DEF, because its elementType is read at once.
            formDef = getArguments().getParcelable(ARG_FORM_DEF);
            elementType = formDef.elementType;

            formInsp = getArguments().getParcelable(ARG_FORM_INSP);
            subElementID = getArguments().getInt(ARG_FORM_SUB_ELEMENT_ID);

            // No createQuestion fallback runs here, so formInsp stays null when nothing is stored;
            // saveQuestion and getFormInsp handle that case later.
            if (formInsp == null)
                formInsp = getFormInspection(formDef);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header, label and switch setup share one try block, so a failure there is printed
        // and skips the rest of that setup, but the navigation buttons are still wired.
        if (mView != null) {
            try {
                setHeaderView(mView, R.id.header, formDef.header);
                setTextView(mView, R.id.tvLabel, formDef.elementString, formDef.requiredField);
                setViolationSwitch(mView);
            } catch (Exception e) {
                 e.printStackTrace();
            }
            ImageButton button = mView.findViewById(R.id.btnNext);
            if (button != null)
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BRItemActivity activity = (BRItemActivity) getActivity();
                        // A fragment that has been detached from its activity ignores the click.
                        if (activity != null) {
                            activity.nextPage();
                        }
                    }
                });

            button = mView.findViewById(R.id.btnPrevious);
            if (button != null)
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BRItemActivity activity = (BRItemActivity) getActivity();
                        if (activity != null) {
                            activity.prevPage();
                        }
                    }
                });
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Calling this will cause the onPrepareOptionsMenu to be called
        getActivity().invalidateOptionsMenu();
    }

    /**
     * For an existing record, updateSingleDatabaseRow's boolean result is treated as "row
     * existed", and false triggers an insert. With no record, createQuestion and checkViolation
     * build one, which is then inserted directly. Both paths set bViewed and the inspection ID
     * before writing.
     */
    public void saveQuestion() {
        boolean bExists = true;

        if (formInsp != null) {
            formInsp.bViewed = true;
            formInsp.InspectionNumberID = getInspectionID();
            checkViolation();

            // Determine if we need to add or update a record
            bExists = dbHelper.updateSingleDatabaseRow(Form_Insp.class, formInsp);
            if (!bExists)
                dbHelper.insertSingleDatabaseRowNoAppId(Form_Insp.class, formInsp);
        }
        else {
            createQuestion();
            checkViolation();
            if (formInsp != null) {
                formInsp.bViewed = true;
                formInsp.InspectionNumberID = getInspectionID();
                dbHelper.insertSingleDatabaseRowNoAppId(Form_Insp.class, formInsp);
            }
        }
    }

    /**
     * Throws when the view is null. A non-empty code reference becomes the button label. A click
     * with no reference shows a toast; otherwise the host activity opens a note with the reference
     * and the code text.
     */
    private void setCodeReference(View view, int id, final Form_Def formDef) throws Exception
    {
        if (view == null)
            throw new Exception("failed to lookup control");

        Button button = (Button)view.findViewById(id);
        if (button != null)
        {
            if (formDef.codeReference != null && !formDef.codeReference.isEmpty())
            {
                button.setText(formDef.codeReference);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                /* First check if at least the code reference is available */
                  if (formDef.codeReference == null || formDef.codeReference.isEmpty())
                  {
                      CommonUtils.makeShortToast(getActivity(), getString(R.string.no_code_reference_available_for_question));
                  }
                  else
                  {
                      BRItemActivity activity = (BRItemActivity)getActivity();
                      activity.startNoteActivity(formDef.codeReference, formDef.codeText);
                  }
                }
            });
        }
    }

    protected void setEditText(View view, int id, String text)
    {
        EditText editText = (EditText)view.findViewById(id);
        if (editText != null)
        {
            editText.setText(text);
        }
    }

    /**
     * Turns the header into a single scrolling marquee line that repeats 5 times. The focus
     * settings let the marquee run, and freezing the text keeps it across state restore. A null
     * view throws.
     */
    protected void setHeaderView(View view, int id, String text) throws Exception
    {
        if (view == null)
            throw new Exception("failed to lookup control");

        TextView tv = (TextView)view.findViewById(id);
        if (tv != null)
        {
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setMarqueeRepeatLimit(5);
            tv.setSingleLine();
            tv.setLines(1);
            tv.setHorizontallyScrolling(true);
            tv.setMovementMethod(new ScrollingMovementMethod());
            tv.setFocusable(true);
            tv.setFocusableInTouchMode(true);
            tv.setFreezesText(true);
            tv.setText(text);
        }
    }

    private void setViolationSwitch(View view)
    {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.llSelectionViolation);

        // Violation types show the switch row and others hide it. Each switch click saves at once.
        // The initial state comes from AnswerBoolean2 only when the definition is marked answered
        // and a record is loaded; otherwise it comes from defaultBoolean2.
        if (isViolationFragment())
        {
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
                Switch mySwitch = view.findViewById(R.id.violationSwitch);
                if (mySwitch != null) {
                    mySwitch.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            saveQuestion();
                        }
                    });

                    if (formDef.bAnswered && formInsp != null)
                    {
                        mySwitch.setChecked(formInsp.AnswerBoolean2);
                    }
                    else
                    {
                        mySwitch.setChecked(formDef.defaultBoolean2);
                    }
                }
            }
        }
        else
        {
            if (linearLayout != null)
            {
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Required questions get a red label, and the label can scroll when its text is long.
     */
    protected void setTextView(View view, int id, String text, boolean bRequired) throws Exception
    {
        TextView tv = (TextView)view.findViewById(id);
        if (tv != null)
        {
            tv.setText(text);
            if (bRequired)
                tv.setTextColor(Color.RED);
            tv.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    /**
     * Declares the two calls a question control provides: building its answer record and filling a
     * view from it.
     */
    public interface OnFragmentInteractionListener {
        void createQuestion();
        void setAnswer(View view);
    }
}
