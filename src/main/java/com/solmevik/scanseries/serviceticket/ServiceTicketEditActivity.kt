/*
 * Lets the user create, edit or delete one service ticket and returns the result to the screen
 * that opened it. onCreate either loads the ticket whose id arrives in the intent or builds a new
 * one with default values, then fills the views through populateServiceTicket. Status and priority
 * come back from a list-picker screen, Reason and Description from a note screen, and start and
 * end times from chained date and time dialogs checked by datesAreValid. Edits live only in the
 * views until saveAndfinish copies them into currentServiceTicket, inserts or updates the row, and
 * finishes with RESULT_OK. deleteServiceTicket removes the ticket's child rows, then the ticket,
 * and navigates back.
 */
package com.solmevik.scanseries.serviceticket

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.solmevik.scanseries.DeviceListActivity
import com.solmevik.scanseries.R
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.databinding.ActivityServiceTicketEditBinding
import com.solmevik.scanseries.db.queryraw
import com.solmevik.scanseries.serviceticket.db.ServiceTicket
import com.solmevik.scanseries.ui.FailOtherInspectionActivity
import com.solmevik.brforms.util.NoteActivity
import com.solmevik.scanseries.util.CommonUtils
import mirko.android.datetimepicker.date.DatePickerDialog
import mirko.android.datetimepicker.time.RadialPickerLayout
import mirko.android.datetimepicker.time.TimePickerDialog
import java.sql.SQLException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class ServiceTicketEditActivity : BRActivity() {
    /**
     * User name read from preferences in onCreate; it becomes the assignee of new tickets and
     * decides the initial state of the assign switch.
     */
    var currentUser: String? = null
    /**
     * Ticket being edited, shared by every handler; it stays null when a requested id is not
     * found, and populateServiceTicket then leaves the views empty.
     */
    var currentServiceTicket: ServiceTicket? = null
    /**
     * Chooses which screen deleteServiceTicket opens after removing the ticket.
     */
    var isFromDeviceList = false
    /**
     * True only when onCreate built a new ticket; it is returned to the caller under IS_NEW.
     */
    var isNew = false
    /**
     * Set in onCreate before any listener is attached; touching it earlier throws.
     */
    private lateinit var binding: ActivityServiceTicketEditBinding

    /**
     * Decides whether a proposed picker value keeps the start no later than the end, and shows a
     * toast when it does not.
     */
    private fun datesAreValid(
        changedDate: String,
        fieldToChange: String
    ): Boolean {
        // Both current field values are read first so that only the edited one is replaced below.
        var startDate = CommonUtils.reFormatStringDateToSaveStandard(
            this,
            binding.editTextStartDate.text.toString(), DISPLAY_DATETIME_FORMAT
        )
        var endDate = CommonUtils.reFormatStringDateToSaveStandard(
            this,
            binding.editTextEndDate.text.toString(), DISPLAY_DATETIME_FORMAT
        )
        // Any tag other than "EndDate" is treated as the start field.
        if (fieldToChange == "EndDate") endDate = CommonUtils.reFormatStringDateToSaveStandard(
            this,
            changedDate, DISPLAY_DATETIME_FORMAT
        ) else startDate = CommonUtils.reFormatStringDateToSaveStandard(
            this,
            changedDate, DISPLAY_DATETIME_FORMAT
        )
        val start = CommonUtils.formatDateTime(this, startDate)
        val end = CommonUtils.formatDateTime(this, endDate)
        // Only a start strictly after the end is rejected, so equal times pass; for example start
        // 14:00 with a new end of 13:30 fails, while an end of 14:00 is accepted.
        return if (start.after(end)) {
            CommonUtils.makeLongToast(this, getString(R.string.end_date_must_be_greater_than_start_toast))
            false
        } else {
            true
        }
    }

    /**
     * Opens a date dialog and then a time dialog for the tapped field, and writes the combined
     * value only after datesAreValid accepts it.
     */
    private fun getDateWithPicker(v: TextView) {
        // The calendar starts at the current moment, so both dialogs open on today's date and the
        // current hour and minute.
        val cal = Calendar.getInstance()
        DatePickerDialog.newInstance(object :
            DatePickerDialog.OnDateSetListener {
            // Guard so that the date callback opens a time dialog only once, even if the listener
            // fires again.
            var dateSet = false
            var tempDate = ""
            override fun onDateSet(
                dialog: DatePickerDialog,
                year: Int,
                month: Int,
                day: Int
            ) {
                if (!dateSet) {
                    dateSet = true
                    cal[Calendar.YEAR] = year
                    cal[Calendar.MONTH] = month
                    cal[Calendar.DAY_OF_MONTH] = day
                    // tempDate is stored on the listener but not read by the code that follows.
                    tempDate = CommonUtils.formatDateTimeToUTC(this@ServiceTicketEditActivity, cal.time)
                    TimePickerDialog.newInstance(object :
                        TimePickerDialog.OnTimeSetListener {
                        // A separate flag for the time listener, which shadows the outer one, so
                        // each time dialog writes the field at most once.
                        var dateSet = false
                        override fun onTimeSet(
                            view: RadialPickerLayout,
                            hourOfDay: Int,
                            minute: Int
                        ) {
                            if (!dateSet) {
                                dateSet = true
                                // The chosen date is applied again together with the hour and
                                // minute before formatting.
                                cal[Calendar.YEAR] = year
                                cal[Calendar.MONTH] = month
                                cal[Calendar.DAY_OF_MONTH] = day
                                cal[Calendar.HOUR_OF_DAY] = hourOfDay
                                cal[Calendar.MINUTE] = minute
                                // Locale.US keeps the digits and pattern fixed regardless of
                                // device language, matching DISPLAY_DATETIME_FORMAT used elsewhere
                                // in this class.
                                val sdf = SimpleDateFormat(DISPLAY_DATETIME_FORMAT, Locale.US)
                                val dateInput = sdf.format(cal.time)
                                // The view tag ("StartDate" or "EndDate", set in onCreate) tells
                                // datesAreValid which value to replace.
                                val fieldToChange = v.tag as String
                                if (datesAreValid(dateInput, fieldToChange)) {
                                    v.text = sdf.format(cal.time)
                                }
                            }
                        }
                    }, cal[Calendar.HOUR_OF_DAY], cal[Calendar.MINUTE], false).show(
                        supportFragmentManager,
                        "tagValue"
                    )
                }
            }
        }, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])
            .show(supportFragmentManager, "tagValue")
    }

    /**
     * Returns the first ticket whose "id" column matches, or null when none is found or the lookup
     * fails.
     */
    private fun getServiceTicket(ticketId: Int): ServiceTicket? {
        // Looks up the service ticket with the given id
        try {
            val tickets =
                dbInspectHelper.getDatabaseListFilteredNoAppId(ServiceTicket::class.java, "id", ticketId)
            if (tickets != null && tickets.size > 0) {
                return tickets[0]
            }
        } catch (e: Exception) {
            // A failing lookup is treated as a possibly missing table: it tries to create the
            // table so later saves can succeed, then falls through to return null.
            Log.d("getServiceTicketId", "Error retrieving service tickets!")
            try {
                dbInspectHelper.createTable(ServiceTicket::class.java)
            } catch (ex: Exception) {
                Log.d("getServiceTicketId", "Error creating ServiceTicket table!")
            }
        }
        return null
    }

    /**
     * Puts the text returned by the note screen into the matching view; the ticket itself is only
     * updated later in saveAndfinish.
     */
    private fun processNoteResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val resultValue = data.getStringExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TEXT")
                val db = data.getStringExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_DB")
                // The EXTRA_NOTE_DB value is compared against the labels startNoteActivity sends;
                // any other value, or a null one, changes nothing.
                if (db.equals("Description")) {
                    if (resultValue != null) {
                        binding.editTextDescription.setText(resultValue)
                    }
                }
                if (db.equals("Reason")) {
                    if (resultValue != null) {
                        binding.editTextReason.setText(resultValue)
                    }
                }
            }
        }
    }

    /**
     * Shows the picked priority label and stores that same label on the ticket; saveAndfinish
     * later turns the label back into its number.
     */
    private fun processPriorityResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A missing result becomes an empty string, which getPriorityFromLabel later maps to
            // "3".
            val newPriority =
                data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT") ?: ""
            val txtPriority = findViewById<TextView>(R.id.editComboPriority)
            txtPriority.text = newPriority
            currentServiceTicket!!.priority = newPriority
        }
    }

    /**
     * Launchers are registered as property initializers, so registration happens at construction,
     * before the activity starts, as the activity result API requires.
     */
    var launchNoteResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.data != null) {
            Log.d("onActivityResult", "data returned")
        }
        processNoteResult(result.resultCode, result.data)
    }

    /**
     * The same label is sent as both title and target key, which lets processNoteResult route the
     * returned text to the right view.
     */
    private fun startNoteActivity(textViewToEdit: TextView, dbtoEdit: String) {
        val intent = Intent(this, NoteActivity::class.java)
        intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TITLE", dbtoEdit)
        intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_TEXT", textViewToEdit.text.toString())
        intent.putExtra("com.solmevik.scanseries.ui.NoteActivity.EXTRA_NOTE_DB", dbtoEdit)
        launchNoteResult.launch(intent)
        // Called after launching so the slide animation applies to the transition into the note
        // screen.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
    }

    /**
     * Asks for confirmation, then deletes the ticket and its child rows and opens the screen this
     * ticket was reached from.
     */
    fun deleteServiceTicket() {
        val dialogClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> try {
                        val ticketId = currentServiceTicket!!.id
                        // Child rows in the material, time and discrepancy tables are removed by
                        // serviceticketid before the ticket row itself is deleted.
                        var qrycmd = String.format(
                            "DELETE FROM serviceticketmaterial WHERE serviceticketid = %d",
                            ticketId
                        )
                        dbInspectHelper.queryRaw(queryraw::class.java, qrycmd)
                        qrycmd = String.format(
                            "DELETE FROM servicetickettime WHERE serviceticketid = %d",
                            ticketId
                        )
                        dbInspectHelper.queryRaw(queryraw::class.java, qrycmd)
                        qrycmd = String.format(
                            "DELETE FROM serviceticketdiscrepancy WHERE serviceticketid = %d",
                            ticketId
                        )
                        dbInspectHelper.queryRaw(queryraw::class.java, qrycmd)

                        dbInspectHelper.deleteItemNoAppId(
                            ServiceTicket::class.java,
                            currentServiceTicket!!
                        )
                        // With FLAG_ACTIVITY_CLEAR_TOP an existing instance of the target screen
                        // is brought forward and the activities above it, this one included, are
                        // closed.
                        if (isFromDeviceList) {
                            val intent = Intent(this, DeviceListActivity::class.java)
                            intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
                            intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
                            intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                        } else {
                            val intent = Intent(this, FailOtherInspectionActivity::class.java)
                            intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
                            intent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
                            intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
                            // Only the inspection screen receives the row id.
                            intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                        }
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }
                }
            }
        val builder = AlertDialog.Builder(this)
        val btnYes = this.resources.getText(R.string.yes).toString()
        val btnNo = this.resources.getText(R.string.no).toString()
        val strMsg = this.resources.getString(
            R.string.confirm_delete_service_ticket
        )
        builder.setMessage(strMsg)
            .setPositiveButton(btnYes, dialogClickListener)
            .setNegativeButton(btnNo, dialogClickListener)
            .show()
    }

    /**
     * Receives the picked priority label from the list-picker screen.
     */
    var launchPriorityResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.data != null) {
            Log.d("onActivityResult", "data returned")
        }
        processPriorityResult(result.resultCode, result.data)
    }

    /**
     * Turns a displayed priority label into its stored number: high gives "5", normal "3",
     * serviceticket_priority_log "1", and any other text, including an empty one, gives "3".
     */
    fun getPriorityFromLabel(label: String): String {
        return if (label == getString(R.string.serviceticket_priority_high)) {
            "5"
        } else if (label == getString(R.string.serviceticket_priority_normal)) {
            "3"
        } else if (label == getString(R.string.serviceticket_priority_log)) {
            "1"
        } else "3"
    }

    /**
     * Reverse of getPriorityFromLabel; a number other than 1, 3 or 5, for example 2, shows the
     * normal label.
     */
    fun getTicketPriorityLabel(priority: Int): String {
        when (priority) {
            1 -> return getString(R.string.serviceticket_priority_log)
            3 -> return getString(R.string.serviceticket_priority_normal)
            5 -> return getString(R.string.serviceticket_priority_high)
        }
        return getString(R.string.serviceticket_priority_normal)
    }

    /**
     * Converts the displayed status label into the English resource text that is stored, so a
     * Spanish "new" label is saved as the English "new" string; an unmatched label is saved as
     * "0".
     */
    fun getStatusFromLabel(label: String): String {
        if (label == getString(R.string.selectstatus_complete)) return CommonUtils.getLocalizedResources(
            this,
            R.string.selectstatus_complete,
            Locale("en")
        ) else if (label == getString(R.string.selectstatus_new)) return CommonUtils.getLocalizedResources(
            this,
            R.string.selectstatus_new,
            Locale("en")
        )
        return "0"
    }

    /**
     * Turns a stored status into the label for the chosen app language; only "es" is translated,
     * and every other language returns the status unchanged.
     */
    fun getStatusLabel(status: String): String {
        var status = status
        val mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // The language comes from the app's own preference, defaulting to "en", not from the
        // device locale.
        val lang = mSharedPreferences.getString("preference_selected_language", "en")
        if (lang.equals("es")) {
            if (status == CommonUtils.getLocalizedResources(
                    this,
                    R.string.selectstatus_new,
                    Locale("en")
                )
            ) return CommonUtils.getLocalizedResources(
                this,
                R.string.selectstatus_new,
                Locale("es")
            ) else if (status == CommonUtils.getLocalizedResources(
                    this,
                    R.string.selectstatus_complete,
                    Locale("en")
                )
            ) return CommonUtils.getLocalizedResources(
                this,
                R.string.selectstatus_complete,
                Locale("es")
            )
            // Under "es", a status that matches neither English value, such as "0", is shown as
            // the Spanish "new" label.
            status = CommonUtils.getLocalizedResources(
                this,
                R.string.selectstatus_new,
                Locale("es")
            )
        }
        return status
    }

    /**
     * Receives the picked status label from the list-picker screen.
     */
    var launchStatusResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.data != null) {
            Log.d("onActivityResult", "data returned")
        }
        processStatusResult(result.resultCode, result.data)
    }

    /**
     * Returns true only when the value parses with the pattern and formats back to exactly the
     * same text; for example a single-digit month gains a leading zero on formatting, so the round
     * trip differs and the value is rejected.
     */
    fun isValidFormat(format: String, value: String): Boolean {
        var date: Date? = null
        try {
            val sdf = SimpleDateFormat(format)
            date = sdf.parse(value)
            // The round-trip comparison also rejects out-of-range values that lenient parsing
            // would roll over, such as month 13.
            if (value != sdf.format(date!!)) {
                date = null
            }
        } catch (ex: ParseException) {
            ex.printStackTrace()
        }
        return date != null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServiceTicketEditBinding.inflate(
            layoutInflater
        )
        val view = binding.root
        setContentView(view)
        setTitle(getString(R.string.service_ticket_title))
        setSupportActionBar(findViewById<View>(R.id.my_toolbar) as Toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        currentUser = getBRSharedPreference("preference_username", "")
        isFromDeviceList =
            intent.getBooleanExtra(FROM_DEVICELIST, false) //Assign variable to determine if we are coming from the device list
        // Missing id defaults to 0, which means a new ticket.
        val serviceTicketID = intent.getIntExtra(SERVICETICKET_ID, 0)

        if (serviceTicketID > 0) {
            currentServiceTicket = getServiceTicket(serviceTicketID)
        } else {
            isNew = true
            // New-ticket defaults: status "new" in the current UI language, priority "3" (normal),
            // identifier built from the building id, and a one-hour window from now.
            currentServiceTicket = ServiceTicket()
            currentServiceTicket!!.status = getString(R.string.selectstatus_new)
            currentServiceTicket!!.priority = "3"
            currentServiceTicket!!.identifier = String.format("BLDG-%s", buildingId)
            currentServiceTicket!!.reason = String.format(
                this.getString(R.string.from_inspection_on),
                CommonUtils.formatDBSaveDate(this, Date())
            )
            val now = Date()
            // For example, a start at 14:05:00 gives an end of 15:05:00, both stored with the
            // pattern "yyyy-MM-dd HH:mm:ss".
            val plusOne = Date(now.time + TimeUnit.HOURS.toMillis(1)) // Adds 1 hour.
            currentServiceTicket!!.eventStart =
                CommonUtils.formatDateTimeWithFormat(now, "yyyy-MM-dd HH:mm:ss")
            currentServiceTicket!!.eventEnd =
                CommonUtils.formatDateTimeWithFormat(plusOne, "yyyy-MM-dd HH:mm:ss")
            currentServiceTicket!!.assignedUser = currentUser!!
        }

        // Returning true consumes every touch so the field does not take focus or show a keyboard;
        // acting only on ACTION_UP opens one picker per tap.
        binding.editComboStatus.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                val statuses =
                    arrayOf(getString(R.string.selectstatus_new), getString(R.string.selectstatus_complete))
                val status_values =
                    arrayListOf(*statuses)
                CommonUtils.startListHelper(
                    launchStatusResult,
                    this,
                    getString(R.string.select_status),
                    status_values,
                    ""
                )
            }
            true
        }

        // The button opens the same status list as tapping the field.
        binding.btnActionStatus.setOnClickListener(View.OnClickListener {
            val statuses =
                arrayOf(getString(R.string.selectstatus_new), getString(R.string.selectstatus_complete))
            val status_values = arrayListOf(*statuses)
            CommonUtils.startListHelper(
                launchStatusResult,
                this,
                getString(R.string.select_status),
                status_values,
                ""
            )
        })

        // Same pattern as the status field, with the three priority labels.
        binding.editComboPriority.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                val priorities =
                    arrayOf(
                        getString(R.string.serviceticket_priority_log),
                        getString(R.string.serviceticket_priority_normal),
                        getString(R.string.serviceticket_priority_high)
                    )
                val priority_values =
                    arrayListOf(*priorities)
                CommonUtils.startListHelper(
                    launchPriorityResult,
                    this,
                    getString(R.string.select_priority),
                    priority_values,
                    ""
                )
            }
            true
        }
        binding.btnActionPriority.setOnClickListener(View.OnClickListener {
            val priorities =
                arrayOf(
                    getString(R.string.serviceticket_priority_log),
                    getString(R.string.serviceticket_priority_normal),
                    getString(R.string.serviceticket_priority_high)
                )
            val priority_values = arrayListOf(*priorities)
            CommonUtils.startListHelper(
                launchPriorityResult,
                this,
                getString(R.string.select_priority),
                priority_values,
                ""
            )
        })
        // Start and end fields open the pickers rather than accepting typed text.
        binding.editTextStartDate.setOnTouchListener(OnTouchListener { view: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                getDateWithPicker(view as TextView)
            }
            true
        })
        // Tags are read in getDateWithPicker; they are set here before any tap can reach the
        // listener.
        binding.editTextStartDate.tag = "StartDate"
        binding.editTextEndDate.setOnTouchListener(OnTouchListener { view: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                getDateWithPicker(view as TextView)
            }
            true
        })
        binding.editTextEndDate.tag = "EndDate"
        binding.editTextReason.setOnClickListener(View.OnClickListener { startNoteActivity(binding.editTextReason, "Reason")})
        binding.editTextDescription.setOnClickListener(View.OnClickListener { startNoteActivity(binding.editTextDescription, "Description")})
        // Runs after all listeners are set, filling the views from currentServiceTicket.
        populateServiceTicket()
        CommonUtils.hideKeyboard(this, findViewById(R.id.editTextIdentifier))
    }

    /**
     * Returning true shows the menu that holds the delete item.
     */
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_service_ticket_edit, menu)
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    fun populateServiceTicket() {
        if (currentServiceTicket != null) {

            Log.d("TAG", "SERVICE TICKET " + getStatusLabel(currentServiceTicket!!.status) +
                    " : " + getTicketPriorityLabel(currentServiceTicket!!.priority.toInt()))

            binding.editComboStatus.text = getStatusLabel(currentServiceTicket!!.status)

            binding.editComboPriority.text = getTicketPriorityLabel(currentServiceTicket!!.priority.toInt())

            binding.editTextIdentifier.setText(currentServiceTicket!!.identifier)
            binding.editTextCustomerPO.setText(currentServiceTicket!!.customerPO)
            binding.editTextReason.text = currentServiceTicket!!.reason
            binding.editTextDescription.text = currentServiceTicket!!.serviceDescription
            binding.editTextStartDate.text =
                CommonUtils.reFormatStringDate(currentServiceTicket!!.eventStart, DISPLAY_DATETIME_FORMAT)
            binding.editTextEndDate.text =
                CommonUtils.reFormatStringDate(currentServiceTicket!!.eventEnd, DISPLAY_DATETIME_FORMAT)
            // The switch is on only when the ticket is already assigned to the current user.
            binding.switchAssign.isChecked = currentServiceTicket!!.assignedUser == currentUser
        }
    }

    /**
     * Shows the picked status label and stores it on the ticket; saveAndfinish later converts it
     * with getStatusFromLabel.
     */
    fun processStatusResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val newStatus =
                data.getStringExtra("com.solmevik.scanseries.ui.ListHelperActivity.LISTHELPERRESULT") ?: ""
            val txtStatus = findViewById<TextView>(R.id.editComboStatus)
            txtStatus.text = newStatus
            currentServiceTicket!!.status = newStatus
        }
    }

    /**
     * Copies the view values into the ticket, inserts or updates it, and always finishes with
     * RESULT_OK, even when saving failed.
     */
    fun saveAndfinish() {
        try {
            // Creates the table if it is missing, so saving works on a first run.
            if (!dbInspectHelper.tableExists(ServiceTicket::class.java)) {
                dbInspectHelper.createTable(ServiceTicket::class.java)
            }
            // Status and priority are stored in their converted form, not as displayed labels.
            currentServiceTicket!!.status = getStatusFromLabel(binding.editComboStatus.text.toString())
            currentServiceTicket!!.priority = getPriorityFromLabel(binding.editComboPriority.text.toString())
            currentServiceTicket!!.identifier = binding.editTextIdentifier.text.toString()
            currentServiceTicket!!.customerPO = binding.editTextCustomerPO.text.toString()
            currentServiceTicket!!.reason = binding.editTextReason.text.toString()
            currentServiceTicket!!.serviceDescription = binding.editTextDescription.text.toString()
            currentServiceTicket!!.eventStart = CommonUtils.reFormatStringDateToSaveStandard(
                this@ServiceTicketEditActivity,
                binding.editTextStartDate.text.toString(), DISPLAY_DATETIME_FORMAT
            )
            currentServiceTicket!!.eventEnd = CommonUtils.reFormatStringDateToSaveStandard(
                this@ServiceTicketEditActivity,
                binding.editTextEndDate.text.toString(), DISPLAY_DATETIME_FORMAT
            )
            // When the switch is off the existing assignedUser is kept, not cleared.
            if (binding.switchAssign.isChecked) currentServiceTicket!!.assignedUser = currentUser!!
            currentServiceTicket!!.inspectionID = inspectionId.toInt()
            currentServiceTicket!!.buildingID = buildingId
            currentServiceTicket!!.appID = appId
            currentServiceTicket!!.applicationId = applicationId
            // An id of 0 means the ticket has not been stored yet; the inserted row returned by
            // the helper replaces currentServiceTicket so its id can be returned.
            if (currentServiceTicket!!.id == 0) {
                currentServiceTicket = dbInspectHelper.insertSingleDatabaseRow(
                    ServiceTicket::class.java,
                    currentServiceTicket!!,
                    applicationId
                )
            } else {
                dbInspectHelper.updateSingleDatabaseRow(
                    ServiceTicket::class.java,
                    currentServiceTicket!!
                )
            }
        } catch (e: Exception) {
            Log.d("saveAndFinish", "" + e.message)
        }
        // The launching intent is reused as the result, carrying the new flag, the ticket id and
        // the row id back to the caller.
        intent.putExtra(IS_NEW, isNew)
        // When the ticket is null the id that came in is returned unchanged.
        intent.putExtra(SERVICETICKET_ID, currentServiceTicket?.id ?: intent.getIntExtra(SERVICETICKET_ID, 0))
        intent.putExtra("com.solmevik.ScanSeries.ROWID", rowId)
        setResult(RESULT_OK, intent) //Sets the class result code to RESULT_OK
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Leaving through the Up button always saves before closing.
            android.R.id.home -> {
                saveAndfinish()
                true
            }
            // Delete only opens the confirmation dialog; nothing is removed until "yes" is chosen.
            R.id.menu_delete_service_ticket -> {
                deleteServiceTicket(); true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Pattern for the date fields and the pickers; text in these fields is converted with this
         * pattern when checked and saved.
         */
        const val DISPLAY_DATETIME_FORMAT = "MM-dd-yyyy HH:mm"
        /**
         * Intent extra keys shared with the callers of this screen, used both for input and for
         * the returned result.
         */
        const val SERVICETICKET_ID =
            "com.solmevik.scanseries.ServiceTicket.ServiceTicketEditActivity.ServiceTicketID"
        const val IS_NEW = "com.solmevik.scanseries.ServiceTicket.ServiceTicketEditActivity.IsNew"
        const val FROM_DEVICELIST =
            "com.solmevik.scanseries.ServiceTicket.ServiceTicketEditActivity.FROM_DEVICELIST"
    }
}
