/*
 * Builds the grouped device list. It reads display preferences, fetches device rows with a query
 * chosen by grouping mode, derives a group key for each device, and collects consecutive devices
 * that share a key into an ordered map. A group ends whenever the key changes, so the order of the
 * fetched rows decides how devices cluster. Scan number grouping also records each scan number's
 * range label in a static map that persists across calls.
 */
package com.solmevik.scanseries.data;

import android.util.Log;

import com.solmevik.scanseries.DeviceListActivity;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.InspectDBHelper;
import com.solmevik.scanseries.language.TranslationAttributeType;
import com.solmevik.scanseries.language.TranslationDeviceType;
import com.solmevik.scanseries.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

// Responsible for grouping device list data together...
public class DeviceListData {
  public static final String TAG = "DeviceListData";
  /**
   * Maps each raw scan number to the range label it was last grouped under. getAllData fills it
   * during scan number grouping and never clears it, so entries from earlier calls remain until
   * they are overwritten.
   */
  public static HashMap<String, String> groupByScanNumber = new HashMap<>();
  /**
   * Returns "" for null. For a value containing "-<", the text from index 4 onward is taken,
   * counted from the start of the string rather than from the marker. If that text holds a dash it
   * is returned as is; otherwise it is parsed and incremented, so "AB-<0041" becomes "0042". Any
   * failure, such as a non-numeric tail or a string shorter than four characters, returns the
   * input unchanged.
   */
  public static String formatSpecialCaseScanNumber(String scannumber)
  {
    final String nonForInt = "-<";
    // Scan numbers containing "-<" are turned into the next four-digit number.
    if( scannumber !=null ) {
      String result = scannumber;

      if (scannumber.contains(nonForInt)) { //derive this non-length scan#
        try {
          String spScanNum = scannumber.substring(nonForInt.length()+2).trim();
          // Sometimes this value is already existing...
          if( spScanNum.contains("-") ){
            return spScanNum;
          }

          int iScannum = Integer.parseInt(scannumber.substring(nonForInt.length()+2).trim());
          result = String.format("%04d", iScannum+1);
        } catch (Exception ex) {}
      }

      return result;
    }else
      return "";
  }
  /**
   * Returns a map from group label to devices, in the order the groups were first met. A later run
   * of devices whose label was already used replaces the earlier entry's list, because put keeps
   * one list per key.
   */
  public static LinkedHashMap<String, List<DeviceListDevice>> getAllData(DeviceListActivity dla, String applicationType, String query, String groupField) {
    final String X_NOT_SET = dla.getResources().getString(R.string.x_not_set);
    final String NOT_SET = dla.getResources().getString(R.string.not_set);
    final String NOT_ADDRESSABLE = dla.getResources().getString(R.string.not_addressable);
    HashMap<String, String> groupByDisplay = new HashMap<>();
    groupByDisplay.put("floor", dla.getResources().getString(R.string.floor));
    groupByDisplay.put("scannumber", dla.getResources().getString(R.string.scan_number_sort_display));
    groupByDisplay.put("modelnumber", dla.getResources().getString(R.string.modelnumber));

    // The number of consecutive devices in each scan number range. It is parsed from a stored
    // string, so a non-numeric value throws NumberFormatException.
    final int SCAN_NUMBER_RANGE = Integer.parseInt(dla.getBRSharedPreference("preference_devicelistrange", "100"));
    // Address sorting is forced off for SafetyScan, and system grouping is only possible for
    // SprinklerScan and SuppressionScan, whatever the stored preference says.
    final boolean enableAddressSortString = (dla.getBRSharedPreference(dla.appSpecific("preference_devicelist_address_sort_string"),"No").equals("Yes") && !dla.applicationType.equals("SafetyScan"));
    final boolean enableAddressSort = (dla.getBRSharedPreference(dla.appSpecific("preference_devicelist_address_sort"),"No").equals("Yes") && !dla.applicationType.equals("SafetyScan"));
    final boolean enableGroupBySystem = (dla.getBRSharedPreference(dla.appSpecific("preference_devicelist_group_by_systemtype"),"No").equals("Yes") && (dla.applicationType.equals("SprinklerScan") || dla.applicationType.equals("SuppressionScan")));
    final int customBackground = dla.getBRSharedPreference(dla.appSpecific("preference_devicelist_customsearch"),"").length();
    final boolean isShowPhotoExists = dla.getBRSharedPreference(dla.appSpecific("preference_devicelist_photos"),"No").equals("Yes");
    final String sortOrder = dla.getBRSharedPreference(dla.appSpecific("preference_devicelist_sortorder"),"ASC");

    LinkedHashMap<String, List<DeviceListDevice>> groupedDevices = new LinkedHashMap<String, List<DeviceListDevice>>();
    InspectDBHelper db = GenericDBHelper.createInspectInstance(dla, applicationType);
    List<DeviceListDevice> devicelist = null;
    Log.d(TAG, query);

    // Special case for now
    if (enableGroupBySystem) {
      // System grouping takes precedence over groupField.
      devicelist = db.getDeviceListBySystem(applicationType, query, dla.getTranslationAttributeType());

    }else if (groupField.equals("floor")) {
      // Only SuppressionScan and FireScan use getDeviceListByFloor; every other application uses
      // getDeviceListByFloorNoAddress.
      if( (applicationType.equals("SuppressionScan") || applicationType.equals("FireScan")) ){
        devicelist = db.getDeviceListByFloor(applicationType, query, dla.getTranslationAttributeType());
      }else{
        devicelist = db.getDeviceListByFloorNoAddress(applicationType, query, dla.getTranslationAttributeType());
      }
    }else {
      devicelist = db.getDeviceListByOther(applicationType, query, dla.getTranslationAttributeType());
    }

    if (devicelist != null) {
      TranslationDeviceType bts = TranslationDeviceType.INSTANCE;
      TranslationAttributeType ats = TranslationAttributeType.INSTANCE;
      String language = dla.getBRSharedPreference("preference_selected_language", "en");
      // Both translation singletons are set up before any lookup, because the comparator and the
      // key derivation below call them.
      bts.setup(dla, dla.applicationId, dla.applicationType, language);
      ats.setup(dla, dla.applicationId, dla.applicationType, language);

      List<DeviceListDevice> currentGroup = new ArrayList<DeviceListDevice>();
      String groupKey = "";
      String keyhold = "";

      // If we have other language we need to re-arrange the "order by"
      if (!language.equals("en") && groupField.equals("devicetype")) {
        Collections.sort(devicelist, new Comparator<DeviceListDevice>() {
          @Override
          public int compare(DeviceListDevice dld, DeviceListDevice dld1) {
            // A device type with no translation sorts before all translated ones, and two missing
            // translations compare as equal.
            String dt = bts.lookupDeviceTypeTranslation(dla, applicationType, dld.devicetype);
            String dt1 = bts.lookupDeviceTypeTranslation(dla, applicationType,dld1.devicetype);
            if (dt  == null) {
              return dt1 == null ? 0 : -1;
            } else if (dt1  == null) {
              return 1;
            } else {
              return dt.compareTo(dt1);
            }
          }
        });

        if( !sortOrder.equals("ASC") )
          Collections.reverse(devicelist);
      }

      // keyhold holds the previous device's key. When the key changes, the finished group is
      // stored and a new one is started. The isEmpty check keeps the first device from storing an
      // empty group.
      int listsize = devicelist.size();
      for (int i = 0; i < listsize; i++) {
        DeviceListDevice dld = devicelist.get(i);

        if (enableGroupBySystem) {
          if (language.equals("en")) {
            groupKey = dld.system.trim();
          } else {
            groupKey = ats.lookupAttributeTypeLanguageTranslation(applicationType, dld.system.trim());
          }
        } else if (groupField.equals("floor")) {
          if (language.equals("en")) {
            groupKey = dld.floor;
          } else {
            groupKey = ats.lookupAttributeTypeLanguageTranslation(applicationType, dld.floor);
          }
        } else if (groupField.equals("devicetype")) {
          if (language.equals("en")) {
            groupKey = dld.devicetype;
          } else {
            groupKey = bts.reverseDeviceTypeTranslation(applicationType, dld.devicetype);
          }
        } else if (groupField.equals("scannumber")) {
          // A new range starts at every SCAN_NUMBER_RANGE-th position. Devices in between keep the
          // previous groupKey and so join the open range. With a range of 100 and 250 devices, the
          // ranges start at indexes 0, 100 and 200 and are labelled "s0 - s100", "s100 - s200" and
          // "s200 - s249", where sN is the formatted scan number at index N.
          if ((i % SCAN_NUMBER_RANGE) == 0 || i == 0) {
            groupKey = formatSpecialCaseScanNumber(dld.scannumber);
            if( groupKey == null || groupKey.length() == 0 ){
              groupKey = String.format(X_NOT_SET, groupByDisplay.get(groupField));
            }

            if( ( (i+SCAN_NUMBER_RANGE)  < listsize)) {
              String second = formatSpecialCaseScanNumber(devicelist.get(i + SCAN_NUMBER_RANGE).scannumber);
              // A start key that carries the not-set text gets no end value appended.
              if( !groupKey.contains(NOT_SET) )
                groupKey += " - " + second;

            } else { // last range: end it with the last device's scan number
              String last = formatSpecialCaseScanNumber(devicelist.get(listsize - 1).scannumber);
              if (!groupKey.contains(NOT_SET) && !last.contains(NOT_SET))
                groupKey += " - " + last;
            }
          }

          // Remember the range each scan number was grouped under
          groupByScanNumber.put(dld.scannumber, groupKey);

        } else if (groupField.equals("modelnumber")) {
          groupKey = dld.modelnumber;
          Log.d("model sort",String.format("%s, %s", groupKey, dld.scannumber) );
        }else if (groupField.equals("manufacturedate")) {
          // must parse date
          String manufactdate = dld.manufacturerdate;
          if(manufactdate !=null && manufactdate.length()>0){
            // It could be a simpledate string or a unix timestamp...
            Date devdate= null;
            // Accepts either a date string that exactly matches the pattern or Unix seconds. A
            // string that is neither is grouped as not set.
            if( isValidFormat("yyyy-MM-dd HH:mm:ss", dld.manufacturerdate) ){
              // isValidFormat has already checked that the string round-trips through the pattern
              // exactly, so only strings in that exact form reach this parse.
              devdate = CommonUtils.parseDateFromString(dld.manufacturerdate);
            }else{
              try {
                devdate = new Date(Long.parseLong(dld.manufacturerdate) * 1000L);
              } catch (NumberFormatException ex) {
                // The key becomes the not-set label here; devdate stays null, so the year
                // formatting below does not overwrite that label.
                groupKey = String.format(X_NOT_SET, dla.getString(R.string.device_list_data_manufacturedate));
              }
            }

            // Only the year is kept, so all devices from the same year share a group; Unix seconds
            // 1500000000, for example, group under 2017.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy");
            if( devdate != null )
              groupKey = format1.format(devdate);
          }else {
            groupKey = String.format(X_NOT_SET, dla.getString(R.string.device_list_data_manufacturedate));
          }
        }else if(groupField.equals("hydrodate")) {
          // must parse date
          String hydrodate = dld.hydrodate;
          if(hydrodate !=null && hydrodate.length()>0) {
            // It could be a simpledate string or a unix timestamp...
            Date devdate= null;
            // Follows the same rules as the manufacture date branch: an exact pattern match or
            // Unix seconds, grouped by year.
            if( isValidFormat("yyyy-MM-dd HH:mm:ss", dld.hydrodate) ){
              devdate = CommonUtils.parseDateFromString(dld.hydrodate);
            }else{
              try {
                devdate = new Date(Long.parseLong(dld.hydrodate) * 1000L);
              } catch (NumberFormatException ex) {
                groupKey = String.format(X_NOT_SET, dla.getString(R.string.device_list_data_hydrodate));
              }
            }

            SimpleDateFormat format1 = new SimpleDateFormat("yyyy");
            if( devdate != null )
              groupKey = format1.format(devdate);
          } else {
            groupKey = String.format(X_NOT_SET, dla.getString(R.string.device_list_data_hydrodate));
          }
        } else { //sort by address
            // With neither address option on, groupKey is left unchanged, so the device joins the
            // current group.
            if( enableAddressSort || enableAddressSortString ){
              // Do an empty key, when all is not set
              if( dld.addressable ){
                // The key is control panel, zone and address joined by dashes, for example
                // "1-2-15". When all three are empty the key becomes empty and is relabelled as
                // not set below.
                groupKey = dld.controlpanel + "-" + dld.zone + "-" + dld.address;
                if( dld.controlpanel.isEmpty() && dld.zone.isEmpty() && dld.address.isEmpty() )
                  groupKey = "";
              } else
                groupKey = NOT_ADDRESSABLE;
            }
        }

        // Empty keys get a "not set" label; scan number ranges are handled above
        if( (!groupField.equals("scannumber") || enableGroupBySystem) && (groupKey == null|| groupKey.length() == 0) ) {
          // System grouping labels empty keys with the system resource string. Other modes use
          // groupByDisplay, which has entries only for floor, scannumber and modelnumber.
          int id = -1;
          if (enableGroupBySystem) {
            id = R.string.device_list_data_system;
          }

          if( id == -1 )
            groupKey = String.format(X_NOT_SET, groupByDisplay.get(groupField));
          else
            groupKey = String.format(X_NOT_SET, dla.getString(id));
        }

        if (!keyhold.equals(groupKey) && !keyhold.isEmpty()) {
          groupedDevices.put(keyhold, currentGroup);
          currentGroup = new ArrayList<DeviceListDevice>();
          currentGroup.add(dld);
        } else {
          currentGroup.add(dld);
        }
        keyhold = groupKey;
      }

      // Stores the last open group, which the loop itself never flushes.
      if (currentGroup.size() > 0) {
        groupedDevices.put(keyhold, currentGroup);
      }
    }
    return groupedDevices;
  }

  /**
   * The value is parsed leniently, then formatting the result must reproduce the input exactly.
   * "2020-13-01 00:00:00" parses to a January date but formats differently, so it is rejected. An
   * unparsable string is logged and also gives false.
   */
  public static boolean isValidFormat(String format, String value) {
    Date date = null;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      date = sdf.parse(value);
      if (!value.equals(sdf.format(date))) {
        date = null;
      }
    } catch (ParseException ex) {
      Log.d("isValidFormat", ex.getMessage()+" no date here...");
    }
    return date != null;
  }
}
