package com.solmevik.scanseries.webconnector;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.SearchView;
import com.solmevik.scanseries.BuildingListActivity;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.api.Building;
import com.solmevik.scanseries.api.InspectionXmlHandler;
import com.solmevik.scanseries.api.XmlListImageHandler;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.AssociatedImage;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.LogEvent;
import com.solmevik.scanseries.util.BRTimer;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.util.DoubleProgressDialog;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Connector extends BRActivity implements
        ActionBar.TabListener, SearchView.OnQueryTextListener {

    public static List<Building> buildings = new ArrayList<Building>();
    public static int buildingInProgress = 0;

    private boolean isInspectionDownload = false;


    private class XmlGetInspectionTask extends AsyncTask<String, Integer, String> {
        private String TAG = "XmlGetTask";
   		private String dialogMessage;
   		private Context context;
   		private DoubleProgressDialog progressDialog;
   		private InspectionXmlHandler inspection;
   		private BuildingIDData currentBuilding;
   		private String userID;
   		private String applicationType;
   		private boolean isCanceled;
   		private int applicationId;
   		private List<Building> listBuilding;
        private String jsessionid;
        private BRTimer timeit;
        private boolean isClearOnNewInspection = false;
        boolean downloadedAtLeast1 = false;
        private List<BuildingIDData> erroredBuildings = new ArrayList<BuildingIDData>();
        private List<BuildingIDData> listDownloadedBuildings = new ArrayList<BuildingIDData>();


        /**
         * @desc Extract the base64 image data of the first imagedata element in an XML stream
         * @param imageStream The XML stream for the image
         * @return Image as byte array, or null if image not found
         */

        private byte[] getImageXml(InputStream imageStream) {
            try {
                //Create a new factory
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);

                //Get a new PULL Parser form the factory
                XmlPullParser xpp = factory.newPullParser();

                //Assign input to the XMLPullParser class
                xpp.setInput(imageStream, null);

                //getting the first event type
                int eventType = xpp.getEventType();

                String currentTag = "";

                boolean isImageData = false;

                //As far as the event type is not END_DOCUMENT, we are looping
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            //Assign the value of tag
                            currentTag = xpp.getName();

                            if (currentTag.equals("imagedata")) {
                                isImageData = true;
                            }

                            break;

                        case XmlPullParser.END_TAG:
                            currentTag = xpp.getName();

                            if (currentTag.equals("imagedata")) {
                                isImageData = false;
                            }

                            // Clearing the tag at every end tag stops text that follows a closing
                            // tag from being taken as imagedata text.
                            currentTag = "";

                            break;

                        case XmlPullParser.TEXT:
                            if (currentTag.equals("imagedata")) {
                                //return the decoded text of the imagedata element
                                if (true == isImageData) {
                                    byte[] ret_byte_array = convertToByteArray(xpp.getText());
                                    return ret_byte_array;
                                }
                            }

                            break;
                    }

                    //move to next element
                    eventType = xpp.next();
                }
            } catch (XmlPullParserException e) {
                Log.e(TAG, "" + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            return null;
        }

        private byte[] convertToByteArray(String parsedText) {
			if (null != parsedText) {
				// The text is decoded with the URL-safe Base64 alphabet. Malformed input makes
				// Base64.decode throw IllegalArgumentException, which the catches in getImageXml
				// do not handle.
				byte[] retval = Base64.decode(parsedText, Base64.URL_SAFE);
				return retval;
			} else {
				// Null text gives a null result instead of an exception.
				return null;
			}
        }
   		
   		@Override
   		protected void onProgressUpdate(Integer...percents) {
   			super.onProgressUpdate(percents);
   			// A value of 0 means "show the current dialogMessage", not 0%. Callers change
   			// dialogMessage and then publish {0} to change the text, so a true 0% progress can
   			// never be shown.
   			if (percents[0] == 0)
   				this.progressDialog.setMessage(dialogMessage);
   			else
   				this.progressDialog.setProgress(percents[0]);
   		}

        protected int getBuildingRecordCount(BuildingIDData building) {
            // The table name combines the building id with the inspection id written as a plain
            // decimal.
            String tablename = CommonDBUtils.BuildingTableName(building.buildingid, String.format("%d", building.getInspectionId()));
            return Connector.this.dbInspectHelper.getInspectionCountFromDB(tablename, building.getInspectionId());
        }


        @Override
   		protected String doInBackground(String...params) {
   			int totalBuildings = this.listBuilding.size();
   			int buildingCount = 0;
   			// Only the exact string "true" turns on clearing for a new inspection. Any other value
   			// leaves it off.
   			this.isClearOnNewInspection = params[0].equals("true");

   			isInspectionDownload = true;   			
   			
   			jsessionid = CommonDBUtils.getSessionfromDB(this.context, this.userID);
   			
   			try {
    			//check our cancellation
    			if (this.isCanceled) {
    				this.inspection.setCanceled(true);
    				return("canceled");
    			}
    			for (Building building : this.listBuilding) {
    				BuildingIDData currentBuildingId = saveBuilding(buildings, building,
                            this.applicationId);

    				// A null result from saveBuilding leads to upgrading the building and location
    				// tables, then exactly one retry. If the retry is also null, the building is
    				// skipped without a message and is not counted.
    				if (null == currentBuildingId) {
    					BuildingListActivity.checkUpdateBuildingIDData(Connector.this.dbInspectHelper);
    					BuildingListActivity.checkUpdateLocationSet(Connector.this.dbHelper, Connector.this.dbInspectHelper);
    					currentBuildingId = saveBuilding(buildings, building,
                                this.applicationId);
    				}
    				// Check if the building was saved
    				if (null != currentBuildingId) {
                        LogEvent.Event(Connector.this.dbInspectHelper, LogEvent.BREventType.Workflow, String.format("Downloading...App:%s BuildingID:%s NewRoutine: %s", this.applicationType, currentBuildingId.buildingid, this.isClearOnNewInspection ? "yes" : "no"));
						String verNumber;
						try {
							// If the package cannot be found, the log records "not_found" in place
							// of the version.
							verNumber = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						} catch (PackageManager.NameNotFoundException e1) {
							e1.printStackTrace();
							verNumber = "not_found";
						}
                        LogEvent.Event(Connector.this.dbInspectHelper, LogEvent.BREventType.Workflow, String.format("Download...App:%s v%s engine: %s", this.applicationType, getXmlSchemaVersion(context), verNumber));

    					this.currentBuilding = currentBuildingId;
    					// create the building data table
    					if (!Connector.this.createInspectionTable(currentBuildingId.buildingid, currentBuildingId.Id)) {
    						String failedtoCreate = context.getResources().getText(R.string.failed_to_create_inspection_table).toString();
    						CommonUtils.makeLongToast(context, String.format("%s %s", failedtoCreate, building.buildingid));
    					} else {
							// This static field holds the local Id of the building being
							// downloaded. It is reset to 0 only on the success path of
							// onPostExecute.
							buildingInProgress = currentBuildingId.Id;
    						try {
    							XMLReader xmlreader = 
    									SAXParserFactory.newInstance().newSAXParser().getXMLReader();

                                // clear out the building information
                                String escapedBuildingId = String.valueOf(currentBuildingId.buildingid).replace("'", "''");
                                // Failures of these deletes are ignored on purpose, so a missing
                                // table does not stop the download.
                                try {
                                    Connector.this.dbInspectHelper.getLongForRawQuery(String.format("DELETE FROM floorplanrecord WHERE buildingid = '%s'", escapedBuildingId));
                                } catch (Exception ex) {

                                }
                                try {
                                    Connector.this.dbInspectHelper.getLongForRawQuery(String.format("DELETE FROM commentrecord WHERE buildingid = '%s'", escapedBuildingId));
                                } catch (Exception ex) {

                                }
    							this.inspection = new InspectionXmlHandler(context, currentBuildingId, currentBuildingId.Id, this.applicationType, this.applicationId, this.progressDialog);
    							this.inspection.setClearOnNewInspection(isClearOnNewInspection);
                                this.inspection.setKeepDeviceNotes(getBRSharedPreferenceBoolean("preference_download_options_device_notes", false));
                                this.inspection.setKeepInspectionComments(getBRSharedPreferenceBoolean("preference_download_options_comments", false));
    							// buildingCount counts only the buildings that finished, so the
    							// handler sees this building's zero-based position among
    							// successful downloads.
    							this.inspection.setBuildingCount(buildingCount);
    							this.inspection.setTotalBuildings(totalBuildings);
    							xmlreader.setContentHandler(this.inspection);

    							String apiEndpoint = String.format("%s%s", getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL), SSConstants.GET_INSPECTION_URL);
    							String urlString = getInspectionUrl(apiEndpoint, currentBuildingId.buildingid);

    							Log.v("XmlGetInspectionTask", String.format("Calling api with: %s", urlString));
                                // The session id read from the database at the start is sent as
                                // the JSESSIONID cookie on every request in this task.
                                InputStream urlStream = CommonUtils.downloadUrl(urlString, "Cookie", "JSESSIONID=" + jsessionid);

    							xmlreader.parse(new InputSource(urlStream));

                                // check if the check box was enabled to ignore this
                                currentBuilding.note = this.inspection.getBuildingNote();
                                // The server inspection note is kept if the user opted to keep it,
                                // or if this is not a new routine. Otherwise it is blanked.
                                if (getBRSharedPreferenceBoolean("preference_download_options_inspection_notes", false) || !this.isClearOnNewInspection) {
                                    currentBuilding.inspectionnote = this.inspection.getInspectionnote();
                                } else {
                                    currentBuilding.inspectionnote = "";
                                }

    							currentBuilding.panelinstructions = this.inspection.getPanelinstructions();
    							currentBuilding.inspectionPossibleTypes = this.inspection.getInspectionpossibletypes();
    							currentBuilding.inspectionType = this.inspection.getInspectiontype();
    							currentBuilding.frequencytype = this.inspection.getFrequencyType();
    							currentBuilding.frequencypossibletypes = this.inspection.getPossibleFrequencyTypes();

                                // Signatures are carried over only when the inspection is not
                                // cleared for a new routine. The size and date are set only when a
                                // signature is present.
                                if (!this.isClearOnNewInspection) {
                                    currentBuilding.inspectorsignature = this.inspection.getInspectorSignature();
                                    if (null != currentBuilding.inspectorsignature) {
                                        currentBuilding.inspectorsignaturesize = currentBuilding.inspectorsignature.length;
                                        currentBuilding.inspectorsigndate = this.inspection.getInspectorSignatureDate();
                                    }
                                    currentBuilding.buildingownersignature = this.inspection.getBuildingOwnerSignature();
                                    if (null != currentBuilding.buildingownersignature) {
                                        currentBuilding.buildingownersignaturesize = currentBuilding.buildingownersignature.length;
                                        currentBuilding.buildingownersigndate = this.inspection.getBuildingOwnerSignatureDate();
                                    }
                                }

    							Connector.this.dbInspectHelper.updateSingleDatabaseRow(BuildingIDData.class, currentBuilding);
    							// Images are fetched only when a document-drive permission is
    							// present and the inspection is not being cleared.
    							if (hasEitherDocDrivePermission() && !this.isClearOnNewInspection) {
                                    publishProgress(new Integer[]{0});
    								// An empty or null inspection id from the handler skips the
    								// whole image step, including the deletion below.
    								if (this.inspection.getInspectionid() != null && this.inspection.getInspectionid().length() > 0) {
    									// ensure previous images are always deleted
    									HashMap<String, Object> filters = new HashMap<String, Object>();								
    									filters.put("buildingid", currentBuilding.buildingid);
    									filters.put("deleted", Boolean.FALSE);									
    									Connector.this.dbInspectHelper.deleteItemsFiltered(AssociatedImage.class, filters);
    									
    									XmlListImageHandler imageHandler;
    									InputStream imageStream;
    									dialogMessage = getString(R.string.checking_for_images);
    									String imageUrlString = String.format("%s%s", getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL), SSConstants.GET_INSPECTION_IMAGE_LIST_URL);
    									// The format string is filled in this order: app id,
    									// building id, server inspection id.
    									imageUrlString = String.format(imageUrlString, Connector.this.appId, currentBuilding.buildingid, this.inspection.getInspectionid());
    									Log.v("XmlImageHandler", String.format("Calling api with: %s", imageUrlString));
    									imageHandler = new XmlListImageHandler(context, currentBuilding.buildingid, this.applicationType);
    									xmlreader.setContentHandler(imageHandler);
    									imageStream = CommonUtils.downloadUrl(imageUrlString, "Cookie", "JSESSIONID=" + jsessionid);
    									xmlreader.parse(new InputSource(imageStream));
    									
    									// get the images
    									if (imageHandler.listImages.size() > 0) {
    										dialogMessage = getString(R.string.downloading_images);
    										// The image table is created on first use, before any
    										// insert.
    										if (!Connector.this.dbInspectHelper.tableExists(AssociatedImage.class))
    											Connector.this.dbInspectHelper.createTable(AssociatedImage.class);

    										publishProgress(new Integer[] {0});
    										
    										float totalImages = imageHandler.listImages.size();
    										float i = 1;
    										// Float division keeps the percentage from truncating
    										// to 0. Because i starts at 1, the first image already
    										// reports progress. With 4 images the steps are 25,
    										// 50, 75 and 100.
    										publishProgress(new Integer[] {(int) ((i / totalImages) * 100)});
    										for (AssociatedImage image : imageHandler.listImages) {
    											dialogMessage = String.format(getString(R.string.downloading_image_x_of_y), (int) i, (int) totalImages);
    											publishProgress(new Integer[] {0});
    											publishProgress(new Integer[] {(int) ((i / totalImages) * 100)});
    											// The image is tied to the local building Id written
    											// as a decimal, not to the server inspection id used
    											// in the request.
    											image.setInspectionid(String.format("%d", currentBuilding.Id));
												Log.i("getImage", "onPostExecute - Getting ImageID: " + image.getImageid());
                                                long now = new Date().getTime();
                                                byte[] document = getDocumentImage(Connector.this.appId, currentBuilding.buildingid, this.inspection.getInspectionid(), image.getImageid(), jsessionid);
												image.setImageData(document);
    											
    											// delay a little bit
                                                long elapsed = new Date().getTime() - now;
                                                // Each image takes at least 850 ms, counting the
                                                // time already spent downloading it. A 300 ms
                                                // download sleeps for 550 ms. A 900 ms download
                                                // gives a delta of -50 and does not sleep.
                                                long delta = 850 - elapsed; // require 850 milliseconds per image

                                                Log.d("assocImage dnld:", String.format("wait time: %d", delta));
    											if (delta > 0) {
    												Thread.sleep(delta);
    											}    											

												Connector.this.dbInspectHelper.insertSingleDatabaseRow(AssociatedImage.class, image, applicationId);
    											
    											i++;
    										}									
    										dialogMessage = getString(R.string.image_downloads_complete);
    										publishProgress(new Integer[] {0});
    									}
    								}    								
    							}
    						} catch (Exception e) {
    							// Only an exception whose class is exactly TimeoutException gives
    							// "timeout". That path does not add the building to
    							// erroredBuildings, so its row is not deleted afterwards.
    							if(e.getClass().equals(TimeoutException.class))
    								return "timeout";
    							String errordetail = "" + e.getMessage();
    							Log.e("Error: ", errordetail != null ? errordetail : "not found");
    							Log.e(TAG, "" + e.getMessage());

                                // Any other failure stops the whole loop at this building.
                                // Buildings downloaded before it stay in listDownloadedBuildings,
                                // but onPostExecute only processes that list on "success".
                                erroredBuildings.add(currentBuilding);

    							// The handler's response detail becomes the result. onPostExecute
    							// reads the <error> and <errormessage> tags out of it.
    							return this.inspection.getResponseDetail();
    						}

                            // The rows stored locally are compared with the count the handler
                            // reported. A difference does not fail the download. It only marks the
                            // building so onPostExecute shows a warning dialog.
                            if (getBuildingRecordCount(currentBuilding) != this.inspection.getRecordCount()) {
                                this.currentBuilding.recordCountMismatched = true;
                            }

    						listDownloadedBuildings.add(currentBuilding);
    						this.downloadedAtLeast1 = true;
    						buildingCount++;
    					}
    				}    				
    			}
   			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
				return e.getMessage();
			}

   			return "success";
   		}
   		   		   		
   		@SuppressLint("StringFormatMatches")
		@Override
   		protected void onPostExecute(String result) {

            timeit.getElapsedSeconds();

   			if (this.isCanceled) {
   				return;
   			}
   			int timeoutReason = 0;
   			String errormessage = "";
   			// Only the literal "success" counts as success. Any other non-null result, including
   			// "timeout" and "canceled", goes to the error branch.
   			if (result != null && result.equals("success")) {
                if (listDownloadedBuildings != null && listDownloadedBuildings.size() > 0) {
                    LogEvent.APIEvent(dbInspectHelper, String.format(getString(R.string.inspection_download_success), listDownloadedBuildings.size()));
                }

                buildingInProgress = 0;

                for (BuildingIDData tempBuildingIdData : listDownloadedBuildings) {
                    List<BuildingIDData> myBuildingData = dbInspectHelper.getDatabaseListFilteredNoAppId(BuildingIDData.class, "Id", String.format("%d", tempBuildingIdData.Id));
                    // load up the buildingIdtable
                    if (null != myBuildingData && myBuildingData.size() > 0) {
                        BuildingIDData thisBuildingIdData = myBuildingData.get(0);

                        // Mismatch messages build up across buildings. Setting timeoutReason to 1
                        // turns the final success toast into a dialog.
                        if (tempBuildingIdData.recordCountMismatched) {
                            errormessage += String.format(getString(R.string.building_records_downloaded_did_not_match), tempBuildingIdData.buildingname);
                            timeoutReason = 1;
                        }

                        LogEvent.APIEvent(dbInspectHelper, String.format("Inspection download: %s", thisBuildingIdData.buildingid));
                        String myUsername = getBRSharedPreference("preference_username", "");
                        // Building information is requested only when a username is stored.
                        if (myUsername.length() > 0) {
                            new Connector.GetBuildingInformation(context, this.isClearOnNewInspection).execute(new String[]{thisBuildingIdData.buildingid, myUsername, String.format("%d", applicationId)});
                        }
                    }
                }

                listDownloadedBuildings.clear();

   				refreshGetBuildingFragment(true);
   			} else if (!(result == null)) {
                String errorDetailTitle = parseSimpleXmlTag(result, "error");
                String errorDetail = parseSimpleXmlTag(result, "errormessage");

                if (null != progressDialog) {
                    progressDialog.dismiss();
                }

                // An invalid session opens the login flow, and errored buildings are not deleted
                // in that case.
                if (errorDetailTitle.contains("402 Invalid Session")) {
                    CommonUtils.login(context, applicationType);
                }
                else {

                    // Buildings that failed part-way are removed from the building table so no
                    // half-downloaded inspection stays listed.
                    if (erroredBuildings != null) {
                        for (BuildingIDData tempBuildingIdData : erroredBuildings) {
                            // load up the buildingIdtable
                            List<BuildingIDData> myBuildingData = dbInspectHelper.getDatabaseListFilteredNoAppId(BuildingIDData.class, "Id", String.format("%d", tempBuildingIdData.Id));
                            if (null != myBuildingData && myBuildingData.size() > 0) {
                                BuildingIDData thisBuildingIdData = myBuildingData.get(0);
                                thisBuildingIdData.setDeleted(true);
                                dbInspectHelper.deleteItemNoAppId(BuildingIDData.class, thisBuildingIdData);
                            }
                        }
                    }

                    if (errorDetail.length() > 0) {
                        CommonUtils.makeLongToast(context, errorDetail);
                    } else {
                        CommonUtils.makeLongToast(
                                context,
                                getResources().getText(
                                        R.string.inspection_download_failed)
                                        .toString());
                    }
                }
   			} else {
                CommonUtils.makeLongToast(
                        context,
                        getResources().getText(
                                R.string.inspection_download_failed)
                                .toString());
            }

            if (null != progressDialog) {
                progressDialog.dismiss();
            }
   			// This also runs after an error result if earlier buildings succeeded, so a success
   			// toast or dialog can follow the failure toast.
   			if (this.downloadedAtLeast1) {
    			if (timeoutReason == 0)
    				CommonUtils.makeShortToast(context, context.getResources().getText(R.string.building_download_successful).toString());
                else {
    				// let the user know that we didn't get everything
    				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    				        @Override
    				        public void onClick(DialogInterface dialog, int which) {}
    				};			
    				AlertDialog.Builder builder = new AlertDialog.Builder(Connector.this);
    				String okString = Connector.this.getResources().getText(R.string.ok).toString();
    				builder
    					.setMessage(errormessage + getString(R.string.inspection_may_be_missing_devices))
    					.setPositiveButton(okString, dialogClickListener)
    					.show();
    			}

   				((Connector) context).invalidateOptionsMenu();
   			}
   		}
   	}

}
