package com.solmevik.scanseries

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.HandlerThread
import android.os.RemoteException
import android.util.Log
import android.widget.ExpandableListView
import com.solmevik.brforms.BRItemActivity
import com.solmevik.scanseries.common.base.BRActivity
import com.solmevik.scanseries.language.TranslationAttributeType
import com.solmevik.scanseries.language.TranslationDeviceType
import com.solmevik.scanseries.scan.Scanner
import com.solmevik.scanseries.scanhistory.ScanHistoryListActivity
import com.solmevik.scanseries.scanhistory.ScanHistoryMapActivity
import com.solmevik.scanseries.widget.DeviceExpandableListAdapter
import device.scanner.DecodeResult
import device.scanner.IScannerService
import device.sdk.ScanManager
import pelvatia.kdc.sdk.c_2
import pelvatia.kdc.sdk.i_2

class DeviceListActivity : BRActivity(), c_2, i_2 {
  var lsForm: ExpandableListView? = null
  var adapter: DeviceExpandableListAdapter? = null
  private var _whichItemSelected = 0
  private var _btDevices: ArrayList<BluetoothDevice> = ArrayList()

  protected fun startDeviceEditActivity(
    scanNumber: String?,
    itemId: Int,
    isScanned: Boolean?,
    modelNumber: String?,
    year: String?,
    required: Boolean,
    make: String?
  ) {
    val intent = Intent(this, DeviceEditActivity::class.java)
    intent.putExtra(
      "com.solmevik.ScanSeries.APPLICATION_TYPE",
      applicationType
    )
    intent.putExtra("com.solmevik.ScanSeries.APPLICATIONID", applicationId)
    intent.putExtra("com.solmevik.ScanSeries.BUILDINGID", buildingId)
    intent.putExtra("com.solmevik.ScanSeries.BUILDINGNAME", buildingName)
    intent.putExtra("com.solmevik.ScanSeries.INSPECTIONID", inspectionId)
    intent.putExtra("com.solmevik.ScanSeries.DOWNLOADID", downloadId)
    intent.putExtra("com.solmevik.ScanSeries.ISSCANNED", isScanned)
    intent.putExtra("com.solmevik.ScanSeries.SCANNUMBER", scanNumber)
    // Null optional values are left out, so the receiving screen sees the key as absent rather
    // than null.
    if (modelNumber != null) {
      intent.putExtra("com.solmevik.ScanSeries.EXTRA_MODELNUMBER", modelNumber)
    }
    if (year != null) {
      intent.putExtra("com.solmevik.ScanSeries.EXTRA_YEAR", year)
    }
    if (make != null) {
      intent.putExtra("com.solmevik.ScanSeries.EXTRA_MANUFACTURER", make)
    }
    intent.putExtra("com.solmevik.ScanSeries.ROWID", itemId)
    intent.putExtra("com.solmevik.ScanSeries.EXTRA_NEWDEVICE", required)
    // onActivityResult must match request code 12 to handle the return from the edit screen.
    startActivityForResult(intent, 12)
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
  }

  protected var newScanNumber: String = ""

  private inner class MC40BarCodeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intentMC40: Intent) {
      // Broadcasts are handled only while isDeviceList is set.
      if (isDeviceList) {
        val playSound: Boolean =
          getBRSharedPreferenceBoolean("preference_scanner_vibrate", false)
        Scanner.vibrateIfPreference(this@DeviceListActivity, playSound)
        handleDecodeData(intentMC40)
      }
    }
  }

  private var handlerThread: HandlerThread? = null

  val SCAN_TRIM_CONSTANT = -6
  var translationAttributeType: TranslationAttributeType? = null
  var translationDeviceType: TranslationDeviceType? = null

  private fun configureKDCReader() {
  }

  private inner class BondedConnectRunnable(selected: Int) : Runnable {
    private var selected: Int

    init {
      this.selected = selected
    }

    override fun run() {
      // -1 means nothing was selected, so no connection is changed.
      if (selected == -1) return

      // Disconnect existing connection
      if (ScanSeriesApplication.kdcReader.E()) {
        ScanSeriesApplication.kdcReader.f()
      }

      if (selected == 0) {
        ScanSeriesApplication.kdcReader.d()
      } else { // Connect through paired Bluetooth devices
        // List position 0 is the d() connection, so paired device positions are shifted by one.
        // Position 1 maps to _btDevices[0].
        val pairedDevice: BluetoothDevice = _btDevices[selected - 1]
        ScanSeriesApplication.kdcReader.e(pairedDevice)
      }
      if ((handlerThread == null) || handlerThread!!.isInterrupted) {
        ScanSeriesApplication.kdcReader.f()
        ScanSeriesApplication.kdcReader.g()
      }
    }
  }

  /**
   * This receiver is static, so it reaches the screen only through mCurrentActivity and does
   * nothing when that is null.
   */
  class ScanResultReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      if (Scanner.isXM5() || Scanner.isModernJanam()) {
        if (mCurrentActivity != null) {
          // Refreshes iScanner from the application before each result is read, so the XM5 branch
          // reads through the current service binding.
          initXMScanner()
        }
      }
      if (mCurrentActivity != null) {
        var BatchCode = ""
        var barcode = ""
        // A decode result with the same decode time as the previous one is ignored
        if (Scanner.isModernJanam()) {
          scanManager!!.aDecodeGetResult(mDecodeResult)
          try {
            Log.d(
              "ScanResultReceiver",
              String.format(
                "prev: %d, new: %d",
                decodeTimeMillis, mDecodeResult!!.decodeTimeMillisecond
              )
            )
            // The same decode time as the last accepted result means the service re-reported an
            // old scan, so the broadcast is dropped. The first result always differs because the
            // stored time starts at -1.
            if (decodeTimeMillis != mDecodeResult!!.decodeTimeMillisecond) {
              decodeTimeMillis = mDecodeResult!!.decodeTimeMillisecond
            } else {
              return
            }
          } catch (e: RemoteException) {
            e.printStackTrace()
          }
        } else if (Scanner.isXM5()) {
          try {
            iScanner!!.aDecodeGetResult(iDecodeResult)
            Log.d(
              "ScanResultReceiver",
              String.format(
                "prev: %d, new: %d",
                decodeTimeMillis, iDecodeResult!!.decodeTimeMillisecond
              )
            )
            if (decodeTimeMillis != iDecodeResult!!.decodeTimeMillisecond) {
              decodeTimeMillis = iDecodeResult!!.decodeTimeMillisecond
              // This prefix is "]" plus the letter and modifier characters, e.g. letter 'C' and
              // modifier '0' give "]C0". It is later removed from the barcode text.
              BatchCode =
                "]" + iDecodeResult?.letter?.toChar() + iDecodeResult?.modifier?.toChar()
            } else {
              return
            }
          } catch (e: RemoteException) {
            e.printStackTrace()
          }
        }
        val symbology: String?
        if (Scanner.isModernJanam()) {
          if (mDecodeResult != null) {
            barcode = mDecodeResult.toString().trim()
          }
          symbology = mDecodeResult!!.symName
        } else if (Scanner.isXM5()) {
          barcode = iDecodeResult.toString()
          if (barcode.contains(BatchCode)) {
            barcode = barcode.replace(BatchCode, "")
          }
          symbology = iDecodeResult!!.symName
        } else {
          symbology = ""
        }

        // Results beginning with "READ_FAIL" are never passed to any screen.
        if (!barcode.startsWith("READ_FAIL")) {
          if (mCurrentActivity is DeviceListActivity) {
            (mCurrentActivity as DeviceListActivity).itemScanned(
              barcode,
              symbology,
              true,
              false
            )
          } else if (mCurrentActivity is DeviceEditActivity) {
            if (mCurrentActivity is DeviceEditActivity) {
              val tempActivity = mCurrentActivity as DeviceEditActivity
              // Scans are ignored while a "Pump Test" device is being edited.
              if (tempActivity != null && tempActivity.deviceType == "Pump Test") {
                return
              }
            }
            if ((mCurrentActivity as DeviceEditActivity?) != null) {
              (mCurrentActivity as DeviceEditActivity).itemScanned(barcode, symbology!!, false)
            }
          } else if (mCurrentActivity is DeviceListSortFilterActivity) {
            if ((mCurrentActivity as DeviceListSortFilterActivity?) != null) {
              (mCurrentActivity as DeviceListSortFilterActivity).itemScanned(
                barcode, symbology, true, false
              )
            }
          } else if (mCurrentActivity is BRItemActivity) {
            (mCurrentActivity as BRItemActivity).itemScanned(barcode, symbology)
          } else if (mCurrentActivity is ScanHistoryMapActivity) {
            (mCurrentActivity as ScanHistoryMapActivity).itemScanned(barcode, symbology!!)
          } else if (mCurrentActivity is ScanHistoryListActivity) {
            (mCurrentActivity as ScanHistoryListActivity).itemScanned(barcode, symbology!!)
          }
        }
      }
    }
  }

  companion object {
    @JvmField
    var mCurrentActivity: Activity? = null

    var scanManager: ScanManager? = null
    private var isDeviceList = false
    var iScanner: IScannerService? = null
    private var iDecodeResult: DecodeResult? = null
    private var mDecodeResult: device.common.DecodeResult? = null
    /**
     * Shared by the Janam and XM5 paths to detect repeated decode results.
     */
    private var decodeTimeMillis = -1

    @JvmStatic
    fun initXMScanner() {
      val globals: ScanSeriesApplication =
        mCurrentActivity!!.applicationContext as ScanSeriesApplication
      globals.initXMScanner()
      iScanner = globals.getIScanner()
    }
  }
}
