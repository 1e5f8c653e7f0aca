/*
 * Shows an image-entry question for one inspection element: a stored picture, an editable note and
 * a custom title. The note lives in formInsp.AnswerString2. The picture is looked up in the
 * ImageEntry table, either by a docdriveid key or by the inspection, form, element and sub-element
 * key set. Tapping the picture checks for camera hardware and two per-user permission preferences
 * before the host activity opens its image options. Saving copies the note into the record,
 * decides bAnswered from whether the note is empty, and then calls the base class's saveQuestion.
 */
package com.solmevik.brforms.controlfragments;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.BRItemActivity;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.Form_Insp;
import com.solmevik.brforms.db.GenericDBHelper;
import com.solmevik.brforms.db.ImageEntry;
import com.solmevik.scanseries.scan.Scanner;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

public class BRItemImageEntryFragment extends BRItemFragment {

    /**
     * Stays false until onCreateView asks Scanner.checkCameraHardware; the image click handler
     * reads it, so a tap that comes before view creation is refused.
     */
    boolean cameraHardwareIsAvailable = false;

    /**
     * Creates the ImageEntry table if needed so that the image queries in getImage and
     * getImageEntry have a table to read; setAnswer calls it before getImage.
     */
    private void createImageTable() {
        GenericDBHelper dbHelper = BRFormsDBHelper.createInstance(getActivity());
        if (!dbHelper.tableExists(ImageEntry.class))
            dbHelper.createTable(ImageEntry.class);
    }

    /**
     * Returns null when formInsp is null or when no ImageEntry row matches; otherwise decodes the
     * photo from the first matching row.
     */
    private Bitmap getImage() {
        if (formInsp != null) {
            Bitmap bitmap = null;
            ImageEntry item = null;
            List dataList = null;
            GenericDBHelper dbHelper = BRFormsDBHelper.createInstance(getActivity());
            HashMap<String, Object> map = new HashMap<String, Object>();

            // A non-empty AnswerString1 is used alone as the docdriveid filter; a null or empty
            // one, such as "", falls back to the four-column key set.
            if (formInsp.AnswerString1 != null && !formInsp.AnswerString1.isEmpty()) {
                map.put("docdriveid", formInsp.AnswerString1);
            } else {
                map.put("inspectionid", formInsp.InspectionNumberID);
                map.put("formid", formID);
                map.put("elementid", formInsp.ElementID);
                map.put("subelementid", formInsp.SubElementID);
            }

            // If several rows match, only the first is used.
            dataList = dbHelper.getDatabaseListMultiFilteredNoAppId(ImageEntry.class, map);
            if (dataList != null && dataList.size() > 0) {
                item = (ImageEntry)dataList.get(0);
                bitmap = item.getImagePhoto();
            }

            return bitmap;
        }
        else return null;
    }

    @Override
    public void clear()
    {
            // Resets the note to defaultString2 before the base class clears the rest.
            EditText editText = mView.findViewById(R.id.editAnswer);
            if (editText != null)
            {
                editText.setText(formDef.defaultString2);
            }
        super.clear();
    }

    /**
     * Replaces any current formInsp with a new record built from formDef.elementID, the bundle's
     * sub-element ID and the current note. It marks the record answered and viewed whatever the
     * note holds, and does not set InspectionNumberID. Nothing happens while mView is null.
     */
    @Override
    protected void createQuestion()
    {
        if (mView != null)
        {
            formInsp = new Form_Insp();
            formInsp.ElementID = formDef.elementID;
            formInsp.SubElementID = getSubElementID();

            try
            {
                formInsp.AnswerString2 = getEditTextText(mView, R.id.editAnswer);
            }
            catch (Exception e)
            {
               // A failed read is only printed, which leaves AnswerString2 null.
               e.printStackTrace();
            }

            formInsp.bAnswered = true;
            formInsp.bViewed = true;
            formInsp.entryDate = CommonUtils.getUTCTimeStamp();
        }
    }

    /**
     * Runs the same four-column query as getImage's fallback but ignores AnswerString1, and
     * returns the whole row instead of the bitmap; the result is null when formInsp is null or
     * nothing matches.
     */
    public ImageEntry getImageEntry()
    {
        ImageEntry item = null;
        if (formInsp != null)
        {
            GenericDBHelper dbHelper = BRFormsDBHelper.createInstance(getActivity());
            HashMap<String, Object> map = new HashMap<>();

            map.put("inspectionid", formInsp.InspectionNumberID);
            map.put("formid", formID);
            map.put("elementid", formInsp.ElementID);
            map.put("subelementid", formInsp.SubElementID);
            List dataList = dbHelper.getDatabaseListMultiFilteredNoAppId(ImageEntry.class, map);
            if (dataList != null && dataList.size() > 0)
                item = (ImageEntry)dataList.get(0);
            else
                item = null;
        }

        return item;
    }

    /**
     * setAnswer runs right after inflation, so formDef, and formInsp if used, must already be
     * loaded by this point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_britem_image_entry, container, false);
        if (mView != null) {
            cameraHardwareIsAvailable = Scanner.checkCameraHardware(getActivity());
            setAnswer(mView);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * An existing record gets a fresh note and timestamp; a missing one is built by
     * createQuestion. In both paths bAnswered is then recomputed from the note: for example, a
     * note of "" gives false and overrides the true set by createQuestion, while "ok" gives true.
     */
    @Override
    public void saveQuestion() {
        if (mView != null) {
            if (formInsp != null) {
                formInsp.bViewed = true;

                /* Update text answer */
                try {
                    formInsp.AnswerString2 = getEditTextText(mView, R.id.editAnswer);
                    formInsp.entryDate = CommonUtils.getUTCTimeStamp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
            {
                createQuestion();
                if (formInsp != null)
                    formInsp.bViewed = true;
            }
            // Mark as answered if a note was entered
            formInsp.bAnswered = formInsp.AnswerString2 != null && formInsp.AnswerString2.length() > 0;
        }
        // Runs even when mView is null, so the base save still happens without any view update.
        super.saveQuestion();
    }

    /**
     * Fills the note, title and image area of the given view and attaches the listeners that save
     * the note and start image capture.
     */
    public void setAnswer(View view)
    {
        TextView text = (TextView)view.findViewById(R.id.textTapHere);
        TextView tvHeader = (TextView)view.findViewById(R.id.tvCustomTitle);
        EditText editText = (EditText) view.findViewById(R.id.editAnswer);

        if (editText != null)
        {
            // Saves on every key event the note field receives; returning false lets the EditText
            // still process the key itself.
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    saveQuestion();
                    return false;
                }
            });

            // A loaded answer takes precedence over the definition's default note.
            if (formInsp != null)
            {
                editText.setText(formInsp.AnswerString2);
            }
            else
            {
                editText.setText(formDef.defaultString2);
            }
        }

        // A null or empty defaultOther1 blanks the title.
        if (tvHeader != null && formDef != null) {
            String title = formDef.defaultOther1;
            if (title != null && title.length() > 0) {
                tvHeader.setText(formDef.defaultOther1);
            }
            else
            {
                tvHeader.setText("");
            }
        }

        createImageTable();
        final ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
        // The tap label reads "update" when an image view exists and "add" otherwise.
        if (imageView != null) {
            text.setText(getActivity().getResources().getString(R.string.tap_here_to_update_image));
            Bitmap bitmap = getImage();
            if (bitmap != null)
            {
                imageView.setImageBitmap(bitmap);
            }

            // A tap is refused in this order: first a toast if there is no camera, then a dialog
            // unless both doc-drive flags are true. The flag keys are "<username>_" plus the
            // suffix; for user "u1" this gives "u1_preference_has_doc_drive_permissions". Flags
            // that are missing read as false.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String username = getBRSharedPreference("preference_username", "");
                    boolean hasDocDrivePermission = getBRSharedPreferenceBoolean(String.format("%s_%s", username, "preference_has_doc_drive_permissions"), false);
                    boolean hasDocDriveUploadPermission = getBRSharedPreferenceBoolean(String.format("%s_%s", username, "preference_has_doc_drive_upload_permissions"), false);

                    if (cameraHardwareIsAvailable == false) {
                        String message = "You do not have a camera.";
                        CommonUtils.makeLongToast((BRItemActivity)getActivity(), message);
                        return;
                    }

                    if ((hasDocDrivePermission == false) || (hasDocDriveUploadPermission == false)) {
                        String message = getString(R.string.you_must_have_docdrive_feature_enabled);
                        String title = getString(R.string.information);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setNegativeButton(R.string.ok, null);
                        builder.show();
                        return;
                    }
                    BRItemActivity brItemActivity = (BRItemActivity)getActivity();

                    // Hands over the current formInsp, which can still be null if no record was
                    // loaded or created.
                    brItemActivity.startImageOptionsDialog(formInsp);
                }
            });
        }
        else {
            text.setText(getActivity().getResources().getString(R.string.tap_here_to_add_image));
        }
    }

    /**
     * Works like getImageEntry() but takes the inspection ID from the argument, and the element
     * IDs from the passed record rather than the field. It logs those three IDs before querying.
     */
    public ImageEntry getImageEntry(int inspectionID, Form_Insp formInsp)
    {
        ImageEntry item = null;
        if (formInsp != null)
        {
            Log.d("getImageEntry", String.format("%d %d %d", formInsp.InspectionNumberID, formInsp.ElementID, formInsp.SubElementID));
            GenericDBHelper dbHelper = BRFormsDBHelper.createInstance(getActivity());
            HashMap<String, Object> map = new HashMap<String, Object>();

            map.put("inspectionid", inspectionID);
            map.put("formid", formID);
            map.put("elementid", formInsp.ElementID);
            map.put("subelementid", formInsp.SubElementID);
            List dataList = dbHelper.getDatabaseListMultiFilteredNoAppId(ImageEntry.class, map);
            if (dataList != null && dataList.size() > 0)
                item = (ImageEntry)dataList.get(0);
            else
                item = null;
        }

        return item;
    }


}
