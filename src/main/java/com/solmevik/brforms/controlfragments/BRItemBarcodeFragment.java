/*
 * Shows a read-only barcode answer with a scan button and turns it into a Form_Insp record for the
 * base BRItemFragment. onCreateView inflates the layout, records whether camera hardware exists,
 * fills the views through setAnswer and, when a camera exists, asks for the camera permission.
 * saveQuestion copies the field text into formInsp, creating the record through createQuestion
 * when none exists, and sets bAnswered from whether that text is non-empty.
 */
package com.solmevik.brforms.controlfragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.BRItemActivity;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.scanseries.scan.Scanner;
import com.solmevik.scanseries.util.CommonUtils;

public class BRItemBarcodeFragment extends BRItemFragment {
    /**
     * Set in onCreateView and read on each scan-button click; while false, the click shows a toast
     * instead of starting a camera scan.
     */
    boolean cameraHardwareIsAvailable = false;

    @Override
    public void clear() {
        // Helper exceptions are printed and swallowed so super.clear still runs. The label goes
        // back to the not-scanned text instead of an entry date.
        try {
            setEditText(mView, R.id.editAnswer, "");
            setTextView(mView, R.id.tvEntryLabel, getString(R.string.not_scanned), formDef.requiredField);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.clear();
    }

    @Override
    protected void createQuestion() {
        // Nothing is built while the view is absent. The true bAnswered set here is overwritten by
        // saveQuestion from the text.
        if (mView != null) {
            // Build the answer from the view contents
            formInsp = new Form_Insp();
            formInsp.ElementID = formDef.elementID;
            formInsp.SubElementID = getSubElementID();

            try {
                formInsp.AnswerString1 = getEditTextText(mView, R.id.editAnswer);
            } catch (Exception ex) {
                ex.printStackTrace(); // Just log this error
            }


            formInsp.bAnswered = true;
            formInsp.bViewed = true;
            formInsp.entryDate = CommonUtils.getUTCTimeStamp();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_britem_barcode, container, false);

        if (mView != null) {
            // If inflation gave null, the flag stays false and the method returns below without
            // asking for permission.
            cameraHardwareIsAvailable = Scanner.checkCameraHardware(getActivity());

            // Set answers to views
            setAnswer(mView);
        }
        if (!cameraHardwareIsAvailable) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // The request does not block: the view is returned at once, whether or not permission is
        // granted later.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted
            int MY_PERMISSIONS_REQUEST_CAMERA = 6;

            ActivityCompat.requestPermissions(this.requireActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);

            // MY_PERMISSIONS_REQUEST_CAMERA is an
            // app-defined int constant. The callback method gets the
            // result of the request.
        }

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void saveQuestion() {
        if (mView != null) {
            if (formInsp != null) {
                try {
                    formInsp.AnswerString1 = getEditTextText(mView, R.id.editAnswer);
                } catch (Exception ex) {
                    ex.printStackTrace(); // Just log this error
                }
            } else {
                // Build the answer from the view contents
                createQuestion();
            }

            // Recomputed after both branches, so empty text gives false even after createQuestion
            // set true; "ABC123" gives true.
            formInsp.bAnswered = formInsp.AnswerString1 != null && formInsp.AnswerString1.length() > 0;
        }

        super.saveQuestion();
    }

    public void setAnswer(View view) {
        TextView tv = view.findViewById(R.id.tvEntryLabel);
        if (tv != null && formInsp != null)
            tv.setText(CommonUtils.formatDateTimeToString(getActivity(), formInsp.entryDate));

        EditText et = view.findViewById(R.id.editAnswer);

        if (et != null) {
            // A stored answer wins over formDef.defaultString1 even when its text is empty.
            if (formInsp != null)
                et.setText(formInsp.AnswerString1);
            else
                et.setText(formDef.defaultString1);

            // No input type, a hidden keyboard and a disabled field leave the text changeable only
            // from code.
            et.setInputType(InputType.TYPE_NULL);
            CommonUtils.hideKeyboard(getActivity(), et);
            et.setEnabled(false);// Can't edit a barcode
        }

        ImageButton btn = view.findViewById(R.id.btnBarcode);
        if (btn != null) {
            // When Scanner.isXM5() is true the button becomes invisible, keeping its layout space;
            // its listener is still attached.
            if (Scanner.isXM5())
                btn.setVisibility(View.INVISIBLE);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cameraHardwareIsAvailable)
                        Scanner.acquireCameraScan(getActivity());
                    else
                        CommonUtils.makeLongToast((BRItemActivity) getActivity(), "You do not have a camera.");
                }
            });
        }
    }
}
