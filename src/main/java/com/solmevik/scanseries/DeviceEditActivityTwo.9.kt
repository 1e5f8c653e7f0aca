package com.solmevik.scanseries

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentUris
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.solmevik.scanseries.common.base.InspectDeviceBase
import com.solmevik.scanseries.db.Device
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.util.CommonUtils
import com.solmevik.scanseries.util.IntentIntegrator
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2

/**
 * This activity edits one device's inspection. Helper screens return values here by request code,
 * and every change is mirrored between the database and the inspection map.
 */
class DeviceEditActivityTwo : InspectDeviceBase(), c_2, i_2,
        DeviceEditFragmentTwo.OnListFragmentInteractionListener {

    /**
     * This is read when request 36 returns, so it must be set before the camera is launched.
     */
    private var mPhotoUri: Uri? = null

    private var size = 0

    /**
     * This is read in branches 17, 19 and 34 for non-English languages; using it before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var attributeTranslationType: TranslationAttributeType

    /**
     * Results are dispatched by request code. Each handler writes changed fields through
     * dbInspectHelper and mirrors them in the inspection map. The scanner parse below runs before,
     * and independently of, the request-code chain.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // =================================================
        // This is an external tap from the onscreen keypad
        // =================================================
        val scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
        if (scanResult != null && scanResult.contents != null) {
            Log.d("DeviceEdit", "itemScanned")

            // Only request code 49374 marks the scan as a barcode; any other parsed result reaches
            // itemScanned with isBarcode false.
            val isBarcode = requestCode == 49374
            val barcode = scanResult.contents
            val format = scanResult.formatName

            itemScanned(barcode, format, isBarcode)
        }

        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                val selectedDeviceType = intent!!.getStringExtra("com.solmevik.scanseries.common.DeviceEdit.SELECTEDDEVICETYPE")
                val scanNumber = intent.getStringExtra("com.solmevik.scanseries.ui.HorzScrollWithListMenuActivity.SCANNUMBER")

                // The test-count check applies only when a "Pump" becomes a different type; every
                // other change is applied directly.
                if (deviceType == "Pump" && deviceType != selectedDeviceType) {
                    var displayDlg = false
                    var testCount: Long = 0

                    // Ask before changing a pump that already has tests
                    if (scanNumber != null) {
                        // With no scan number the count stays 0, so the type changes without
                        // asking.
                        testCount = getPumpTestCount(scanNumber)
                        if (testCount > 0) {
                            displayDlg = true
                        }
                    }

                    if (displayDlg) {
                        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    changeDeviceType(selectedDeviceType)
                                }
                                DialogInterface.BUTTON_NEGATIVE -> {
                                    //No button clicked
                                }
                            }
                        }

                        val builder = AlertDialog.Builder(this)
                        val yes = resources.getText(R.string.yes).toString()
                        val no = resources.getText(R.string.no).toString()
                        val questionMsg = this.getString(R.string.pump_has_tests_delete_them_question)

                        builder.setMessage(questionMsg).setPositiveButton(yes, dialogClickListener)
                                .setNegativeButton(no, dialogClickListener).show()
                    } else {
                        changeDeviceType(selectedDeviceType)
                    }
                } else {
                    changeDeviceType(selectedDeviceType)
                }

                // AlertDialog.show() does not block, so when the dialog is shown this refresh runs
                // before the user answers, and a later "yes" changes the type afterwards.
                refreshCurrentInspection()
            }
        } else if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    val linkId = intent.getIntExtra("com.solmevik.ScanSeries.EXTRA_LINKID", -1)

                    // -1 is the default for a missing link id; in that case nothing is updated.
                    if (linkId > -1) {
                        val mainLayout = findViewById<View>(linkId) as LinearLayout

                        val tvSummaryText = mainLayout.findViewById<View>(R.id.tvEntryDetailRow) as TextView
                        val summary = intent.getStringExtra("com.solmevik.scanseries.ui.QuickEntrySummaryActivity.SUMMARY")
                        val floor = intent.getStringExtra("com.solmevik.scanseries.ui.QuickEntrySummaryActivity.FLOOR")
                        val location = intent.getStringExtra("com.solmevik.scanseries.ui.QuickEntrySummaryActivity.LOCATION")
                        val areaSuite = intent.getStringExtra("com.solmevik.scanseries.ui.QuickEntrySummaryActivity.AREASUITE")
                        val description = intent.getStringExtra("com.solmevik.scanseries.ui.QuickEntrySummaryActivity.DESCRIPTION")
                        val direction = intent.getStringExtra("com.solmevik.scanseries.ui.QuickEntrySummaryActivity.DIRECTION")

                        // Absent extras put null into the map. This branch updates only the
                        // in-memory map, with no dbInspectHelper call.
                        inspection.put("floor", floor)
                        inspection.put("location", location)
                        inspection.put("direction", direction)
                        inspection.put("description", description)
                        inspection.put("areasuite", areaSuite)

                        if (summary != null) {
                            tvSummaryText.text = summary
                        }

                        refreshCurrentInspection()

                        // Location fields changed, so the device list must reload before it is
                        // shown again.
                        DeviceListActivity.isDeviceListInvalidated = true
                    }
                }
            }
        } else if (requestCode == 26) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    val linkId = intent.getIntExtra("com.solmevik.ScanSeries.EXTRA_LINKID", -1)

                    if (linkId > -1) {
                        val header = intent.getStringExtra("com.solmevik.scanseries.ui.SystemActivity.EXTRA_SYSTEM_HEADER")
                        val riser = intent.getStringExtra("com.solmevik.scanseries.ui.SystemActivity.EXTRA_SYSTEM_RISER")
                        val type = intent.getStringExtra("com.solmevik.scanseries.ui.SystemActivity.EXTRA_SYSTEM_TYPE")

                        // Each of header, riser and type is stored only when present; a missing
                        // one keeps its previous value.
                        if (header != null) {
                            inspection.put("roomheader", header)
                        }

                        if (riser != null) {
                            inspection.put("protectedarea", riser)
                        }

                        if (type != null) {
                            inspection.put("systemtype", type)
                        }

                        val headerLayout = findViewById<View>(linkId) as LinearLayout
                        val tvSummaryText = headerLayout.findViewById<View>(R.id.tvEntryDetailRow) as TextView

                        // The order is header, type, riser, for example "H1", "Wet", "R2" gives
                        // "H1 Wet R2".
                        val summary = "$header $type $riser"

                        // When all three are empty, the row is cleared instead of showing two
                        // spaces.
                        if (header!!.isEmpty() && type!!.isEmpty() && riser!!.isEmpty()) {
                            tvSummaryText.text = ""
                        } else {
                            tvSummaryText.text = summary
                        }

                        refreshCurrentInspection()

                        DeviceListActivity.isDeviceListInvalidated = true
                    }
                }
            }
        } else if (requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {

                val text = intent!!.getStringExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TEXT")
                val field = intent.getStringExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_DB")
                val linkId = intent.getIntExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_CONTROLID", 0)
                val tableName = inspectionTableName

                // The is-checks make a missing or different view a no-op; the database write below
                // still happens.
                val layout = findViewById<View>(linkId)
                if (layout is LinearLayout) {
                    val tvEntryDetailRow = layout.findViewById<View>(R.id.tvEntryDetailRow)
                    if (tvEntryDetailRow is TextView) {
                        tvEntryDetailRow.text = text
                    }
                }

                dbInspectHelper.updateInspection(tableName, scanNumber, field, text)
                inspection.put(field, text)

                refreshCurrentInspection()
            }
        } else if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK) {
                val singleComboItem = intent?.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT")

                // The "none available" placeholder is never stored.
                if (singleComboItem != null && singleComboItem != getString(R.string.none_available)) {
                    val targetAttribute = intent!!.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERTAG")
                    val linkId = intent.getIntExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERLINKID", 0)

                    // Update the onscreen textbox
                    if (linkId > 0) {
                        val mainLayout = findViewById<View>(linkId)
                        if (mainLayout is LinearLayout) {
                            val editTextCombo = mainLayout.findViewById<View>(R.id.editComboEntryText) as EditText

                            editTextCombo.setText(singleComboItem)
                        }
                    }

                    // Now update the database
                    if (language != "en") {
                        val translatedComboItem = attributeTranslationType.lookupAttributeTypeEnglish(applicationType, singleComboItem)
                        dbInspectHelper.updateInspection(inspectionTableName, scanNumber, targetAttribute, translatedComboItem)
                        inspection.put(targetAttribute, translatedComboItem)
                    } else {
                        dbInspectHelper.updateInspection(inspectionTableName, scanNumber, targetAttribute, singleComboItem)
                        inspection.put(targetAttribute, singleComboItem)
                    }

                    refreshCurrentInspection()
                }
            }
        } else if (requestCode == 19) {
            if (resultCode == Activity.RESULT_OK) {
                val singleComboItem = intent?.getStringExtra("com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERRESULT")
                val targetAttribute = intent?.getStringExtra("com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERTAG")
                val linkId = intent!!.getIntExtra("com.solmevik.scanseries.ui.ListHelperWithIndexActivity.LISTHELPERLINKID", 0)

                // Update the onscreen textbox
                if (singleComboItem != null) {

                    if (linkId > 0) {
                        val mainLayout = findViewById<View>(linkId) as LinearLayout

                        // Every EditText child of the linked layout receives the value, not only
                        // the first.
                        for (i in 0 until mainLayout.childCount) {

                            val cview = mainLayout.getChildAt(i)
                            if (cview is EditText) {
                                cview.setText(singleComboItem)
                            }
                        }
                    }

                    // Now update the database
                    if (language != "en") {
                        val translatedComboItem = attributeTranslationType.lookupAttributeTypeEnglish(applicationType, singleComboItem)
                        dbInspectHelper.updateInspection(inspectionTableName, scanNumber, targetAttribute, translatedComboItem)
                        inspection.put(targetAttribute, translatedComboItem)
                    } else {
                        dbInspectHelper.updateInspection(inspectionTableName, scanNumber, targetAttribute, singleComboItem)
                        inspection.put(targetAttribute, singleComboItem)
                    }
                }
            }
        } else if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                var inspectionService = ""
                var applyToAllPassedDevices = false

                if (intent != null) {
                    // Prefixing "" makes the value a non-null String; an absent extra becomes the
                    // text "null", not an empty string.
                    inspectionService = "" + intent.getStringExtra("com.solmevik.scanseries.ui.PassInspectionActivity.SERVICE")
                    applyToAllPassedDevices = intent.getBooleanExtra("com.solmevik.scanseries.ui.PassInspectionActivity.APPLYTOALLPASSEDDEVICES", false)
                } else {
                    // With no data returned, the device type's default service is used.
                    val defaultService = getDefaultService(deviceType)
                    inspectionService = defaultService
                }

                val tableName = inspectionTableName

                dbInspectHelper.updateInspection(tableName, scanNumber, "tested", true)
                dbInspectHelper.updateInspection(tableName, scanNumber, "passed", true)
                dbInspectHelper.updateInspection(tableName, scanNumber, "service", inspectionService)
                dbInspectHelper.updateInspection(tableName, scanNumber, "inspectiondate", CommonUtils.getTimeStampString())

                addSmartServiceComboItem(inspectionService)

                // Every passed device gets the service only when the user opted in.
                if (applyToAllPassedDevices) {
                    applyServiceToAllPassed(buildingId, inspectionId, inspectionService)
                }

                refreshCurrentInspection()
            }
        } else if (requestCode == 21) {
            if (resultCode == Activity.RESULT_OK) {
                var inspectionService = ""
                var recommendation = ""
                var deficiencyComments = ""

                if (intent != null) {
                    inspectionService = "" + intent.getStringExtra("com.solmevik.scanseries.ui.FailOtherInspectionActivity.SERVICE")
                    deficiencyComments = "" + intent.getStringExtra("com.solmevik.scanseries.ui.FailOtherInspectionActivity.COMMENT")
                    recommendation = "" + intent.getStringExtra("com.solmevik.scanseries.ui.FailOtherInspectionActivity.SOLUTION")
                } else {
                    val defaultService = getDefaultService(deviceType)
                    inspectionService = defaultService
                }

                val tableName = inspectionTableName

                dbInspectHelper.updateInspection(tableName, scanNumber, "tested", true)
                // A failed result is still marked tested, with passed set to false.
                dbInspectHelper.updateInspection(tableName, scanNumber, "passed", false)
                dbInspectHelper.updateInspection(tableName, scanNumber, "service", inspectionService)
                dbInspectHelper.updateInspection(tableName, scanNumber, "comment", deficiencyComments)
                dbInspectHelper.updateInspection(tableName, scanNumber, "solution", recommendation)

                // This local copy shadows the property, so later uses of scanNumber in this branch
                // read this snapshot, while the special-case writes below name this.scanNumber
                // directly.
                val scanNumber = this.scanNumber

                if (isSpecialCase(scanNumber)) {
                    val type = intent!!.getStringExtra("com.solmevik.scanseries.ui.FailOtherInspectionActivity.TYPE")
                    val mount = intent.getStringExtra("com.solmevik.scanseries.ui.FailOtherInspectionActivity.MOUNT")
                    val shape = intent.getStringExtra("com.solmevik.scanseries.ui.FailOtherInspectionActivity.SHAPE")
                    val color = intent.getStringExtra("com.solmevik.scanseries.ui.FailOtherInspectionActivity.COLOR")

                    dbInspectHelper.updateInspection(inspectionTableName, this.scanNumber, "type", type)

                    // SuppressionScan keeps mount, shape and color in the generic strattribute1 to
                    // strattribute3 columns instead of the named ones.
                    if (applicationType == "SuppressionScan") {
                        dbInspectHelper.updateInspection(inspectionTableName, this.scanNumber, "strattribute1", mount)
                        dbInspectHelper.updateInspection(inspectionTableName, this.scanNumber, "strattribute2", shape)
                        dbInspectHelper.updateInspection(inspectionTableName, this.scanNumber, "strattribute3", color)
                    } else {
                        dbInspectHelper.updateInspection(inspectionTableName, this.scanNumber, "mount", mount)
                        dbInspectHelper.updateInspection(inspectionTableName, this.scanNumber, "shape", shape)
                        dbInspectHelper.updateInspection(inspectionTableName, this.scanNumber, "color", color)
                    }
                }

                // The inspection date is written last, after every other field of the failed
                // result.
                dbInspectHelper.updateInspection(tableName, scanNumber, "inspectiondate", CommonUtils.getTimeStampString())

                addSmartServiceComboItem(inspectionService)
                addSmartCommentComboItem(deficiencyComments)
                addSmartSolutionComboItem(recommendation)

                refreshCurrentInspection()
            }
        } else if (requestCode == 23) {
            if (resultCode == Activity.RESULT_OK) {
                val controlPanel = intent?.getStringExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_CONTROL_PANEL")
                val zoneOrCircuit = intent?.getStringExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ZONE_CIRCUIT")
                val address = intent?.getStringExtra("com.solmevik.scanseries.ui.AddressActivity.EXTRA_ADDRESS")

                var isVideoOrAccess = false

                //now lookup whether this is a video or access device.
                val device: Device? = getDevice(dbHelper, applicationId, inspection["devicetype"] as String)

                if (device!!.category == "video" ||
                        device.category == "access") {
                    isVideoOrAccess = true
                }

                // Only SecurityScan devices in the "video" or "access" category keep panel, zone
                // and address in strattribute3 to strattribute5. All others use the named columns.
                if (applicationType == "SecurityScan" && isVideoOrAccess) {
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute3", controlPanel)
                    inspection.put("strattribute3", controlPanel)

                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute4", zoneOrCircuit)
                    inspection.put("strattribute4", zoneOrCircuit)

                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute5", address)
                    inspection.put("strattribute5", address)
                } else {
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "controlpanel", controlPanel)
                    inspection.put("controlpanel", controlPanel)

                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "zone", zoneOrCircuit)
                    inspection.put("zone", zoneOrCircuit)

                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "address", address)
                    inspection.put("address", address)
                }

                // This repeats the outer check and is always true here.
                if (resultCode == Activity.RESULT_OK) {
                    val linkId = intent?.getIntExtra("com.solmevik.ScanSeries.EXTRA_LINKID", -1)

                    // linkId is nullable because it comes through intent?.
                    if (linkId != null && linkId > -1) {
                        val mainLayout = findViewById<View>(linkId) as LinearLayout

                        val tvSummaryText = mainLayout.findViewById<View>(R.id.tvEntryDetailRow) as TextView

                        var summary = ""
                        // If panel, zone and address are all null or empty, the row is cleared.
                        if ((controlPanel == null || controlPanel.isEmpty()) &&
                                (zoneOrCircuit == null || zoneOrCircuit.isEmpty()) &&
                                (address == null || address.isEmpty())) {
                            summary = ""
                        } else {
                            //Set the control panel, etc. for display..
                            if (applicationType == "SecurityScan") {
                                //security puts a dash between zone and address
                                summary = controlPanel + "-" + zoneOrCircuit + "-" + address
                            } else {
                                summary = controlPanel + "-" + zoneOrCircuit + " " + address
                            }
                        }

                        tvSummaryText.text = summary
                        refreshCurrentInspection()
                    }
                }
            }
        } else if (requestCode == 24) {
            if (resultCode == Activity.RESULT_OK) {
                val totalFlow = intent!!.getStringExtra(CalculateFlowActivity.EXTRA_TOTAL_FLOW)
                intent.getStringExtra(CalculateFlowActivity.EXTRA_FLOW_TYPE)

                val flowGpmEntry = findViewById<View>(R.id.editFlowGpmEntryText)
                if (flowGpmEntry is EditText) {
                    flowGpmEntry.setText(totalFlow)
                }

                // The total flow is kept in strattribute4 and shown in the flow entry field.
                dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute4", totalFlow)
                inspection.put("strattribute4", totalFlow)
            }
        } else if (requestCode == 34) {
            // There is no resultCode check here; any result that carries data is applied.
            if (intent != null) {
                val selectedItem = intent.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT")
                // singleComboItem is the English form used for storage and comparison;
                // selectedItem stays in the display language for the on-screen fields.
                val singleComboItem = if (language != "en") {
                    selectedItem?.let {
                        getAttributeTranslationType().lookupAttributeTypeEnglish(applicationType, it)
                    }
                } else {
                    selectedItem
                }
                val linkId = intent.getIntExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERLINKID", 0)

                // Update the onscreen textbox
                if (linkId > 0) {
                    val discharge = findViewById<View>(R.id.editDischargeCombo) as? TextView
                    val typeSize = findViewById<View>(R.id.editTypeSizeCombo) as? TextView
                    val psi = findViewById<View>(R.id.editPSICombo) as? TextView
                    val quantity = findViewById<View>(R.id.editQuantityCombo) as? TextView
                    val flowGPM = findViewById<View>(R.id.editFlowGPMEntry) as? EditText

                    // This reads the four views' current text at each call, so it sees values set
                    // just above. A missing view turns into the text "null" through toString on a
                    // null receiver.
                    fun calcFlow() = calculateFlow(this@DeviceEditActivityTwo, discharge?.text.toString(),
                            typeSize?.text.toString(), psi?.text.toString(), quantity?.text.toString())

                    if (linkId == 1) {
                        // A new discharge clears the dependent attributes
                        if (inspection["strattribute1"] != singleComboItem) {
                            inspection["strattribute1"] = singleComboItem
                            dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute1", singleComboItem)
                            dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute2", "")
                            dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute3", "")
                            dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "strattribute4", "")
                            refreshCurrentInspection()
                            return
                        }

                        // This is reached only when the same discharge is picked again; the
                        // type/size field is emptied because it depends on the discharge.
                        discharge?.setText(selectedItem)
                        typeSize?.setText("")

                        if (psi != null && flowGPM != null && quantity != null) {
                            // Flow is recalculated only when both PSI and quantity have text;
                            // otherwise the flow field is cleared.
                            if (psi.text.toString().isNotEmpty() && quantity.text.toString().isNotEmpty()) {
                                val flowGPMString = calcFlow()
                                flowGPM.setText(flowGPMString)

                                if (language == "en") {
                                    // The key is "discharge|typeSize", for example "A" and "B"
                                    // give "A|B". Outside "en", both parts are translated to
                                    // English first, so the key does not depend on the display
                                    // language.
                                    saveDischargeInfo(discharge?.text.toString() + "|" + typeSize?.text.toString(), flowGPMString)
                                } else {
                                    val translateDiScharge = attributeTranslationType.lookupAttributeTypeEnglish(applicationType, discharge?.text.toString())
                                    val translateTypeSize = attributeTranslationType.lookupAttributeTypeEnglish(applicationType, typeSize?.text.toString())

                                    saveDischargeInfo("$translateDiScharge|$translateTypeSize", flowGPMString)
                                }
                            } else {
                                flowGPM.setText("")
                            }
                        }
                    } else if (linkId == 2 || linkId == 3 || linkId == 4) {
                        when (linkId) {
                            2 -> typeSize?.setText(selectedItem)
                            3 -> psi?.setText(selectedItem)
                            4 -> quantity?.setText(selectedItem)
                        }

                        if (psi?.text.toString().isNotEmpty() && quantity?.text.toString().isNotEmpty()) {
                            val flowGPMString = calcFlow()
                            flowGPM?.setText(flowGPMString)

                            if (language == "en") {
                                saveDischargeInfo(discharge?.text.toString() + "|" + typeSize?.text.toString(), flowGPMString)
                            } else {
                                val translateDiScharge = attributeTranslationType.lookupAttributeTypeEnglish(applicationType, discharge?.text.toString())
                                val translateTypeSize = attributeTranslationType.lookupAttributeTypeEnglish(applicationType, typeSize?.text.toString())

                                saveDischargeInfo("$translateDiScharge|$translateTypeSize", flowGPMString)
                            }
                        } else {
                            flowGPM?.setText("")
                        }
                    }
                }
            }
        } else if (requestCode == 32) {
            if (resultCode == Activity.RESULT_OK) {
                // The new device id replaces rowId. The screen reloads only when activitySetup
                // succeeds.
                rowId = intent!!.getIntExtra("com.solmevik.scanseries.NewOrReplaceActivity.NEWDEVICEID", 0)

                if (activitySetup(false)) {

                    // For HVACScan, the new scan number is linked to the scan it replaces through
                    // parentscannumber.
                    if (applicationType == "HVACScan") {
                        val existingScanNumber = intent.getStringExtra("com.solmevik.scanseries.NewOrReplaceActivity.PARENTSCANNUMBER")
                        val newScanNumber = intent.getStringExtra("com.solmevik.scanseries.NewOrReplaceActivity.NEWSCANNUMBER")
                        if (existingScanNumber != null) {
                            dbInspectHelper.updateInspectionString(inspectionTableName, newScanNumber, "parentscannumber", existingScanNumber)
                        }
                    }
                    refreshCurrentInspection()
                    invalidateOptionsMenu()
                }

            } else {
                // Leaving the new-or-replace screen without a result closes this editor.
                finish()
            }
        } else if (requestCode == 47) {
            if (intent != null) {
                val floorPlanId = intent.getStringExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_FLOORPLAN_ID")
                val isInPlan = floorPlanId!!.isNotEmpty()
                val tableName = inspectionTableName

                // A placement is saved only with a non-empty floor plan id and RESULT_OK.
                // Otherwise the plan id and coordinates are blanked in the database, while floor
                // and the in-memory map are left as they were.
                if (isInPlan && resultCode == Activity.RESULT_OK) {
                    val x = intent.getStringExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_DEVICE_LOCX")
                    val y = intent.getStringExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_DEVICE_LOCY")
                    val floor = intent.getStringExtra("com.solmevik.ScanSeries.FloorPlan.FloorPlanActivity.EXTRA_DEVICE_FLOOR")

                    dbInspectHelper.updateInspection(tableName, scanNumber, "floorplanversionid", floorPlanId)
                    inspection.put("floorplanversionid", floorPlanId)

                    if (x != null) {
                        dbInspectHelper.updateInspection(tableName, scanNumber, "floorplanx", x)
                        inspection.put("floorplanx", x)
                    }
                    if (y != null) {
                        dbInspectHelper.updateInspection(tableName, scanNumber, "floorplany", y)
                        inspection.put("floorplany", y)
                    }
                    // An empty floor from the plan never overwrites the existing floor.
                    if (floor != null && floor.isNotEmpty()) {
                        dbInspectHelper.updateInspection(tableName, scanNumber, "floor", floor)
                        inspection.put("floor", floor)
                    }
                } else {
                    dbInspectHelper.updateInspection(tableName, scanNumber, "floorplanversionid", "")
                    dbInspectHelper.updateInspection(tableName, scanNumber, "floorplanx", "")
                    dbInspectHelper.updateInspection(tableName, scanNumber, "floorplany", "")
                }

                refreshCurrentInspection()
            }
        } else if (requestCode == 50) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // The returned number becomes the parent; this.scanNumber is the record being
                // edited.
                val scanNumber = intent.getStringExtra("com.solmevik.ScanSeries.SCANNUMBER")
                val currentScanNumber = this.scanNumber
                // Nothing is linked while the current record has no scan number.
                if (currentScanNumber != null && currentScanNumber.isNotEmpty()) {
                    dbInspectHelper.updateInspectionString(inspectionTableName, this.scanNumber, "parentscannumber", scanNumber)
                    inspection.put("parentscannumber", scanNumber)
                    refreshCurrentInspection()
                }
            }
        } else if (requestCode == 40) {
            if (intent != null) {
                val delete = intent.getStringExtra("delete")

                // Comparing against the literal "true" makes a missing extra count as false.
                // Delete nulls the image data and blanks its title.
                if ("true" == delete) {
                    dbInspectHelper.updateInspectionFieldToNull(inspectionTableName, scanNumber, "imageattributedata1")
                    dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "imageattributetitle1", "")
                } else {
                    // Title and path are each updated only when present.
                    val title = intent.getStringExtra("com.solmevik.scanseries.ImageViewActivity.EXTRA_IMAGE_TITLE")
                    if (title != null) {
                        dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "imageattributetitle1", title)
                        inspection.put("imageattributetitle1", title)
                    }
                    val path = intent.getStringExtra("com.solmevik.scanseries.ImageViewActivity.EXTRA_IMAGE_PATH")
                    if (path != null) {
                        dbInspectHelper.updateInspection(inspectionTableName, scanNumber, "imageattributedata1", path)
                        inspection.put("imageattributedata1", path)
                    }
                }

                refreshCurrentInspection()
            }
        } else if (requestCode == 36 && resultCode == Activity.RESULT_OK) {
            // The captured photo at mPhotoUri is queried for its file path in the DATA column.
            val proj = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.DATA)
            val cursor: Cursor?
            cursor = contentResolver.query(mPhotoUri!!, proj, null, null, null)

            cursor!!.moveToFirst()

            val photoFileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            val scanNumber = this.scanNumber

            // An empty path from savePhotoToStorage means nothing is stored, but the screen still
            // refreshes.
            val newPhotoPath = savePhotoToStorage(this, photoFileName, "imageattributedata1", scanNumber)

            if (newPhotoPath.isNotEmpty()) {
                // This write uses the scan number held in the inspection map rather than
                // this.scanNumber.
                dbInspectHelper.updateInspection(inspectionTableName, inspection["scannumber"] as String?, "imageattributedata1", newPhotoPath)
            }
            refreshCurrentInspection()
        } else if (requestCode == 37 && resultCode == Activity.RESULT_OK) {
            // Resolve the picked image to a file path
            var photoPath = ""
            val uri = intent!!.data

            // Document URIs exist from KitKat on; older versions handle only content and file
            // schemes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (isExternalStorageDocument(uri!!)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // The document id has the form "volume:path", for example "primary:DCIM/a.jpg"
                    // splits into "primary" and "DCIM/a.jpg". Only the primary volume is resolved;
                    // others leave the path empty.
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    if ("primary".equals(split[0], ignoreCase = true)) {
                        photoPath = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                } else if (isDownloadsDocument(uri)) {
                    val id = DocumentsContract.getDocumentId(uri)
                    // The downloads document id is numeric and is appended to the public downloads
                    // URI.
                    val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id))

                    photoPath = getDataColumn(this, contentUri, null, null)
                } else if (isMediaDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val type = split[0]

                    // Only the image, video and audio collections are mapped; any other type gives
                    // a null URI.
                    val contentUri: Uri? = when (type) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> null
                    }

                    // The row is selected by _id, taken from the part after the colon.
                    val selectionArgs = arrayOf(split[1])

                    photoPath = getDataColumn(this, contentUri, "_id=?", selectionArgs)
                } else if ("content".equals(uri.scheme!!, ignoreCase = true)) {
                    // A generic content URI falls back to its own path when no data column is
                    // found.
                    photoPath = getDataColumn(this, uri, "", null)
                    if (photoPath.isNullOrEmpty()) {
                        photoPath = uri.path!!
                    }
                } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
                    photoPath = uri.path!!
                }
            } else {
                if ("content".equals(uri!!.scheme!!, ignoreCase = true)) {
                    photoPath = getDataColumn(this, uri, "", null)
                } else if ("file" == uri.scheme!!) {
                    photoPath = uri.path!!
                }
            }

            val scanNumber = this.scanNumber

            // The picked file is copied into storage for this scan number; only a non-empty result
            // is saved.
            val newPhotoPath = savePhotoToStorage(this, photoPath, "imageattributedata1", scanNumber)

            if (newPhotoPath.isNotEmpty()) {
                dbInspectHelper.updateInspection(inspectionTableName, inspection["scannumber"] as String?, "imageattributedata1", newPhotoPath)
            }
            refreshCurrentInspection()
        }
    }
}
