/*
 * Builds the about screen: it shows app and schema versions and offers a support email, database
 * attachments, a dial-out to member services, store links and an update check. onCreate wires
 * every button and two hidden eleven-tap gestures that share the startMillis and count fields. It
 * also starts a background clock check whose result is shown on the main thread. In the update
 * flow, setUpdateFileName gets a version from an update file name with getUpdateVersion and
 * compares it with isNewer. It then either starts a download with a stored cloud token or launches
 * login through loginResultLauncher, and loginResult saves the new token and runs UpdateChecker.
 */
package com.solmevik.scanseries

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.solmevik.scanseries.api.FetchUpdateFileAsyncTask
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.db.CommonDBUtils
import com.solmevik.scanseries.db.LocalDatabaseBackup
import com.solmevik.scanseries.db.UltraScanXml
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.util.CommonUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class ScanSeriesAboutActivity : BRActivity() {
    /**
     * Start of the current tap window in epoch milliseconds, where 0 means no window has started
     * yet; both hidden tap gestures in onCreate share it, so taps on the version text and on the
     * image add to the same count.
     */
    private var startMillis: Long = 0
    /**
     * Number of taps in the current window; a hidden dialog opens only on the tap that makes it
     * exactly 11.
     */
    private var count = 0
    /**
     * Store package names that openInGooglePlay accepts as handlers for a market link; any other
     * matching app is skipped.
     */
    private val GooglePlayStorePackageNameOld = "com.google.market"
    private val GooglePlayStorePackageNameNew = "com.android.vending"
    /**
     * Highest manifest version for the selected language, set in onCreate and passed to
     * removeLatestUpdate when an xml update is reverted.
     */
    private var scanSeriesVersion = ""
    /**
     * Launches the login screen; the callback registered in init routes its result to loginResult.
     */
    lateinit var loginResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Opens the dialer prefilled with the number from getPhoneNumber as a tel: Uri; ACTION_DIAL
     * leaves placing the call to the user.
     */
    private fun callMemberServices() {
        val number = getPhoneNumber()
        val phoneNumber = String.format("tel:%s", number)
        val call = Intent.ACTION_DIAL
        val locationUri = Uri.parse(phoneNumber)
        val intent = Intent(call, locationUri)
        startActivity(intent)
    }

    /**
     * Copies sourceFile into the app cache directory under the same name, replacing any earlier
     * copy, and returns only the bare file name, not a path; an IOException is logged and gives an
     * empty string. transferFrom from position 0 for src.size() bytes copies the whole file in one
     * call.
     */
    private fun copyFileToInternalCache(sourceFile: File): String {
        try {
            val directoryName = cacheDir
            val destFile = File(directoryName, sourceFile.name)
            if (destFile.exists()) {
                destFile.delete()
            }
            val src = FileInputStream(sourceFile).channel
            val dst = FileOutputStream(destFile).channel
            dst.transferFrom(src, 0, src.size())
            return destFile.name
        } catch (e: IOException) {
            Log.e(TAG, e.message + "")
        }
        return ""
    }

    /**
     * Copies sourceFile to the external backup location chosen by LocalDatabaseBackup and returns
     * the absolute path of the copy, which the rescue dialog turns into a Uri for email. If the
     * target file cannot be resolved, the result is an empty string.
     */
    private fun copyFileToSDTemporary(mContext: Context, sourceFile: File): String {
        var backupDB: File? = null
        try {
            backupDB = LocalDatabaseBackup.getExternalBackupFile(mContext, "", sourceFile.name)
        } catch (e: IOException) {
            Log.e(TAG, e.message + "")
            return ""
        }

        if (backupDB!!.exists()) {
            backupDB.delete()
        }
        var src: FileChannel? = null
        var dst: FileChannel? = null
        try {
            src = FileInputStream(sourceFile).channel
            dst = FileOutputStream(backupDB).channel
            dst.transferFrom(src, 0, src.size())
        } catch (e: IOException) {
            Log.e(TAG, e.message + "")
        } finally {
            // Each channel is closed in its own try, so a failing close on the source still lets
            // the destination close.
            try {
                src?.close()
            } catch (e: IOException) {
                Log.e(TAG, e.message + "")
            }
            try {
                dst?.close()
            } catch (e: IOException) {
                Log.e(TAG, e.message + "")
            }
        }
        return backupDB.absolutePath
    }

    /**
     * Plain-text body for support emails: short app version, stored user name, device brand and
     * model, then the xml version line, followed by two newlines.
     */
    private val deviceAndVersionInformation: CharSequence
        get() {
            val version = getVersion(this, false)
            val userName = getBRSharedPreference("preference_username", "")
            val make = Build.BRAND
            val model = Build.MODEL
            val xmlVersionInfo = xmlVersionInformation
            return String.format("Version: %s\nUserID: %s\nMake: %s\nModel: %s\n%s\n\n", version, userName, make, model, xmlVersionInfo)
        }

    // Member services number depends on the device's country; everyone else gets the US number.
    private fun getPhoneNumber(): String {
        // The number is chosen from the country of the default locale, so a device set to another
        // region gets that region's number.
        val locale = Locale.getDefault()
        val country = locale.country
        // The US keeps this default, and so does any country not matched below.
        var number = "5555550199"

        when (country) {
            "US" -> {}
            "CA" -> number = "18005550142x3000"
            else -> if (isLatinAmericanCountry(country)) {
                number = "+0015555550199www5"
            }
        }
        return number
    }

    /**
     * Takes a dotted version from an update file name and falls back to 0.0.0 when the input is
     * shorter than 11 characters or names no ssUpdate file. The digit positions assume the chosen
     * name starts with the 8-character ssUpdate prefix: ssUpdate123.zip gives the major from index
     * 8 (1), the minor from index 9 (2) and everything from index 10 up to the first dot as the
     * patch (3), so 1.2.3.
     */
    private fun getUpdateVersion(filename: String): String {
        var bareFileName = filename
        var updateVersion = "0.0.0"
        if (bareFileName.isEmpty() || bareFileName.length < 11) {
            return updateVersion
        }

        // The loop keeps overwriting, so in a comma-separated list the last entry containing
        // ssUpdate wins: a.txt,ssUpdate145.zip,ssUpdate210.zip yields ssUpdate210.zip and then
        // 2.1.0.
        if (bareFileName.contains(",")) { // use the last entry that names an ssUpdate file
            val updateFiles = bareFileName.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (updateFiles.isNotEmpty()) {
                for (i in updateFiles.indices) {
                    if (updateFiles[i].contains("ssUpdate")) {
                        bareFileName = updateFiles[i]
                    }
                }
            }
        }
        if (bareFileName.contains("ssUpdate")) {
            val major = bareFileName.substring(8, 9)
            val minor = bareFileName.substring(9, 10)
            val end = bareFileName.substring(10, bareFileName.indexOf("."))
            updateVersion = "$major.$minor.$end"
        }
        return updateVersion
    }

    /**
     * One line listing each configured application with its version, such as FireScan:v12
     * SafetyScan:v7(fr), placed into the schema_version resource; it is rebuilt on every read, so
     * onResume and updateXmlVersionInformation show current data.
     */
    private val xmlVersionInformation: String
        get() {
            var versions = ""
            val language = getBRSharedPreference("preference_selected_language", "en")
            val configs = SchemaManager.getInstance(this).getApplications(language)
            for (config in configs) {
                // Configs without an application name add nothing to the line.
                config.applicationName?.let {
                    versions += it
                    config.language?.let {
                        // The language tag is shown only for a non-English config whose locally
                        // stored manifest version equals the config's version; otherwise, and when
                        // the config has no language, only :vN is added.
                        if (it.lowercase() != "en" && SchemaManager.getInstance(this).getAppManifestVersionLocal(config.applicationName, config.language) == config.applicationVersion) {
                            versions += String.format(":v%d(%s) ", config.applicationVersion, config.language.lowercase())
                        } else {
                            versions += String.format(":v%d ", config.applicationVersion)
                        }
                    } ?: run {
                        versions += String.format(":v%d ", config.applicationVersion)
                    }
                }
            }

            val schemaVersion = getString(R.string.schema_version)
            // Any selected language code containing en counts as English and gets no language
            // suffix.
            return if (!language.contains("en")) {
                String.format(schemaVersion, versions) + " " + getString(R.string.language_lit) + "(" + language + ")"

            } else {
                String.format(schemaVersion, versions)
            }
        }

    /**
     * Linear search over a list rebuilt on each call; codes are compared exactly, so the argument
     * must be an upper-case country code like the ones Locale.country returns.
     */
    private fun isLatinAmericanCountry(countryCode: String): Boolean {
        val latinAmericanCountries: ArrayList<String> = ArrayList()
        latinAmericanCountries.add("AR") // ARGENTINA
        latinAmericanCountries.add("BO") // BOLIVIA
        latinAmericanCountries.add("CL") // CHILE
        latinAmericanCountries.add("CR") // COSTA RICA
        latinAmericanCountries.add("CO") // COLOMBIA
        latinAmericanCountries.add("DO") // DOMINICAN REPUBLIC
        latinAmericanCountries.add("EC") // ECUADOR
        latinAmericanCountries.add("ES") // SPAIN
        latinAmericanCountries.add("SV") // EL SALVADOR
        latinAmericanCountries.add("GT") // GUATEMALA
        latinAmericanCountries.add("HN") // HONDURAS
        latinAmericanCountries.add("MX") // MEXICO
        latinAmericanCountries.add("NI") // NICARAGUA
        latinAmericanCountries.add("PA") // PANAMA
        latinAmericanCountries.add("PR") // PUERTO RICO
        latinAmericanCountries.add("PY") // PARAGUAY
        latinAmericanCountries.add("PE") // PERU
        latinAmericanCountries.add("UY") // URUGUAY
        latinAmericanCountries.add("VE") // VENEZUELA
        for (latinAmericanCountry in latinAmericanCountries) {
            if (latinAmericanCountry == countryCode) {
                return true
            }
        }
        return false
    }

    /**
     * Compares dotted versions part by part as integers and returns true only when updateVersion
     * is strictly higher; equal versions return false. Parsing expects a single-digit minor and a
     * patch that starts three characters after the first dot. For example, current 4.2.9 against
     * update 4.2.15 gives patches 9 and 15, and because 15 > 9 numerically the update counts as
     * newer.
     */
    private fun isNewer(currentVersion: String, updateVersion: String): Boolean {
        Log.d(TAG, String.format("comparing %s to %s", currentVersion, updateVersion))
        val currentMajor = currentVersion.substring(0, currentVersion.indexOf("."))
        val currentMinor = currentVersion.substring(currentVersion.indexOf(".") + 1, currentVersion.indexOf(".") + 2)
        val currentPatch = currentVersion.substring(currentVersion.indexOf(".") + 3, currentVersion.length)

        val updateMajor = updateVersion.substring(0, updateVersion.indexOf("."))
        val updateMinor = updateVersion.substring(updateVersion.indexOf(".") + 1, updateVersion.indexOf(".") + 2)
        val updatePatch = updateVersion.substring(updateVersion.indexOf(".") + 3, updateVersion.length)
        // The major decides first; the minor counts only when the majors are equal, and the patch
        // only when both majors and minors are equal.
        if (updateMajor.toInt() > currentMajor.toInt()) {
            return true
        } else if (updateMajor.toInt() == currentMajor.toInt()) {
            if (updateMinor.toInt() > currentMinor.toInt()) {
                return true
            } else if (updateMinor.toInt() == currentMinor.toInt() && updatePatch.toInt() > currentPatch.toInt()) {
                return true
            }
        }
        return false
    }

    /**
     * The touch listeners below consume ACTION_DOWN without calling performClick, which is what
     * the suppressed lint check reports.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_series_about)
        setTitle(R.string.scanseries_about)
        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        val language = getBRSharedPreference("preference_selected_language", "en")
        // The selected language decides which manifests count toward the maximum.
        scanSeriesVersion = SchemaManager.getInstance(this).getMaxManifestVersion(this, language).toString()


        val tvCopyRight = findViewById<TextView>(R.id.tvCopyRight)
        if (tvCopyRight != null) {
            tvCopyRight.text = String.format(getString(R.string.scanseries_copyright), Calendar.getInstance()[Calendar.YEAR])
        }

        val tvVersionInformation = findViewById<TextView>(R.id.tvScanSeriesVersion)
        tvVersionInformation.text = titleAndVersion
        // Eleven taps within three seconds open the hidden wifi scanner settings.
        tvVersionInformation.setOnTouchListener { _: View?, motionEvent: MotionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                // The window is measured from its first tap, not the latest one. Tapping at 0 ms
                // and then every 250 ms reaches 11 at 2500 ms and opens the dialog, while a tap
                // more than 3000 ms after the window start resets count to 1.
                val currentTime = System.currentTimeMillis()
                if (startMillis == 0L || currentTime - startMillis > 3000) {
                    startMillis = currentTime
                    count = 1
                } else {
                    count++
                }
                // Only the eleventh tap opens the dialog; taps 12 and later in the same window do
                // nothing until a new window starts.
                if (count == 11) {
                    val alertDialog = AlertDialog.Builder(this)
                    // The dialog is not cancelable, so it stays until the user answers yes or no.
                    alertDialog.setCancelable(false)
                    alertDialog.setTitle(getString(R.string.turn_wifi_scanner_on))
                    alertDialog.setMessage(getString(R.string.turn_wifi_scanner_on_confirm))
                    // Yes does not enable the scanner by itself: the preferences are written only
                    // once a frequency is picked, and cancelling the second dialog leaves them
                    // unchanged.
                    alertDialog.setPositiveButton(getString(R.string.yes)) { _, _ ->
                        val selectionDialog = AlertDialog.Builder(this)
                        selectionDialog.setNegativeButton(resources.getText(R.string.alert_dialog_cancel), null)
                        selectionDialog.setTitle(resources.getText(R.string.select_wifi_scanner_frequency)).setItems(stringWifiArray) { _: DialogInterface?, i: Int ->
                            setBRSharedPreferenceBoolean("preference_capture_wifi_info", true)
                            // The picked entry of stringWifiArray is stored as text, together with
                            // the enable flag set on the line above.
                            setBRSharedPreference("preference_capture_wifi_info_frequency", stringWifiArray[i].toString())
                            CommonUtils.makeLongToast(this, "Wifi scanner turned on, frequency is set to" + stringWifiArray[i])
                        }
                        selectionDialog.create().show()
                    }
                    alertDialog.setNegativeButton(getString(R.string.no)) { _, _ ->
                        setBRSharedPreferenceBoolean("preference_capture_wifi_info", false)
                        CommonUtils.makeLongToast(this, "Wifi scanner turned off")
                    }
                    alertDialog.show()
                }
                // Consuming ACTION_DOWN lets the view receive the rest of the gesture; all other
                // actions return false.
                return@setOnTouchListener true
            }
            false
        }

        val btnEmailMemberServices = findViewById<Button>(R.id.btnEmailMemberServices)
        btnEmailMemberServices.setOnClickListener { sendEmail() }
        val btnRescuePayload = findViewById<Button>(R.id.btnRescuePayload)
        // Support-data option: the user picks an application, and its database and the shared
        // database are copied to external storage and offered to an email app as attachments.
        btnRescuePayload.setOnClickListener {
            val emailDialog = AlertDialog.Builder(this)
            emailDialog.setNegativeButton(resources.getText(R.string.alert_dialog_cancel), null)
            emailDialog.setTitle(resources.getText(R.string.select_support_info_option)).setItems(stringArray) { _, i ->
                val selectedApplicationName = stringArray[i].toString()
                val sd = Environment.getDataDirectory()

                val sourceFilesToRescue = ArrayList<Uri>()
                val currentInspectionDB: File
                val sharedDB: File
                // BRForms uses its own database path; every other entry names an application whose
                // inspection database is looked up by that name. The shared database is the same
                // in both cases.
                if (selectedApplicationName == "BRForms") {
                    currentInspectionDB = File(sd, LocalDatabaseBackup.getBRIDatabaseFullPath())
                    sharedDB = File(sd, (LocalDatabaseBackup.getSharedDatabaseFullPath()))
                } else {
                    currentInspectionDB = File(sd, LocalDatabaseBackup.getInspectionDatabaseFullPath(selectedApplicationName))
                    sharedDB = File(sd, (LocalDatabaseBackup.getSharedDatabaseFullPath()))
                }


                // Nothing is sent unless the application's database exists, and the shared
                // database is attached only in that case; otherwise a toast reports the missing
                // database.
                if (currentInspectionDB.exists()) {
                    val inspectionDatabaseWithName = File(copyFileToSDTemporary(this, currentInspectionDB))
                    try {
                        // Below API 24 a file Uri is attached. From API 24 on, the copy is exposed
                        // through the FileProvider under packageName.provider, whose configured
                        // paths must include the backup folder for getUriForFile to succeed.
                        val inspectionDatabaseURI: Uri = if (Build.VERSION.SDK_INT < 24) {
                            Uri.fromFile(File(copyFileToSDTemporary(this, currentInspectionDB)))
                        } else {
                            FileProvider.getUriForFile(applicationContext, applicationContext.packageName + ".provider", inspectionDatabaseWithName)
                        }
                        sourceFilesToRescue.add(inspectionDatabaseURI)
                    } catch (ex: Exception) {
                        Log.e("rescue", "" + ex.message)
                    }

                    if (sharedDB.exists()) {
                        val brSharedDatabaseWithName = File(copyFileToSDTemporary(this, sharedDB))
                        try {
                            val sharedDatabaseURI: Uri = if (Build.VERSION.SDK_INT < 24) {
                                Uri.fromFile(File(copyFileToSDTemporary(this, sharedDB)))
                            } else {
                                FileProvider.getUriForFile(applicationContext, applicationContext.packageName + ".provider", brSharedDatabaseWithName)
                            }
                            sourceFilesToRescue.add(sharedDatabaseURI)
                        } catch (ex: Exception) {
                            Log.e("rescue", "" + ex.message)
                        }
                    }

                    val emailIntent = Intent()
                    // Lets the chosen email app read the content Uris placed in EXTRA_STREAM.
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    emailIntent.action = Intent.ACTION_SEND_MULTIPLE
                    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, sourceFilesToRescue)
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "support databases")
                    emailIntent.putExtra(Intent.EXTRA_TEXT, deviceAndVersionInformation)
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@company.example"))
                    emailIntent.type = "text/plain"
                    startActivity(Intent.createChooser(emailIntent, resources.getText(R.string.send)))
                } else {
                    CommonUtils.makeLongToast(this, "Database not found!")
                }
            }
            val alert = emailDialog.create()
            alert.show()
        }
        val makeCallToMemberServices = findViewById<Button>(R.id.btnCallMemberServices)
        // Asks for confirmation first; only OK opens the dialer.
        makeCallToMemberServices.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(resources.getString(R.string.dialog_title_call_member_services))
            builder.setMessage(resources.getString(R.string.dialog_message_call_member_services))
            builder.setNegativeButton(resources.getText(R.string.alert_dialog_cancel), null)
            builder.setPositiveButton(resources.getText(R.string.alert_dialog_ok)) { _, _ -> callMemberServices() }
            val alert = builder.create()
            alert.show()
        }
        val checkForUpdate = findViewById<Button>(R.id.btnCheckForUpdate)
        // Tries the store app through a market link first and falls back to the web listing in
        // whatever app handles https links.
        checkForUpdate.setOnClickListener {
            val marketLink = "market://details?id=" + applicationContext.packageName
            if (!openInGooglePlay(marketLink)) { // try an alternative link
                val playStoreLink = "https://play.google.com/store/apps/details?id=" + applicationContext.packageName
                val playStoreIntent = Intent(Intent.ACTION_VIEW)
                playStoreIntent.data = Uri.parse(playStoreLink)
                startActivity(playStoreIntent)
            }
        }
        val teamViewerButton = findViewById<Button>(R.id.btnTeamViewer)
        // The remote support button is hidden on devices that Scanner reports as XM5 or TC55.
        if (Scanner.isXM5() || Scanner.isTC55()) {
            teamViewerButton.visibility = View.GONE
        } else {
            teamViewerButton.visibility = View.VISIBLE
            teamViewerButton.setOnClickListener {
                // Same store-then-web fallback as the update button, for the fixed package id in
                // the link.
                val marketLink = "market://details?id=com.teamviewer.quicksupport.market"
                if (!openInGooglePlay(marketLink)) { // try an alternative link
                    val playStoreLink = "https://play.google.com/store/apps/details?id=com.teamviewer.quicksupport.market"
                    val playStoreIntent = Intent(Intent.ACTION_VIEW)
                    playStoreIntent.data = Uri.parse(playStoreLink)
                    startActivity(playStoreIntent)
                }
            }
        }

        // Eleven taps within three seconds offer to revert the latest xml update.
        val menu = findViewById<ImageView>(R.id.imageView1)
        // Uses the same tap window fields as the version text, so taps on both views count
        // together toward eleven.
        menu.setOnTouchListener { _: View?, motionEvent: MotionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                val currentTime = System.currentTimeMillis()
                if (startMillis == 0L || currentTime - startMillis > 3000) {
                    startMillis = currentTime
                    count = 1
                } else {
                    count++
                }
                if (count == 11) {
                    val alertDialog = AlertDialog.Builder(this)
                    alertDialog.setCancelable(false)
                    alertDialog.setMessage(getString(R.string.revert_xml_update))
                    alertDialog.setPositiveButton(getString(R.string.dialog_continue)) { _, _ ->
                        val selectionDialog = AlertDialog.Builder(this)
                        selectionDialog.setNegativeButton(resources.getText(R.string.alert_dialog_cancel), null)
                        // Reverts the picked application's latest update, using the
                        // scanSeriesVersion computed earlier in onCreate.
                        selectionDialog.setTitle(resources.getText(R.string.select_application_to_revert)).setItems(stringArray) { _: DialogInterface?, i: Int -> UltraScanXml().removeLatestUpdate(this, stringArray[i].toString(), scanSeriesVersion) }
                        selectionDialog.create().show()
                    }
                    alertDialog.setNegativeButton(getString(R.string.cancel)) { _, _ -> }
                    alertDialog.show()
                }
                return@setOnTouchListener true
            }
            false
        }

        // The clock check runs only when CommonUtils reports a network connection, so an offline
        // device gets no clock prompt.
        if (CommonUtils.isNetworkConnected(this)) {
            // Check the device clock against the time server in the background to keep the UI responsive.
            val executor: Executor = Executors.newSingleThreadExecutor()
            val handler = Handler(Looper.getMainLooper()) // used later to get back to main thread
            executor.execute {
                // Starts as timeNotOk, so a failed download, an unparsable reply or
                // Connectivity.isConnected returning false also ends in the settings prompt.
                var status = "timeNotOk"
                try {
                    val website = SSConstants.TIMECHECK_URL

                    if (Connectivity.isConnected(this)) {
                        val `is` = CommonUtils.downloadUrl(website)

                        // The server reply is read as text and parsed with the pattern
                        // yy-MM-dd:HH:mm:ss in GMT, so the comparison does not depend on the
                        // device time zone.
                        val currentTimeFromTheWeb = CommonUtils.parseDateFromString(CommonUtils.convertStreamToString(`is`), "yy-MM-dd:HH:mm:ss", "GMT")

                        val currentTimeOnPhone = Date()
                        // The tolerance is 30 * 60 * 1000 = 1,800,000 ms: a device 31 minutes off
                        // differs by 1,860,000 ms and is flagged, while one 29 minutes off is
                        // accepted.
                        if (Math.abs(currentTimeFromTheWeb.time - currentTimeOnPhone.time) > (30 * 60 * 1000.0)) {
                            // more than 30 minutes difference from the time server
                            status = "timeNotOk"
                        } else {
                            status = "timeOk"
                        }
                    }
                } catch (e: Exception) {
                    val errString = e.message.toString() + ""
                    Log.e("Error: ", if (errString.isEmpty()) "not found" else errString)
                    Log.e("CurrentTimeCheckTask", e.message + "")
                }

                val finalStatus = status
                // Dialogs have to be shown on the main thread, so the result is posted through the
                // main-looper handler.
                handler.post {
                    if ((finalStatus == "timeNotOk")) {
                        val alertDialog = AlertDialog.Builder(this)
                        val message = resources.getString(R.string.date_time_settings_check)
                        alertDialog.setMessage(message)
                        alertDialog.setPositiveButton(resources.getString(R.string.open_date_time_settings)) { _, _ ->
                            startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                        }
                        alertDialog.setNegativeButton(getString(R.string.cancel)) { _, _ -> }
                        alertDialog.show()
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // Inflates the about menu and then leaves the return value to the base class.
        inflater.inflate(R.menu.activity_scan_series_about, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow simply closes this screen.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Refreshes the xml version line each time the screen comes back to the foreground, so changes
     * made elsewhere show up.
     */
    override fun onResume() {
        super.onResume()
        val tvVersionInformation = findViewById<TextView>(R.id.tvScanSeriesXmlVersion)
        tvVersionInformation.text = xmlVersionInformation
    }

    /**
     * Opens the url in a store app when one handles it: it scans the activities able to view the
     * url and starts the first one whose package matches either store package name. It returns
     * false when none matches, and callers then fall back to a web link.
     */
    fun openInGooglePlay(url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val pm = application.packageManager
        var displayed = false
        val infos = pm.queryIntentActivities(intent, 0)
        for (info in infos) {
            if ((info.activityInfo.packageName == GooglePlayStorePackageNameOld) || (info.activityInfo.packageName == GooglePlayStorePackageNameNew)) {
                displayed = true
                val activityInfo = info.activityInfo
                val googlePlay = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
                // These flags start the store in its own task instead of on top of this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.component = googlePlay
                startActivity(intent)
                break
            }
        }
        return displayed
    }

    // If the offered update file is newer than the installed version, ask the user
    // whether to download it; otherwise report that the latest version is installed.
    fun setUpdateFileName(fileName: String) {
        // Short version without a language suffix, so isNewer sees only the dotted number.
        val certVersion = getVersion(this, false)
        // An empty name or nofilefound offers nothing, and no dialog appears.
        if (fileName.isNotEmpty() && fileName != "nofilefound") {
            val updateVersion = getUpdateVersion(fileName)
            val isAvailable = isNewer(certVersion, updateVersion)
            if (isAvailable) {
                val dialogClickListener = DialogInterface.OnClickListener { _, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            val fetchUpdateFile = FetchUpdateFileAsyncTask(this)
                            val user = getBRSharedPreference("preference_username", "")

                            // Without a stored user name the download waits for login; loginResult
                            // then saves a token and runs UpdateChecker.
                            if (user != null && user.isNotEmpty()) {
                                val cloudToken = CommonDBUtils.getTokenfromDB(this, user)
                                val servletURL: String = SSConstants.CLOUD_BASE_URL + SSConstants.GET_UPDATE_FILE

                                // servletURL is a format string filled with the token, user, file
                                // name, applicationType and a client tag such as Android4.2.9; the
                                // size URL, download URL and file name are passed to
                                // FetchUpdateFileAsyncTask in that order.
                                val downloadURL = String.format(servletURL, cloudToken!!.cloudtoken, user, fileName, applicationType, String.format("Android%s", getVersion(this, false)))
                                val getUpdateSizeURL = SSConstants.CLOUD_BASE_URL + String.format("/brcbackup/aupd.php?a=getUpdateSize&usertoken=%s&userID=%s&filename=%s", cloudToken.cloudtoken, user, fileName)
                                fetchUpdateFile.execute(getUpdateSizeURL, downloadURL, fileName)
                            } else {
                                CommonUtils.login(loginResultLauncher, this, "about")
                            }
                        }
                        DialogInterface.BUTTON_NEGATIVE -> {}
                    }
                }

                val yes = resources.getText(R.string.yes).toString()
                val no = resources.getText(R.string.no).toString()

                val builder = AlertDialog.Builder(this)
                // The message uses the full version, so a French install reads Update from 4.2.9
                // (fr) to 4.3.0?
                builder.setMessage("Update from " + getVersion(this, true) + " to " + updateVersion + "?").setPositiveButton(yes, dialogClickListener).setNegativeButton(no, dialogClickListener).show()
            } else {
                val dialogClickListener = DialogInterface.OnClickListener { _, _ -> }
                val ok = resources.getText(android.R.string.ok).toString()
                val alreadyInstalled = getString(R.string.latest_version_already_installed)
                val latestBuilder = AlertDialog.Builder(this)
                latestBuilder.setMessage(alreadyInstalled).setPositiveButton(ok, dialogClickListener).show()
            }
        }
    }

    /**
     * Lets other code refresh the xml version line without waiting for onResume.
     */
    fun updateXmlVersionInformation() {
        val tvVersionInformation = findViewById<TextView>(R.id.tvScanSeriesXmlVersion)
        tvVersionInformation.text = xmlVersionInformation
    }

    private val titleAndVersion: String
        /**
         * Title such as ScanSeries 4.2.9 (fr), built from the full version.
         */
        private get() = "ScanSeries " + getVersion(baseContext, true)

    @Suppress("unused")
    private fun testUpdateVerification() {
        val usXML = UltraScanXml()
        if (usXML.verify(this, 1, "FireScan")) {
            Log.d(TAG, "testUpdateVerification:FireScan:true")
        } else {
            Log.d(TAG, "testUpdateVerification:FireScan:false")
        }
        if (usXML.verify(this, 1, "SafetyScan")) {
            Log.d(TAG, "testUpdateVerification:SafetyScan:true")
        } else {
            Log.d(TAG, "testUpdateVerification:SafetyScan:false")
        }
        if (usXML.verify(this, 1, "SprinklerScan")) {
            Log.d(TAG, "testUpdateVerification:SprinklerScan:true")
        } else {
            Log.d(TAG, "testUpdateVerification:SprinklerScan:false")
        }
        if (usXML.verify(this, 2, "SuppressionScan")) {
            Log.d(TAG, "testUpdateVerification:SuppressionScan:true")
        } else {
            Log.d(TAG, "testUpdateVerification:SuppressionScan:false")
        }
        if (usXML.verify(this, 1, "SecurityScan")) {
            Log.d(TAG, "testUpdateVerification:SecurityScan:true")
        } else {
            Log.d(TAG, "testUpdateVerification:SecurityScan:false")
        }
        if (usXML.verify(this, 1, "HVACScan")) {
            Log.d(TAG, "testUpdateVerification:HVACScan:true")
        } else {
            Log.d(TAG, "testUpdateVerification:HVACScan:false")
        }
    }

    // Hands the downloaded package to the system installer.
    fun installUpdateFileFromDownloadDirectory(filePath: String) {
        // Below API 24 a file Uri is used; from API 24 on, the file goes through the
        // packageName.provider FileProvider.
        val fileDelete = File(filePath)
        var uriFile: Uri? = null
        if (Build.VERSION.SDK_INT < 24) {
            uriFile = Uri.fromFile(fileDelete)
        } else {
            uriFile = FileProvider.getUriForFile(applicationContext, applicationContext.packageName + ".provider", fileDelete)
        }
        if (uriFile != null) {
            // From API 29 on, ACTION_INSTALL_PACKAGE is used, and older releases get ACTION_VIEW
            // with the package-archive MIME type. Both grant read access to the Uri so the
            // installer can open it.
            if (Build.VERSION.SDK_INT >= 29) {
                val installIntent = Intent(Intent.ACTION_INSTALL_PACKAGE)
                installIntent.data = uriFile
                installIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                startActivity(installIntent)
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uriFile, "application/vnd.android.package-archive")
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                startActivity(intent)
            }
        }
    }

    // After a successful login, fetch a cloud token and check for an update.
    fun loginResult(resultCode: Int, intent: Intent) {
        // Only a successful login that returns a non-empty jsessionid continues; every other
        // result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            val sessionId = intent.getStringExtra("jsessionid")
            if (sessionId != null && sessionId.isNotEmpty()) {
                val loginName = intent.getStringExtra("loginname")


                // Runs when fetchCloudToken delivers its message: a non-null token is saved for
                // loginName, and then an update check runs whether or not a token arrived.
                // Returning true marks the message as handled.
                val cloudTokenCallback = Handler.Callback { msg: Message ->
                    var token: String? = null
                    val obj = msg.obj
                    if (obj != null) {
                        token = obj as String?
                        CommonDBUtils.saveCloudTokenToDB(applicationContext, loginName, token)
                    }

                    // UpdateChecker takes the user name from preferences, not the loginName
                    // returned by this login.
                    val updateChecker = UpdateChecker(this, getBRSharedPreference("preference_username", ""))
                    val isAvailable = updateChecker.checkForUpdate()
                    if (isAvailable) {
                        updateChecker.getUpdateFileName(false)
                    }
                    true
                }

                val androidId = Settings.Secure.getString(contentResolver,
                        Settings.Secure.ANDROID_ID)

                // The URL counts as development when the preference equals DEVELOPMENT_URL, which
                // is also the default, so an unset preference targets development.
                val isDevUrl = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.DEVELOPMENT_URL) == SSConstants.DEVELOPMENT_URL
                CommonUtils.fetchCloudToken(androidId, loginName, sessionId, cloudTokenCallback, isDevUrl)
            }
        }
    }

    /**
     * General support email with the device and version text and no attachments; the user picks
     * the email app from a chooser.
     */
    private fun sendEmail() {
        val emailIntent = Intent()
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        emailIntent.action = Intent.ACTION_SEND_MULTIPLE
        emailIntent.type = "text/plain"
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android - Support request")
        emailIntent.putExtra(Intent.EXTRA_TEXT, deviceAndVersionInformation)
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@company.example"))
        startActivity(Intent.createChooser(emailIntent, "Send Mail"))
    }

    /**
     * Builds a support email for stringArray[whichApplication]. BRForms attaches its own database
     * and the shared one; every other application attaches its activity database, its inspection
     * database, the ScanSeries database and the shared database. Each file is attached as a file
     * Uri of its copyFileToSDTemporary copy, and only if the source exists.
     */
    private fun sendEmailWithAttachement(whichApplication: Int) {
        val selectedApplication: CharSequence = stringArray[whichApplication]
        val emailIntent = Intent()
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        emailIntent.action = Intent.ACTION_SEND_MULTIPLE
        emailIntent.type = "text/plain"
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "support databases")
        emailIntent.putExtra(Intent.EXTRA_TEXT, deviceAndVersionInformation)
        val sdCard = Environment.getDataDirectory()
        val sourceFilesToRescue = ArrayList<Uri>()
        if (selectedApplication == "BRForms") {
            val inspectionDB = File(sdCard, LocalDatabaseBackup.getBRIDatabaseFullPath())
            if (inspectionDB.exists()) {
                val pathToRescue = copyFileToSDTemporary(this, inspectionDB)
                sourceFilesToRescue.add(Uri.fromFile(File(pathToRescue)))
            }
            val sharedDB = File(sdCard, LocalDatabaseBackup.getSharedDatabaseFullPath())
            if (sharedDB.exists()) {
                val pathToRescue = copyFileToSDTemporary(this, sharedDB)
                sourceFilesToRescue.add(Uri.fromFile(File(pathToRescue)))
            }
        } else {
            val activityDB = File(sdCard, LocalDatabaseBackup.getDatabaseFullPath(selectedApplication.toString()))
            if (activityDB.exists()) {
                val pathToRescue = copyFileToSDTemporary(this, activityDB)
                sourceFilesToRescue.add(Uri.fromFile(File(pathToRescue)))
            }
            val inspectionDB = File(sdCard, LocalDatabaseBackup.getInspectionDatabaseFullPath(selectedApplication.toString()))
            if (inspectionDB.exists()) {
                val pathToRescue = copyFileToSDTemporary(this, inspectionDB)
                sourceFilesToRescue.add(Uri.fromFile(File(pathToRescue)))
            }
            val servicesDB = File(sdCard, LocalDatabaseBackup.getDatabaseFullPath("ScanSeries"))
            if (servicesDB.exists()) {
                val pathToRescue = copyFileToSDTemporary(this, servicesDB)
                sourceFilesToRescue.add(Uri.fromFile(File(pathToRescue)))
            }
            val sharedDB = File(sdCard, LocalDatabaseBackup.getSharedDatabaseFullPath())
            if (sharedDB.exists()) {
                val pathToRescue = copyFileToSDTemporary(this, sharedDB)
                sourceFilesToRescue.add(Uri.fromFile(File(pathToRescue)))
            }
        }
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, sourceFilesToRescue)
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@company.example"))
        startActivity(Intent.createChooser(emailIntent, "Send Mail"))
    }

    /**
     * Starts login with the caller's context; the result still comes back through
     * loginResultLauncher to loginResult.
     */
    fun invalidToken(context: Context) {
        CommonUtils.login(loginResultLauncher, context, "about")
    }

    /**
     * Short toast shown when an update download fails.
     */
    fun updateDownloadFailed() {
        CommonUtils.makeShortToast(this, "Update download failed.")
    }

    companion object {
        private const val TAG = "ScanSeriesAboutActivity"
        /**
         * Entries for the application dialogs: the index a dialog returns selects the entry, and
         * BRForms is matched by name for its own database paths.
         */
        private val stringArray: Array<CharSequence> = arrayOf("FireScan", "SafetyScan", "SprinklerScan", "SuppressionScan", "SecurityScan", "HVACScan", "BRForms")
        /**
         * Frequency choices offered once the wifi scanner is turned on; the picked entry is saved
         * as a string.
         */
        private val stringWifiArray: Array<CharSequence> = arrayOf("3", "5", "10", "15", "20")
        /**
         * Returns the installed versionName; with bFullVersion and a non-English language it
         * appends the language, so 4.2.9 becomes 4.2.9 (fr). If the package lookup fails, it
         * returns an empty string.
         */
        fun getVersion(context: Context, bFullVersion: Boolean): String {
            return try {
                val pm = context.packageManager
                val packageName = context.packageName
                val info = pm.getPackageInfo(packageName, 0)
                var version = info.versionName
                if (bFullVersion) {
                    val language = CommonUtils.getBRSharedPreference(context, "preference_selected_language", "en")
                    if (language.lowercase() != "en") {
                        version += String.format(" (%s)", language.lowercase())
                    }
                }
                version
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e(TAG, e.message + "")
                ""
            }
        }
    }

    /**
     * Registration happens at construction, before the activity starts, as the activity result API
     * requires. Results without data are dropped, so loginResult never receives a null intent.
     */
    init {
        loginResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            result.data?.let { loginResult(result.resultCode, it) }
        }
    }
}
