/*
 * Free-text question screen that inflates its layout and fills the answer box from the saved
 * record or the definition's default. It saves on every key event and keeps the text in
 * AnswerString1, marking the question answered only when the text is non-empty. The base class
 * then handles persistence.
 */
package com.solmevik.brforms.controlfragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.scanseries.util.CommonUtils;

public class BRItemFreeEntryFragment extends BRItemFragment
{
    public BRItemFreeEntryFragment(){}

    @Override
    protected void createQuestion() {
        if(mView != null) {
            formInsp = new Form_Insp();
            formInsp.ElementID = formDef.elementID;
            formInsp.SubElementID = getSubElementID();
            try {
                formInsp.AnswerString1 = getEditTextText(mView, R.id.editAnswer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            formInsp.bAnswered = true;
            formInsp.bViewed = true;
            formInsp.entryDate = CommonUtils.getUTCTimeStamp();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_britem_free_entry, container, false);
        if (mView != null) {
            setAnswer(mView);
        }

        // The base call comes after mView is inflated and filled, because the base class uses
        // mView for the header, label and navigation.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void saveQuestion() {
        if(mView != null) {
            if(formInsp != null) {
                formInsp.bViewed = true;
                try {

                    formInsp.AnswerString1 = getEditTextText(mView, R.id.editAnswer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                createQuestion();
                if (formInsp != null)
                    formInsp.bViewed = true;
            }
            // Recomputed on every save, so erasing the text (for example, leaving "") marks the
            // question unanswered again.
            formInsp.bAnswered = (formInsp.AnswerString1 != null && formInsp.AnswerString1.length() > 0);
        }

        //CALL SUPER.SAVEQUESTION AFTER WE'RE DONE HERE.
        super.saveQuestion();
    }

    @Override
    public void clear() {
        EditText text = mView.findViewById(R.id.editAnswer);
        if(text != null) {
            text.setText(formDef.defaultString1);
        }
        super.clear();
    }

    public void setAnswer(View mView) {

        EditText answerEdit = mView.findViewById(R.id.editAnswer);
        if(answerEdit != null)
        {
            // onKey fires for both key down and key up, so each keystroke saves twice; returning
            // false lets the EditText still handle the key.
            answerEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    saveQuestion();
                    return false;
                }
            });
            if (formInsp != null){
                answerEdit.setText(formInsp.AnswerString1);
            } else {
                answerEdit.setText(formDef.defaultString1);
            }
            // Opens the soft keyboard on the answer box as soon as the question is shown.
            CommonUtils.showKeyboard(this.getActivity(), answerEdit);
        }
    }
}
