/*
 * Shows a yes/no question as two buttons in a segmented control and keeps the chosen value in a
 * Form_Insp answer record. onCreateView inflates the layout into the inherited mView. onResume
 * then wires the click handlers and shows the stored answer or the form definition's default. Each
 * click calls saveQuestion, which updates the record in place or builds a new one through
 * createQuestion before the base save runs. clear puts the buttons back to the default, and the
 * selection is shown with setSelected on the buttons.
 */
package com.solmevik.brforms.controlfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.scanseries.util.CommonUtils;

public class BRItemYesNoFragment extends BRItemFragment {

    /**
     * Resets the buttons to formDef.defaultBoolean1 rather than to a blank state. If the control
     * is absent from mView the buttons are left alone, but the base clear still runs.
     */
    @Override
    public void clear() {

        Button btnYes;
        Button btnNo;

        RadioGroup rbSegControl = mView.findViewById(R.id.yesNoSegmentedControl);

        if( rbSegControl != null){

            btnYes = rbSegControl.findViewById(R.id.yesButton);
            btnNo = rbSegControl.findViewById(R.id.noButton);

            if (formDef.defaultBoolean1) {
                btnYes.setSelected(true);
                btnNo.setSelected(false);
            } else {
                btnYes.setSelected(false);
                btnNo.setSelected(true);
            }
        }

        super.clear();
    }

    @Override
    protected void createQuestion(){
        // Builds a fresh record for this element and sub-element. If getYesNoValue throws, the
        // exception is only printed and AnswerBoolean1 keeps its initial value, yet the record is
        // still marked answered and viewed and gets a UTC entry time.
        this.formInsp = new Form_Insp();
        this.formInsp.ElementID = formDef.elementID;
        this.formInsp.SubElementID = getSubElementID();

        try {
            this.formInsp.AnswerBoolean1 = getYesNoValue(mView, R.id.yesNoSegmentedControl);
        }catch (Exception e){
            e.printStackTrace();
        }

        this.formInsp.bAnswered = true;
        this.formInsp.bViewed = true;
        this.formInsp.entryDate = CommonUtils.getUTCTimeStamp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_britem_yesno, container, false);

        // mView must be assigned before this call; the view handed back is whatever the base
        // onCreateView returns.
        return super.onCreateView(inflater, container,savedInstanceState);

    }

    @Override
    public void onResume() {

        super.onResume();
        // Handlers and the shown selection are applied again on every resume, after the base
        // onResume has run.
        setAnswer(mView);
        CommonUtils.hideKeyboard(getActivity());

    }

    @Override
    public void saveQuestion() {

        // An existing record is updated in place. Without one, createQuestion builds it, and
        // either way the base saveQuestion runs afterwards.
        if(this.formInsp != null){
            try {
                this.formInsp.AnswerBoolean1 = getYesNoValue(mView, R.id.yesNoSegmentedControl);
                // A table row's records exist before they are answered, so this is where they become answered.
                this.formInsp.bAnswered = true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else {
            createQuestion();
        }

        super.saveQuestion();
    }



    /**
     * An answered record decides which button is selected, and otherwise the definition default
     * does. Example: formInsp null and defaultBoolean1 false selects No and clears Yes.
     */
    public void setAnswer(View v) {

        Button btnYes;
        Button btnNo;

        RadioGroup rbSegControl = v.findViewById(R.id.yesNoSegmentedControl);
        if( rbSegControl != null ){

            btnYes = rbSegControl.findViewById(R.id.yesButton);
            btnNo = rbSegControl.findViewById(R.id.noButton);

            // A click selects the clicked button and clears the other.
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                btnYes.setSelected(true);
                btnNo.setSelected(false);
                // Every click saves at once, so the record follows the screen without a separate
                // save step.
                saveQuestion();
                }
            });
            // Listen for changes to the checked button.
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                btnYes.setSelected(false);
                btnNo.setSelected(true);
                saveQuestion();
                }
            });

            if (formInsp != null && formInsp.bAnswered) {
                if (formInsp.AnswerBoolean1) {
                    btnYes.setSelected(true);
                    btnNo.setSelected(false);
                } else {
                    btnYes.setSelected(false);
                    btnNo.setSelected(true);
                }
            } else {
                if (formDef.defaultBoolean1) {
                    btnYes.setSelected(true);
                    btnNo.setSelected(false);
                } else {
                    btnYes.setSelected(false);
                    btnNo.setSelected(true);
                }
            }
        }
    }
}
