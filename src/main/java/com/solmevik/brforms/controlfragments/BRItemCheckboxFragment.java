/*
 * Binds a single checkbox answer to a Form_Insp record: setAnswer shows the stored value or
 * formDef.defaultBoolean1, and saveQuestion copies the box state into AnswerBoolean1, building the
 * record through createQuestion the first time. Unlike the text-based items, an unchecked box
 * still counts as answered.
 */
package com.solmevik.brforms.controlfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.scanseries.util.CommonUtils;

public class BRItemCheckboxFragment extends BRItemFragment {
	@Override
	public void clear() {
        // mView is used without a null check, so clear needs a created view; it restores the
        // default, not false.
        CheckBox cb = mView.findViewById(R.id.checkbox);
        if (cb != null)
            cb.setChecked(formDef.defaultBoolean1);

		super.clear();
	}

	@Override
	protected void createQuestion() {
		// Build the answer from the view contents
		formInsp = new Form_Insp();
		formInsp.ElementID = formDef.elementID;
        formInsp.SubElementID = getSubElementID();

        try {
            // If reading the box throws, AnswerBoolean1 keeps whatever a new Form_Insp starts
            // with, while bAnswered is still set true.
            formInsp.AnswerBoolean1 = getCheckBoxBool(mView, R.id.checkbox);
        } catch (Exception ex) {
            ex.printStackTrace(); // Just log this error
        }

        formInsp.bAnswered = true;
		formInsp.bViewed = true;
		formInsp.entryDate = CommonUtils.getUTCTimeStamp();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_britem_checkbox, container, false);
        if (mView != null) {
            // Set answers to views
            setAnswer(mView);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checkbox has no input
        CommonUtils.hideKeyboard(getActivity());
    }

	@Override
	public void saveQuestion() {
        // mView is not checked here. If the read throws, both AnswerBoolean1 and bAnswered keep
        // their earlier values.
        if (formInsp != null) {
            try {
                formInsp.AnswerBoolean1 = getCheckBoxBool(mView, R.id.checkbox);
                formInsp.bAnswered = true;
            } catch (Exception ex) {
                ex.printStackTrace(); // Just log this error
            }
        } else {
            // Build the answer from the view contents
            createQuestion();
        }

		super.saveQuestion();
	}

	public void setAnswer(View view) {
		CheckBox cb = view.findViewById(R.id.checkbox);
		if (cb != null) {
			// A stored record not marked answered is shown with the default instead of its
			// AnswerBoolean1.
			if (formInsp != null && formInsp.bAnswered)
				cb.setChecked(formInsp.AnswerBoolean1);
			else
				cb.setChecked(formDef.defaultBoolean1);
		}
	}
}
