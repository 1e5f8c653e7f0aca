/*
 * Shows a fixed list of application names inside PlaceholderFragment and lets the user start a
 * backup for one of them. Tapping an entry calls back into the host activity's
 * startBackupActivity, which asks for confirmation in a yes/no dialog. On yes, it starts
 * BackupActivity with the chosen name as the application type extra. The fragment also installs
 * its toolbar as the activity's action bar, which provides the up arrow handled in
 * onOptionsItemSelected.
 */
package com.solmevik.scanseries

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.solmevik.scanseries.common.base.BRAppCompatBaseActivity

class BackupAppSelectActivity : BRAppCompatBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backupapp_select)
        setTitle(R.string.title_activity_backup_app_select)

        // On recreation the fragment manager restores the existing fragment, so adding only when
        // there is no saved state avoids a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, PlaceholderFragment())
                    .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                // Up closes this screen and returns to whatever started it.
                this.finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    fun startBackupActivity(applicationType: String) {
        // One listener serves both buttons, and the which argument tells them apart; only
        // BUTTON_POSITIVE starts the backup, so "no" just dismisses the dialog.
        val yesButtonHandler = DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                val detailActivityIntent = Intent(this, BackupActivity::class.java)
                // The list entry text itself, e.g. "SprinklerScan", is what BackupActivity
                // receives as the application type.
                detailActivityIntent.putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", applicationType)
                startActivity(detailActivityIntent)
                // Placed right after startActivity so the slide-left animations replace the
                // default transition.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            }
        }

        val builder = AlertDialog.Builder(this)
        val yesCaption = this.resources.getText(R.string.yes).toString()
        val noCaption = this.resources.getText(R.string.no).toString()
        val messageText = this.resources.getString(R.string.admin_activity_backup_confirm)
        builder.setMessage(messageText)
                .setPositiveButton(yesCaption, yesButtonHandler)
                .setNegativeButton(noCaption, yesButtonHandler).show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_backup_app_select, menu)
        return true
    }

    class PlaceholderFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                  savedInstanceState: Bundle?): View? {
            val rootView = inflater.inflate(R.layout.fragment_backupappselect, container, false)
            // The cast ties this fragment to BackupAppSelectActivity; any other host throws
            // ClassCastException.
            val activity = activity as BackupAppSelectActivity

            val myToolbar = rootView.findViewById<Toolbar>(R.id.my_toolbar)
            if (myToolbar != null) {
                // After setSupportActionBar the support action bar is this toolbar, so the
                // non-null assertions below hold; the home-as-up flag is what delivers
                // android.R.id.home to onOptionsItemSelected.
                activity.setSupportActionBar(myToolbar)
                activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                activity.supportActionBar!!.setDisplayShowHomeEnabled(true)
                activity.supportActionBar!!.setDisplayShowTitleEnabled(true)
                activity.supportActionBar!!.setDisplayUseLogoEnabled(true)
                activity.supportActionBar!!.setDisplayShowCustomEnabled(true)
            }

            val listView = rootView.findViewById<ListView>(R.id.listApplications)
            if (listView != null) {
                // These fixed names also serve as the application type values passed on to
                // BackupActivity.
                val supportedApps = arrayOf("FireScan", "SafetyScan", "SprinklerScan", "SuppressionScan", "SecurityScan", "HVACScan")
                val stringAdapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, supportedApps)
                listView.adapter = stringAdapter
                // The clicked position maps back to the same array entry through the adapter.
                listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id -> activity.startBackupActivity(stringAdapter.getItem(position) as String) }
            }
            return rootView
        }


    }

    companion object {
        private val TAG = "BackupAppSelectActivity"
    }
}
