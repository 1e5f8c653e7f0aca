/*
 * Shows one form's detail screen, where a user names an inspection for that form, can link it
 * either to a building or to an inspection from another scan app, and then saves it. onCreate
 * reads the form and any inspection record named by the intent, then updateLink(false) copies the
 * record's link into the linked* fields and sets the buttons and label. The link buttons open
 * picker activities; their results return through onActivityResult, which fills the linked* fields
 * and calls updateLink(true) to push them into the record. Saving runs populateFormRecord to copy
 * fields and edit boxes into inspectionMainRecord, writes that row and any InspectionLink row, and
 * hands the IDs back in the result intent. The two links exclude each other: picking or loading
 * one zeroes the other's ID.
 */
package com.solmevik.brforms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmevik.ScanSeries.R;
import com.solmevik.brforms.api.InspectionLink;
import com.solmevik.brforms.db.BRFormsDBHelper;
import com.solmevik.brforms.db.FormListEntry;
import com.solmevik.brforms.db.GenericDBHelper;
import com.solmevik.brforms.db.InspectionMainRecords;
import com.solmevik.brforms.db.SharedDBHelper;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * An activity representing a single Form detail screen.
 */
public class BRFormDetailActivity extends BRActivity
{

     //region REQUEST_CODES
    private static final int BUILDING_LINK_REQUEST = 1;
    /**
     * Request codes given to startActivityForResult; onActivityResult switches on them to tell a
     * building pick (1) from an inspection pick (7), so the two values must stay distinct.
     */
    private static final int INSPECTION_LINK_REQUEST = 7;
    //endregion

    //region Private Fields
    private EditText editTextFormTitle;
    private EditText editTextFormIdentifier;
    private Button btnLinkBuilding;
    private Button btnLinkInspection;
    private TextView textViewFormTitle;
    private TextView textViewFormVersionAndID;
    private TextView textViewSelectedBuilding;
    private TextView textViewBuildingName; //Label for the editTextFormTitle
    private TextView textViewIdentifier; //Label for the FormIdentifier
    /**
     * Building chosen directly through the building picker; 0 means no building link. It is set to
     * 0 each time an inspection link is picked or loaded.
     */
    private int linkedBuildingID = 0;
    /**
     * ID of an inspection in another scan app; 0 means none. It is parsed from the record's
     * InspectionLinkID string, which must therefore be decimal digits or empty.
     */
    private int linkedInspectionID = 0;
    /**
     * Short app code, either from getAppID (such as F1) or from the inspection picker's result; it
     * is copied into the record and into the InspectionLink row.
     */
    private String inspectionLinkAppId = "";
    private String linkedBuildingName = "";
    /**
     * Building ID of the linked inspection, kept as text because the inspection picker returns it
     * as a string. It is parsed with Integer.parseInt whenever an inspection link is active, so it
     * must be numeric then.
     */
    private String linkedInspectionBuildingID = "";
    /**
     * Cached InspectionLink row for this inspection, loaded in updateLink(false); saveFormData
     * uses it to decide between inserting and updating.
     */
    private InspectionLink inspectionLink;
    //endregion

    //region Protected Fields
    protected InspectionMainRecords inspectionMainRecord;
    /**
     * Form definition matched by the intent's form ID and version. It is null when no row matched,
     * and onCreate then leaves every view field null.
     */
    protected FormListEntry formListEntry;
    //endregion

    //region Private Methods
    private FormListEntry getFormListEntry()
    {
        //region PARAM FORMLISTENTRY – We'll need the selected form
        Intent startingIntent = getIntent();
        // Missing extras default to 0, so the search then filters for form 0, version 0.
        Integer formId = startingIntent.getIntExtra("com.solmevik.brforms.EXTRA_FORM_ID", 0);
        Integer formVersion = startingIntent.getIntExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", 0);
        //endregion
        HashMap<String, Object> filterList = new HashMap<>();
        filterList.put("formID", formId);
        filterList.put("version", formVersion);
        // Both filters must match. If several rows match, the first in list order is used; null
        // comes back when the list is null or empty.
        List<?> formList = dbHelper.getDatabaseListMultiFilteredAnd(FormListEntry.class, filterList);
        FormListEntry formReturn = null;
        //Let's assume – for the time being – we only get one form from our search.
        if (formList != null && !formList.isEmpty())
        {
            formReturn = (FormListEntry) formList.get(0);
        }
        return formReturn;
    }

    /**
     * Returns the current identifier text, or an empty string when onCreate never bound the edit
     * box because the form was not found.
     */
    private String getInspectionIdentifier()
    {
        return editTextFormIdentifier != null ? editTextFormIdentifier.getText().toString() : "";
    }

    /**
     * Looks up the InspectionLink row whose formsinspectionid equals the inherited inspectionID
     * written as decimal text (15 becomes "15"). It first creates the table if the shared database
     * lacks it. Returns the first match, or null.
     */
    private InspectionLink getInspectionLink(String appId)
    {
        //Make sure if you have an appId that you incorporate that into the filter before you search.
        SharedDBHelper dbHelper = SharedDBHelper.createInstance(this);
        if (!dbHelper.tableExists(InspectionLink.class))
        {
            dbHelper.createTable(InspectionLink.class);
        }
        List<?> itemList = dbHelper.getDatabaseListFiltered(InspectionLink.class, "formsinspectionid", String.format("%d", inspectionID));
        if (itemList != null && !itemList.isEmpty())
        {
            return (InspectionLink) itemList.get(0);
        }
        return null;
    }

    private InspectionMainRecords getInspectionMainRecord()
    {
        //region PARAM INSPECTION ID – Try to grab it
        Intent startingIntent = getIntent();
        // Returns null when the intent carries no positive inspection ID or when no row matches.
        int id = startingIntent.getIntExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", 0);
        //endregion
        if (id > 0)
        {
            List<?> inspectionList = dbHelper.getDatabaseListFiltered(InspectionMainRecords.class, "InspectionNumberID", String.valueOf(id));
            if (inspectionList != null && !inspectionList.isEmpty())
            {
                return (InspectionMainRecords)inspectionList.get(0);
            }
        }
        return null;
    }


       /**
        * Same pattern as getInspectionIdentifier: an empty string when the title box was never
        * bound.
        */
       private String getInspectionTitle()
    {
        return editTextFormTitle != null ? editTextFormTitle.getText().toString() : "";
    }

    /**
     * Copies screen state into inspectionMainRecord before a check or a save. For a new inspection
     * (inherited inspectionID 0) it first swaps in a fresh record stamped with the current time.
     * Anything updateLink wrote into the old object is therefore dropped and rebuilt from the
     * linked* fields below.
     */
    private void populateFormRecord()
    {
        if (inspectionID == 0)
        {
            inspectionMainRecord = new InspectionMainRecords();
            inspectionMainRecord.StartDateTime = CommonUtils.getTimeStamp();
        }

        if (formListEntry != null)
        {
            // FormListEntry holds form ID and version as text. They must parse as integers here;
            // otherwise Integer.parseInt throws NumberFormatException.
            inspectionMainRecord.FormID = Integer.parseInt(formListEntry.FormID);
            inspectionMainRecord.Version = Integer.parseInt(formListEntry.Version);
        }

        inspectionMainRecord.InspectionIdentifier = getInspectionIdentifier();
        // The building fields come from the direct building link first. The inspection branch
        // below replaces LinkBuildingID with the linked inspection's building.
        inspectionMainRecord.LinkBuildingID = getBuildingID();
        inspectionMainRecord.LinkBuildingName = getBuildingName();
        if (linkedInspectionID > 0)
        {
            inspectionMainRecord.InspectionLinkID = String.format("%d", linkedInspectionID);
            inspectionMainRecord.InspectionLinkAppID = inspectionLinkAppId; //App id of the linked inspection – Needed if linking to an INSPECTION
            // linkedInspectionBuildingID must be numeric here; "12", for example, gives
            // LinkBuildingID 12.
            inspectionMainRecord.LinkBuildingID = Integer.parseInt(linkedInspectionBuildingID);
        }
        inspectionMainRecord.Title = getInspectionTitle();
    }

    /**
     * Back and home both end here. An existing inspection is saved only if verifyFormData passes;
     * otherwise a toast names the two field labels and the screen stays open. A new inspection
     * closes with no save and no result set, because only the start-form action reaches the insert
     * path.
     */
    private void saveAndClose()
    {
        if (inspectionID > 0)
        {
            if (verifyFormData())
            {
                Intent resultsIntent = saveFormData();
                setResult(RESULT_OK, resultsIntent);
                finish();
            } else
            {
                CommonUtils.makeShortToast(this, String.format(getString(R.string.form_detail_information_not_complete), textViewBuildingName.getText(), textViewIdentifier.getText()));
            }
        } else
        {
            finish();
        }
    }

    /**
     * Saves the inspection and builds the result intent. It populates the record and fills a blank
     * title or identifier from building-based string resources when a link exists. It then updates
     * the row if inspectionID is positive, or inserts it and adopts the new row's
     * InspectionNumberID. The insert must happen before the link row is written so that
     * formsinspectionid carries the real ID.
     */
    private Intent saveFormData()
    {
        Intent intentResult = new Intent();
        populateFormRecord();
        String title = inspectionMainRecord.Title;
        String identifier = inspectionMainRecord.InspectionIdentifier;

        if ((title == null || title.isEmpty()) && (linkedBuildingID > 0 || linkedInspectionID > 0))
        {
            // With LinkBuildingID 12, the title becomes the building_brforms_title pattern filled
            // with 12. A blank title with no link stays blank.
            title = String.format(getString(R.string.building_brforms_title), inspectionMainRecord.LinkBuildingID);
            inspectionMainRecord.Title = title;
        }
        if ((identifier == null || identifier.isEmpty()) && (linkedBuildingID > 0 || linkedInspectionID > 0))
        {
            identifier = String.format(getString(R.string.building_brforms_identifier), inspectionMainRecord.LinkBuildingID);
            inspectionMainRecord.InspectionIdentifier = identifier;
        }

        GenericDBHelper formsDbHelper = BRFormsDBHelper.createInstance(this);
        if (inspectionID > 0)
        {
            formsDbHelper.updateSingleDatabaseRow(InspectionMainRecords.class, inspectionMainRecord);
        } else
        {
            // If the insert returns null, inspectionID stays 0 and the link row below gets
            // formsinspectionid "0".
            InspectionMainRecords insertedRecord = formsDbHelper.insertSingleDatabaseRowNoAppId(InspectionMainRecords.class, inspectionMainRecord);
            if (insertedRecord != null)
            {
                inspectionID = insertedRecord.InspectionNumberID;
            }
        }

        // Only an inspection link gets a shared InspectionLink row; a building link is stored only
        // in the main record.
        if (linkedInspectionID > 0)
        {
            SharedDBHelper sharedDbHelper = SharedDBHelper.createInstance(this);
            if (!sharedDbHelper.tableExists(InspectionLink.class))
            {
                sharedDbHelper.createTable(InspectionLink.class);
            }
            // The cached row from updateLink(false) decides between update and insert, so a link
            // that was already loaded is rewritten in place and not inserted a second time.
            if (inspectionLink == null)
            {
                inspectionLink = new InspectionLink();
                inspectionLink.appId = inspectionLinkAppId;
                inspectionLink.formsinspectionid = String.format("%d", inspectionID);
                inspectionLink.scanseriesinspectionid = String.format("%d", linkedInspectionID);
                sharedDbHelper.insertSingleDatabaseRowNoAppId(InspectionLink.class, inspectionLink);
            } else
            {
                inspectionLink.appId = inspectionLinkAppId;
                inspectionLink.formsinspectionid = String.format("%d", inspectionID);
                inspectionLink.scanseriesinspectionid = String.format("%d", linkedInspectionID);
                sharedDbHelper.updateSingleDatabaseRow(InspectionLink.class, inspectionLink);
            }
        }

        // formID and version are the inherited fields, not the intent extras read in
        // getFormListEntry. formListEntry must be non-null here, or the EXTRA_FORM_NAME line
        // throws.
        intentResult.putExtra("com.solmevik.brforms.EXTRA_FORM_ID", formID);
        intentResult.putExtra("com.solmevik.brforms.EXTRA_FORM_VERSION", version);
        intentResult.putExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", inspectionMainRecord.InspectionNumberID);
        intentResult.putExtra("com.solmevik.brforms.EXTRA_FORM_NAME", formListEntry.Title);
        intentResult.putExtra("com.solmevik.brforms.EXTRA_FORM_TITLE", inspectionMainRecord.Title);
        return intentResult;
    }

    private void startInspectionLinkActivity(String appId)
    {
        // Opens the inspection picker for one app. The chosen display name goes out as EXTRA_APPID
        // and its code from getAppID as EXTRA_APPLICATION_TYPE. The code is also kept in
        // inspectionLinkAppId until the picker's result overwrites it. The building extra is the
        // direct building link, which is 0 when none is set.
        Intent inspectionLinkIntent = new Intent(this, BRLinkInspectionActivity.class);
        inspectionLinkIntent.putExtra(BRLinkInspectionActivity.EXTRA_APPID, appId);
        inspectionLinkAppId = getAppID(appId);
        inspectionLinkIntent.putExtra(BRLinkInspectionActivity.EXTRA_APPLICATION_TYPE, inspectionLinkAppId);
        inspectionLinkIntent.putExtra(BRLinkInspectionActivity.EXTRA_BUILDING_ID, getBuildingID()); //We need to FILTER our search by BuildingId.
        startActivityForResult(inspectionLinkIntent, INSPECTION_LINK_REQUEST);
    }

    private void unlinkBuilding()
    {
        // Asks for confirmation before dropping the building link. On yes, it resets the label and
        // buttons to their unlinked text, zeroes the building and inspection IDs and the name, and
        // writes the record at once through the inherited dbHelper instead of waiting for a save.
        // Cancel changes nothing.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The button label doubles as link state: the click handlers set in
                        // updateLink compare it with link_building, so it must be reset here for
                        // the next click to start linking.
                        textViewSelectedBuilding.setText(R.string.inspection_not_linked);
                        if (btnLinkBuilding != null)
                        {
                            btnLinkBuilding.setText(R.string.link_building);
                        }
                        if (btnLinkInspection != null)
                        {
                            btnLinkInspection.setEnabled(true);
                            btnLinkInspection.setText(R.string.link_inspection);
                        }
                        inspectionMainRecord.LinkBuildingID = 0;
                        linkedBuildingID = 0;
                        linkedBuildingName = "";
                        linkedInspectionID = 0;
                        dbHelper.updateSingleDatabaseRow(InspectionMainRecords.class, inspectionMainRecord);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String yesLabel = getResources().getText(R.string.yes).toString();
        String cancelLabel = getResources().getText(R.string.cancel).toString();
        builder.setMessage(getString(R.string.sure_unlink_building)).setPositiveButton(yesLabel, dialogClickListener)
                .setNegativeButton(cancelLabel, dialogClickListener).show();
    }

    private void unlinkInspection()
    {
        // Same confirmation flow as unlinkBuilding. It also clears the record's InspectionLinkID,
        // so a later updateLink(false) will not restore the link, and then passes the inspection
        // number to removeLink on a BRConnectActivity instance.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        textViewSelectedBuilding.setText(R.string.inspection_not_linked);
                        if (btnLinkInspection != null)
                        {
                            btnLinkInspection.setText(R.string.link_inspection);
                        }
                        if (btnLinkBuilding != null)
                        {
                            // Re-enables the building button, which updateLink disables while an
                            // inspection link is shown.
                            btnLinkBuilding.setEnabled(true);
                            btnLinkBuilding.setText(R.string.link_building);
                        }
                        inspectionMainRecord.LinkBuildingID = 0;
                        inspectionMainRecord.InspectionLinkID = "";
                        linkedBuildingID = 0;
                        linkedBuildingName = "";
                        linkedInspectionID = 0;
                        dbHelper.updateSingleDatabaseRow(InspectionMainRecords.class, inspectionMainRecord);
                        BRConnectActivity connectActivity = new BRConnectActivity();
                        connectActivity.removeLink(inspectionMainRecord.InspectionNumberID);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String yesLabel = getResources().getText(R.string.yes).toString();
        String cancelLabel = getResources().getText(R.string.cancel).toString();
        builder.setMessage(getString(R.string.sure_unlink_inspection)).setPositiveButton(yesLabel, dialogClickListener)
                .setNegativeButton(cancelLabel, dialogClickListener).show();
    }

    /**
     * The flag sets the direction. With true it pushes the linked* fields into the record, which
     * is used after a picker returns. With false it pulls the record into the fields, which is
     * used once from onCreate. Either way the label, buttons and click handlers are then
     * refreshed.
     */
    private void updateLink(boolean useInspectionMainRecord)
    {
        //region LINK LOGIC
        //This method does several things.
        //First it will update our InspectionMainRecord – In case it's blank due to load error.
        //Second it will update our textViewBuilding's text, if needed
        //Third it activates the Link Inspection button, if it's not linked.
        //Fourth it deactivates the Link Building button, if Link Inspection has been activated.
        //Fifth, in case of value shift, we are going to pop our title and identifier in as needed.
        //endregion
        //Update our Record, in case we need them – But only if we need to.  InspectionMainRecord has precedence
        if (useInspectionMainRecord)
        {
            //Using our InspectionMainRecord – if we have one.  One will be created if there isn't one
            //Set our Link fields and Link ID fields so everything pops as needed.
            if (inspectionMainRecord == null)
            {
                inspectionMainRecord = new InspectionMainRecords();
            }
            // LinkBuildingID is taken from the direct link first, so with only an inspection link
            // it is 0 until the branch below sets the inspection's building.
            inspectionMainRecord.LinkBuildingID = linkedBuildingID;
            if (linkedBuildingID > 0)
            {
                inspectionMainRecord.LinkBuildingName = linkedBuildingName;
            }
            // linkedInspectionID 42, for example, gives "42". With 0 the else branch blanks it, so
            // an empty string marks "no inspection link" when updateLink(false) reads it back.
            inspectionMainRecord.InspectionLinkID = String.format("%d", linkedInspectionID);
            if (linkedInspectionID > 0)
            {
                inspectionMainRecord.LinkBuildingName = linkedBuildingName;
                inspectionMainRecord.LinkBuildingID = Integer.parseInt(linkedInspectionBuildingID);
            } else
            {
                inspectionMainRecord.InspectionLinkAppID = "";
                inspectionMainRecord.InspectionLinkID = "";
            }
            // This runs in both branches, so the record carries inspectionLinkAppId even when no
            // inspection is linked.
            inspectionMainRecord.InspectionLinkAppID = inspectionLinkAppId; //Gonna store it in MainRecord just in case we need it.
        } else
        {
            if (inspectionMainRecord != null)
            {
                // Pull direction: the record's values replace the fields. A non-empty
                // InspectionLinkID takes precedence and zeroes the building ID, so only one link
                // is active. Integer.parseInt throws on non-numeric text.
                linkedBuildingID = inspectionMainRecord.LinkBuildingID;
                linkedBuildingName = inspectionMainRecord.LinkBuildingName;
                String inspectionLinkId = inspectionMainRecord.InspectionLinkID;
                if (inspectionLinkId != null && !inspectionLinkId.isEmpty())
                {
                    linkedInspectionID = Integer.parseInt(inspectionMainRecord.InspectionLinkID);
                    linkedBuildingID = 0;
                }
                //Store this in case we get a buildingId from fooling around with other inspections
                linkedInspectionBuildingID = String.format("%d", inspectionMainRecord.LinkBuildingID);
                // Loads the cached InspectionLink for this inspection. It supplies the app label
                // below and is used later by saveFormData.
                inspectionLink = getInspectionLink(inspectionMainRecord.InspectionLinkAppID);
            }
        }
        // The refresh is skipped when the views were never bound (form not found) or when no
        // record exists, as with a new inspection opened without an inspection ID.
        if (textViewSelectedBuilding != null && inspectionMainRecord != null)
        {
            if (linkedBuildingID > 0 || linkedInspectionID > 0)
            {
                // Building "Main Hall" with ID 12, for example, shows as "Main Hall (12)".
                textViewSelectedBuilding.setText(String.format("%s (%s)", inspectionMainRecord.LinkBuildingName, inspectionMainRecord.LinkBuildingID));
                if (btnLinkBuilding != null)
                {
                    btnLinkBuilding.setText(R.string.unlink_building);
                }
                // While any link is shown the inspection button is disabled; the block below
                // re-enables it if the link is an inspection.
                btnLinkInspection.setEnabled(false);
                btnLinkBuilding.setEnabled(true);
            } else
            {
                textViewSelectedBuilding.setText(getString(R.string.inspection_not_linked));
                if (btnLinkBuilding != null)
                {
                    btnLinkBuilding.setText(getString(R.string.link_building));
                }
            }
            String inspectionLinkId = inspectionMainRecord.InspectionLinkID;
            if (inspectionLinkId != null && !inspectionLinkId.isEmpty())
            {
                linkedInspectionID = Integer.parseInt(inspectionMainRecord.InspectionLinkID);
                inspectionLinkAppId = inspectionMainRecord.InspectionLinkAppID;
            }

            // An app label is added when an inspection is linked, or when a cached InspectionLink
            // with a non-empty scanseriesinspectionid sits alongside a building link. App id F1,
            // for example, turns the text into "Main Hall (12, name mapped to F1)". An unknown id
            // gives an empty label, and a null id makes the String switch in getAppType throw.
            if (linkedInspectionID > 0 || (inspectionLink != null && linkedBuildingID > 0 && !inspectionLink.scanseriesinspectionid.isEmpty()))
            {
                textViewSelectedBuilding.setText(String.format("%s (%s, %s)", inspectionMainRecord.LinkBuildingName, inspectionMainRecord.LinkBuildingID,
                        getAppType(linkedInspectionID > 0 ? inspectionMainRecord.InspectionLinkAppID : inspectionLink.appId)));
                if (btnLinkInspection != null)
                {
                    btnLinkInspection.setText(R.string.unlink_inspection);
                }
                // With an inspection link shown, the building button is locked, so the inspection
                // must be unlinked first.
                btnLinkBuilding.setEnabled(false);
                btnLinkInspection.setEnabled(true);
            } else
            {
                if (linkedInspectionID == 0 && linkedBuildingID == 0)
                {
                    textViewSelectedBuilding.setText(R.string.not_linked);
                }
                if (btnLinkInspection != null)
                {
                    btnLinkInspection.setText(R.string.link_inspection);
                }
                btnLinkInspection.setEnabled(true);
            }
        }
        if (btnLinkBuilding != null)
        {
            // Handlers are reattached on every call. Each one reads the button's current label to
            // choose between linking and unlinking, so the labels must match the link_building and
            // link_inspection resources exactly.
            btnLinkBuilding.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CharSequence buttonText = ((Button) v).getText();
                    String buttonTitle = getString(R.string.link_building);
                    if (buttonText.equals(buttonTitle))
                    {
                        startBuildingLinkActivity();
                    } else
                    {
                        unlinkBuilding();
                    }
                }
            });
        }
        if (btnLinkInspection != null)
        {
            btnLinkInspection.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CharSequence buttonText = ((Button) v).getText();
                    if (buttonText.equals(getString(R.string.link_inspection)))
                    {
                        linkInspection();
                    } else
                    {
                        unlinkInspection();
                    }
                }
            });
        }
        if (linkedBuildingID > 0 || linkedInspectionID > 0)
        {
            //region Update Title and Identifier as needed
            if (editTextFormIdentifier.getText() != null && editTextFormIdentifier.getText().length() > 0)
            {
                // An identifier that contains BLDID gets the building ID appended, so "BLDID-"
                // with building 12 becomes "BLDID-12". The inspection branch uses the record's
                // LinkBuildingID, which holds the inspection's building. Any other non-empty text
                // is replaced by "Building: 12".
                if (editTextFormIdentifier.getText().toString().contains("BLDID"))
                {
                    String idSource = editTextFormIdentifier.getText().toString();
                    if (linkedBuildingID > 0)
                    {
                        editTextFormIdentifier.setText(String.format("%s%d", idSource, linkedBuildingID));
                    }
                    if (linkedInspectionID > 0)
                    {
                        editTextFormIdentifier.setText(String.format("%s%d", idSource, inspectionMainRecord.LinkBuildingID));
                    }
                } else
                {
                    editTextFormIdentifier.setText(String.format("Building: %d", inspectionMainRecord.LinkBuildingID));
                }
            } else
            {
                // When the box is empty, the stored identifier is used; if that is blank too, one
                // is built from the building ID.
                if (inspectionMainRecord.InspectionIdentifier == null || inspectionMainRecord.InspectionIdentifier.isEmpty())
                {
                    inspectionMainRecord.InspectionIdentifier = String.format("Building: %d", inspectionMainRecord.LinkBuildingID);
                }
                editTextFormIdentifier.setText(inspectionMainRecord.InspectionIdentifier);
            }
            // While a link exists the title is always overwritten, for example with "Building-12",
            // replacing any typed title.
            inspectionMainRecord.Title = String.format("Building-%d", inspectionMainRecord.LinkBuildingID);
            editTextFormTitle.setText(inspectionMainRecord.Title);
            //endregion
        }
    }

    private boolean verifyFormData()
    {
        // The record is populated first, so the check applies to what would be saved. It passes
        // when both identifier and title are non-empty, or otherwise when LinkBuildingID is
        // positive (an inspection link also sets it), since saveFormData can then derive the
        // blanks. Example: empty title, identifier "A1" and building 12 passes; the same with no
        // link fails.
        populateFormRecord();
        if (inspectionMainRecord != null)
        {
            String identifier = inspectionMainRecord.InspectionIdentifier;
            String title = inspectionMainRecord.Title;
            if ((identifier != null && !identifier.isEmpty()) && (title != null && !title.isEmpty()))
            {
                return true;
            } else
            {
                return inspectionMainRecord.LinkBuildingID > 0;
            }
        }
        return false;
    }
    //endregion

    //region Public Methods
    /**
     *  Link our Inspection – Whatever inspection it may be
     */
    public void linkInspection()
    {
        // Shows a chooser listing six scan app names. Picking one passes its display name to
        // startInspectionLinkActivity, where getAppID must recognise the name or the app code
        // becomes empty. Cancel only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(com.solmevik.scanseries.R.drawable.ic_launcher);
        builder.setTitle(R.string.select_app);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_selectable_list_item);
        arrayAdapter.add("FireScan");
        arrayAdapter.add("SafetyScan");
        arrayAdapter.add("SprinklerScan");
        arrayAdapter.add("SuppressionScan");
        arrayAdapter.add("SecurityScan");
        arrayAdapter.add("HVACScan");

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String strName = arrayAdapter.getItem(which);
                startInspectionLinkActivity(strName);
            }
        });
        builder.show();
    }

    /**
     * A result is ignored unless it is RESULT_OK with data. A building pick clears the inspection
     * ID and an inspection pick clears the building ID; updateLink(true) then pushes them into the
     * record. Nothing reaches the database until a save.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case BUILDING_LINK_REQUEST:
                if (resultCode == RESULT_OK)
                {
                    if (data != null)
                    {
                        linkedInspectionID = 0;
                        linkedBuildingID = data.getIntExtra(BRLinkBuildingActivity.EXTRA_BUILDING_ID, 0);
                        // getStringExtra returns null when the picker sent no name.
                        linkedBuildingName = data.getStringExtra(BRLinkBuildingActivity.EXTRA_BUILDING_NAME);
                        updateLink(true);
                    }
                }
                break;

            case INSPECTION_LINK_REQUEST:
                if (resultCode == RESULT_OK)
                {
                    if (data != null)
                    {
                        linkedBuildingID = 0;
                        linkedInspectionID = data.getIntExtra(BRLinkInspectionActivity.EXTRA_INSPECTION_ID, 0);
                        linkedBuildingName = data.getStringExtra(BRLinkInspectionActivity.EXTRA_BUILDING_NAME);
                        // The building ID arrives as a string extra and updateLink(true) parses
                        // it, so a missing or non-numeric value throws there.
                        linkedInspectionBuildingID = data.getStringExtra(BRLinkInspectionActivity.EXTRA_BUILDING_ID);
                        inspectionLinkAppId = data.getStringExtra(BRLinkInspectionActivity.EXTRA_APPID);
                        updateLink(true);
                    }
                }
                break;
        }
    }

    /**
     * Loads the form and the record before binding views. Every view lookup sits inside the
     * formListEntry check, so when the form is not found the fields stay null and only a toast is
     * shown. updateLink(false) runs before the boxes are filled, so for an existing inspection the
     * record's stored title and identifier land in them last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_detail);

          formListEntry = getFormListEntry();
        inspectionMainRecord = getInspectionMainRecord();
        if (formListEntry != null)
        {
            // Grab our Text Views
            textViewFormTitle = (TextView) findViewById(R.id.textViewFormName);
            textViewFormVersionAndID = (TextView) findViewById(R.id.textViewFormVersionAndID);
            textViewSelectedBuilding = (TextView) findViewById(R.id.textViewSelectedBuilding);
            btnLinkBuilding = (Button) findViewById(R.id.btnLinkBuilding);
            btnLinkInspection = (Button) findViewById(R.id.btnLinkInspection);
            textViewBuildingName = (TextView) findViewById(R.id.textViewBuildingName);
            textViewIdentifier = (TextView) findViewById(R.id.textViewIdentifier);
            if (textViewBuildingName != null) { textViewBuildingName.setText(formListEntry.InspectionTitleLabel); }
            if (textViewIdentifier != null) { textViewIdentifier.setText(formListEntry.InspectionIdentifierLabel); }

            editTextFormTitle = (EditText) findViewById(R.id.editTextBuildingName);
            editTextFormIdentifier = (EditText) findViewById(R.id.editTextIdentifier);
            if (textViewFormTitle != null)
            {
                textViewFormTitle.setText(formListEntry.Title);
            }
            if (textViewFormVersionAndID != null)
            {
                textViewFormVersionAndID.setText(getString(R.string.formid_and_version, formListEntry.FormID, formListEntry.Version));
            }
            //region LINK LOGIC
            //Initially we update our building from the inspectionMainRecord – if present
            updateLink(false);
            //endregion

            //Our ID was read in from through the intent.
            //If our ID is > 0 then we have an existing inspection and we update the values like Identifier and Title
            if (editTextFormTitle != null && inspectionID > 0)
            {
                // For a positive inspectionID the record must have loaded, or this line throws.
                editTextFormTitle.setText(inspectionMainRecord.Title);
            }
            if (editTextFormIdentifier != null)
            {
                if (inspectionID == 0)
                {
                    //New inspection: prefill the identifier with the form's prefix, if it has one
                    String strPrefix = formListEntry.InspectionIdentifierPrefix;
                    if (strPrefix != null && !strPrefix.isEmpty())
                    {
                        editTextFormIdentifier.setText(formListEntry.InspectionIdentifierPrefix);
                    }
                } else
                {
                    editTextFormIdentifier.setText(inspectionMainRecord.InspectionIdentifier);
                }
            }
        } else
        {
            CommonUtils.makeShortToast(this, "Form not found!");
        }
    }

    /**
     * For an existing inspection the start-form action is removed, so that inspection is saved
     * only through back or home, via saveAndClose.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_form_detail, menu);
        if (inspectionID > 0)
        {
            menu.removeItem(R.id.action_start_form);
        }
        return true;
    }

    /**
     * Consumes the back key and sends it through saveAndClose, so an existing inspection that
     * fails verification keeps the screen open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                saveAndClose();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The start-form action checks and saves new and existing inspections alike, then returns the
     * result. Home goes through saveAndClose, the same as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_start_form)
        {
            if (verifyFormData())
            {
                Intent resultsIntent = saveFormData();
                //region Dismiss Screen
                setResult(RESULT_OK, resultsIntent);
                finish();
                //endregion
            } else
            {
                CommonUtils.makeShortToast(this, String.format(getString(R.string.form_detail_information_not_complete), textViewBuildingName.getText(), textViewIdentifier.getText()));
            }
            return true;
        } else if (id == android.R.id.home)
        {
            saveAndClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super runs for every request code, but only code 6 is handled here: a grant is just logged,
     * while a denial is logged and shown in a long toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 6: //Camera permission for the scanner
                // An empty grantResults array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.d("Permissions", "Request granted");
                } else
                {
                    Log.d("Permissions", "Denied!");
                    CommonUtils.makeLongToast(this, getString(R.string.permission_denied_camera_for_scanner));
                }
                break;
        }
    }

    /**
     * Opens the building picker with the inherited inspectionID as an extra; its result comes back
     * under BUILDING_LINK_REQUEST.
     */
    public void startBuildingLinkActivity()
    {
        Intent buildingLinkIntent = new Intent(this, BRLinkBuildingActivity.class);
        buildingLinkIntent.putExtra("com.solmevik.brforms.EXTRA_INSPECTION_ID", inspectionID);
        startActivityForResult(buildingLinkIntent, BUILDING_LINK_REQUEST);
    }
    //endregion

    //region Getters
    private String getAppID(String appType)
    {
        // Maps an app display name to its short code, such as the first chooser entry to F1. An
        // unknown name gives an empty string, and a null name makes the String switch throw
        // NullPointerException.
        String appId = "";
        switch (appType) {
            case "FireScan":
                appId = "F1";
                break;
            case "SprinklerScan":
                appId = "P1";
                break;
            case "SafetyScan":
                appId = "E1";
                break;
            case "SecurityScan":
                appId = "C1";
                break;
            case "SuppressionScan":
                appId = "S1";
                break;
            case "HVACScan":
                appId = "H1";
                break;
        }
        return appId;
    }
    private String getAppType(String appId)
    {
        // Inverse of getAppID, used here only to build the link label. Unknown codes give an empty
        // string, and a null code throws in the switch.
        String appType = "";
        switch (appId) {
            case "F1":
                appType = "FireScan";
                break;
            case "P1":
                appType = "SprinklerScan";
                break;
            case "E1":
                appType = "SafetyScan";
                break;
            case "C1":
                appType = "SecurityScan";
                break;
            case "S1":
                appType = "SuppressionScan";
                break;
            case "H1":
                appType = "HVACScan";
                break;
        }
        return appType;
    }


    private int getBuildingID()
    {
        // Returns only the direct building link, which is 0 while an inspection link is active;
        // populateFormRecord relies on this before overriding.
        return linkedBuildingID;
    }

    private String getBuildingName()
    {
        return linkedBuildingName;
    }
    //endregion

    @Override
    public void onBackPressed()
    {
        // Sends the system back action through saveAndClose, as onKeyDown does, so both back paths
        // apply the same checks.
        saveAndClose();
    }
}
