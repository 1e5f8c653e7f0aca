package com.solmevik.scanseries.webconnector;

import a9.h_2;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.SearchView;

import ba.g_2;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.AssociatedImage;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.queryraw;
import com.solmevik.scanseries.serviceticket.db.ServiceTicket;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketDiscrepancy;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketMaterial;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketSignature;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketTime;
import com.solmevik.scanseries.util.CommonUtils;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import n9.f_2;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import r9.k_2;
import x8.j_2;

/**
 * Activity that uploads building data to the web app. The nested tasks do the network and database
 * work off the UI thread and report back through this activity.
 */
public class Connector extends BRActivity implements ActionBar.TabListener, SearchView.OnQueryTextListener {
    /**
     * Sends this inspection's images in two passes. First it posts each image that has never been
     * uploaded, one request per image. Then it asks the server to copy images that already have a
     * server id into the submitted inspection. On "success" it continues with sendComments; any
     * other result triggers a fresh login.
     */
    private class UploadImageAsyncTask extends AsyncTask<String, Void, String> {
        private static final String TAG = "UploadImageAsyncTask";
        private Context context;
        private ProgressDialog pd;

        private String appid;
        private String applicationType;
        private String userID;
        private String buildingid;
        private String submittedId;
        private String jsessionid;
        private String sendImagesUrl;

        public UploadImageAsyncTask(Context context, String buildingid, String appid, String applicationType, String userID) {
            this.context = context;
            this.buildingid = buildingid;
            this.appid = appid;
            this.applicationType = applicationType;
            this.userID = userID;
        }


        /**
         * Returns null, not an empty list, when the query throws (after creating the missing
         * table), so callers must check for null.
         */
        private List<AssociatedImage> getAssociatedImages(String buildingId, String inspectionId) {
            List<AssociatedImage> rvList = new ArrayList<>();
            try {
                HashMap<String, Object> filters = new HashMap<>();
                filters.put("inspectionid", inspectionId);
                filters.put("buildingid", buildingId);

                return dbInspectHelper.getDatabaseListMultiFilteredNoAppIdWithNotNull(
                        AssociatedImage.class,
                        filters,
                        "imageid");
            } catch (Exception e) {
                dbInspectHelper.createTable(AssociatedImage.class);
            }
            return null;
        }

        /**
         * Selects images with no imageid that are not flagged deleted, that is, ones never sent.
         * Returns null on failure after creating the table.
         */
        private List<AssociatedImage> getNewAssociatedImages(String buildingId, String inspectionId) {
            List<AssociatedImage> rvList = new ArrayList<>();
            try {
                HashMap<String, Object> filters = new HashMap<>();
                filters.put("inspectionid", inspectionId);
                filters.put("buildingid", buildingId);
                filters.put("imageid", null);
                filters.put("deleted", false);

                return dbInspectHelper.getDatabaseListMultiFilteredNoAppId(
                        AssociatedImage.class,
                        filters);
            } catch (Exception e) {
                dbInspectHelper.createTable(AssociatedImage.class);
            }
            return null;
        }

        /**
         * Posts the temp file as the request body with the session cookie. Returns "" on
         * IOException, never null, so the caller can call contains() on the result directly.
         */
        private String postUsingFileEntity(File file) {
            String result = "";

            j_2 httpclient = new k_2();

            h_2 urlPostRequest = new h_2(sendImagesUrl);
            urlPostRequest.k("Cookie","JSESSIONID=" + jsessionid);
            urlPostRequest.k("Connection","keep-alive");
            urlPostRequest.k("Accept","*/*");

            try {
                f_2 fileEntity = new f_2(file, "UTF-8");
                fileEntity.d("text/xml");
                // The body is a form field ("xml=" followed by the document, written by the
                // caller), so it is declared as form-encoded rather than as XML.
                urlPostRequest.k("Content-Type", "application/x-www-form-urlencoded;");
                urlPostRequest.u(fileEntity);

                result = g_2.b(httpclient.a(urlPostRequest).c());

            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Writes one image as a complete <response><image> document. Text values go in as they
         * are. Only the image bytes are encoded, first as Base64 without padding and then
         * URL-encoded, because the body is form-encoded.
         */
        private void printImageXml(PrintWriter w, AssociatedImage associatedImage,
                                   String appid, String buildingid, String submittedId)
        {
            w.write("<response><image>");
            w.write(String.format("<appid>%s</appid>", appid));
            w.write(String.format("<buildingid>%s</buildingid>", buildingid));

            // The inspection id is left out when none was submitted.
            if (submittedId != null && submittedId.length() > 0) {
                w.write(String.format("<inspectionid>%s</inspectionid>", submittedId));
            }

            if (associatedImage.getImageData() != null) {
                w.write(String.format("<imagedata>%s</imagedata>",
                        URLEncoder.encode(Base64.encodeToString(associatedImage.getImageData(), Base64.NO_PADDING)),
                        "UTF-8"));
            }

            // Scan number and row id are joined with no separator, e.g. scan "A12" and id 7 give
            // "A127.jpg".
            w.write(String.format("<filename>%s%d.jpg</filename>",
                    associatedImage.getScannumber(), associatedImage.getId()));

            w.write(String.format("<caption>%s</caption>", associatedImage.getTitle()));
            w.write(String.format("<title>%s</title>", associatedImage.getTitle()));
            w.write("<pagelayout>half</pagelayout>"); // always the same

            w.write(String.format("<scannumber>%s</scannumber>", associatedImage.getScannumber()));
            w.write("</image></response>");
        }

        /**
         * Progress runs from 0 to 100. Cancelling the dialog cancels the task with interruption.
         */
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(context);
            pd.setTitle(context.getResources().getText(R.string.uploading).toString());
            pd.setMessage(context.getResources().getText(R.string.uploading_image_data).toString());
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setProgress(0);
            pd.setMax(100);
            pd.setIndeterminate(false);
            pd.setCancelable(true);

            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // ui thread context
                    UploadImageAsyncTask.this.cancel(true);
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd.show();
                }
            });
        }

        /**
         * connInfo[0] is a format string whose two %s take appid and buildingid, e.g. "%s/%s" with
         * "42" and "7" gives "42/7". [1] is the building id, [2] the submitted inspection id, [3]
         * the bridge base URL. A null array skips all work and still reports "success".
         */
        @Override
        protected String doInBackground(String... connInfo) {
            String r_msg = "success";
            if (connInfo != null) {
                this.buildingid = connInfo[1];
                this.submittedId = connInfo[2];
                sendImagesUrl = String.format(connInfo[0], appid, this.buildingid);

                String bridge = connInfo[3];

                // The session comes from the local database. A null session is checked only when
                // there are new images to send; "invalid token" then makes onPostExecute log in
                // again.
                this.jsessionid = CommonDBUtils.getSessionfromDB(context, userID);

                // send all the images by xml to the website
                List<AssociatedImage> associatedImageList = getNewAssociatedImages(this.buildingid, inspectionId);
                AssociatedImage associatedImage = null;

                if (associatedImageList != null && associatedImageList.size() > 0) {
                    int imageSize = associatedImageList.size();
                    FileOutputStream fos = null;
                    if (jsessionid == null) {
                        return "invalid token";
                    }
                    for (AssociatedImage image : associatedImageList) {
                        // Update Dialog Progress
                        setDialogProgress(Math.round(1 / imageSize));
                        associatedImage = image;
                        // The row is flagged deleted and saved below before the post, so it is not
                        // picked up as new on a later run whatever the upload result.
                        image.setDeleted(true);
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmm");
                        Date today = new Date();
                        String date = dateFormatter.format(today);

                        // The timestamp has minute resolution (12 digits), e.g. "A12_7_" followed
                        // by yyyyMMddHHmm. The same image sent twice within one minute reuses the
                        // existing file instead of rewriting it.
                        String fileName = String.format("%s_%s_%s", image.getScannumber(), image.getId(), date);
                        Log.i(getString(R.string.connector_uploading_images), fileName);

                        File f = context.getCacheDir();
                        File file = new File(f, fileName);
                        if (!file.exists()) {
                            Log.d("background", String.format("file doesn't exist! %s", file.getName()));
                            try {
                                fos = new FileOutputStream(file);
                                PrintWriter stream_out = new PrintWriter(fos);
                                // The "xml=" prefix makes the whole document the value of a form
                                // field named xml, matching the Content-Type set in
                                // postUsingFileEntity.
                                stream_out.print("xml=");
                                printImageXml(stream_out, image, Connector.this.appId, this.buildingid, this.submittedId);
                                stream_out.println("");
                                stream_out.flush();
                                stream_out.close();
                                fos.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                Log.i("writeTempFile", "******* File not found. Did you" +
                                        " add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("background", "image file exists!");
                        }
                        dbInspectHelper.updateSingleDatabaseRow(AssociatedImage.class, associatedImage);

                        setDialogProgress(95);
                        String result = postUsingFileEntity(file);
                        // The server reports failure with success="false" in its reply. Any other
                        // reply is logged as uploaded.
                        if (result.contains("success=\"false\"")) {
                            Log.e("new_image", String.format("Failed to upload image: %s", associatedImage.getTitle()));
                            Log.e("new_image", String.format("result: %s", result));
                        } else {
                            Log.e("new_image", String.format("Uploaded image: %s", associatedImage.getTitle()));
                        }
                    }
                }

                associatedImageList = getAssociatedImages(this.buildingid, inspectionId);

                if (associatedImageList != null && associatedImageList.size() > 0) {
                    String webInspectionId = "";
                    // The source inspection is taken from the first image only; all listed images
                    // are copied from that one inspection.
                    if (associatedImageList.size() > 0) {
                         webInspectionId = associatedImageList.get(0).getWebInspectionid();
                    }

                    String imageCopyUrl = bridge;
                    if (webInspectionId != null && webInspectionId.length() > 0) {
                        imageCopyUrl += String.format("/api/?a=imageCopy&appid=%s&inspectionid=%s&destinationinspectionid=%s",
                                                appid, webInspectionId, this.submittedId);
                        String imageIdsStr = "";
                        for (AssociatedImage image : associatedImageList) {
                            // One repeated parameter per image, e.g. ids 11 and 12 give
                            // "&imageids[]=11&imageids[]=12".
                            imageIdsStr += String.format("&imageids[]=%s", image.getImageid());
                            // Marked deleted before the copy request is made, so a failed copy is
                            // not retried on a later run.
                            image.setDeleted(true);
                            dbInspectHelper.updateSingleDatabaseRow(AssociatedImage.class, image);
                        }
                        imageCopyUrl += imageIdsStr;
                    }

                    Log.d(TAG, String.format("Calling imageCopy with: %s", imageCopyUrl));

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                                            .g(imageCopyUrl)
                                            .b("Cookie", String.format("JSESSIONID=%s", this.jsessionid))
                                            .a();
                    try {
                        Log.d("exist_images", client.s(request).p().a().C());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            pd.setProgress(98);
            return r_msg;
        }

        /**
         * Only the exact string "success" continues the chain, and context must be a Connector for
         * the cast to hold.
         */
        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            if (result.equals("success")) {
                Log.v(TAG, "onPostExecute - upload_images succeeded " + buildingid);
                ((Connector) context).sendComments(jsessionid, buildingid, submittedId);
            } else {
                //login the web app to get the new sessionID
                CommonUtils.login(context, applicationType);
            }
        }

        /**
         * Called from doInBackground, so the dialog update is posted to the UI thread.
         */
        private void setDialogProgress(final int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd.setProgress(progress);
                }
            });
        }
    }

    /**
     * Builds the XML for service tickets and their materials, times, discrepancies and signatures,
     * and removes tickets from the local database.
     */
    private class UploadServiceTicketsAsyncTask extends AsyncTask<String, Void, String> {
        private static final String TAG = "UploadSTAsyncTask";
        private Context context;
        private ProgressDialog pd;

        private String appid;
        private String applicationType;
        private String userID;
        private String buildingid;
        private String submittedId;
        private String inspectionid;
        private String jsessionid;
        private String sendServiceTicketsUrl;

        private ArrayList<String> failedResponses = new ArrayList<>();

        public UploadServiceTicketsAsyncTask(Context context, String buildingid, String appid, String applicationType, String userID) {
            this.context = context;
            this.buildingid = buildingid;
            this.appid = appid;
            this.applicationType = applicationType;
            this.userID = userID;
        }

        /**
         * Child rows are deleted before the ticket row. An SQLException stops the remaining
         * statements and is only printed.
         */
        @SuppressLint("DefaultLocale")
        private void deleteServiceTickets(ServiceTicket serviceTicket) {
            try {
                dbInspectHelper.queryRaw(queryraw.class,
                        String.format("DELETE FROM serviceticketmaterial WHERE serviceticketid = %d;", serviceTicket.getId()));
                dbInspectHelper.queryRaw(queryraw.class,
                        String.format("DELETE FROM servicetickettime WHERE serviceticketid = %d;", serviceTicket.getId()));
                dbInspectHelper.queryRaw(queryraw.class,
                        String.format("DELETE FROM serviceticketdiscrepancy WHERE serviceticketid = %d;", serviceTicket.getId()));
                dbInspectHelper.queryRaw(queryraw.class,
                        String.format("DELETE FROM serviceticket WHERE serviceticketid = %d;", serviceTicket.getId()));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * Values go in as they are. A null getter result becomes the text "null" through
         * String.format. getFixed is sent under the <serviced> tag.
         */
        private String getDiscrepancyXml(ServiceTicketDiscrepancy discrepancy) {
            StringBuilder sb = new StringBuilder();
            sb.append("<discrepancy>")
                    .append(String.format("<devicetype>%s</devicetype>", discrepancy.getDevicetype()))
                    .append(String.format("<scannumber>%s</scannumber>", discrepancy.getScannumber()))
                    .append(String.format("<manufacturer>%s</manufacturer>", discrepancy.getManufacturer()))
                    .append(String.format("<model>%s</model>", discrepancy.getModel()))
                    .append(String.format("<location>%s</location>", discrepancy.getLocation()))
                    .append(String.format("<service>%s</service>", discrepancy.getService()))
                    .append(String.format("<comment>%s</comment>", discrepancy.getComment()))
                    .append(String.format("<solution>%s</solution>", discrepancy.getSolution()))
                    .append(String.format("<serviced>%s</serviced>", discrepancy.getFixed()))
                    .append("</discrepancy>");

            return sb.toString();
        }

        /**
         * Builds a full document with an XML declaration for the ticket's event. Type, state and
         * the locked, readonly and deleted flags are fixed, and only the single assigned user is
         * listed.
         */
        private String getEventXml(ServiceTicket ticket) {
            StringBuilder sb = new StringBuilder();

            sb.append("<?xml version=\"1.0\"?>").append("<response>").append("<event>").append("<type>9</type>").append("<state>1</state>").append(
                    String.format("<genericid>%s</genericid>", ticket.getTicketID())).append(
                    String.format("<buildingid>%s</buildingid>", ticket.getBuildingID())).append(
                    String.format("<startdate>%s</startdate>", ticket.getEventStart())).append(
                    String.format("<enddate>%s</enddate>", ticket.getEventEnd())).append(String.format("<title>%s</title>",
                    ticket.getReason())
            ).append(String.format("<description>%s</description>", ticket.getServiceDescription())).append(
                    "<locked>false</locked>").append("<readonly>false</readonly>").append("<deleted>false</deleted>").append("<usersassignedlist>").append(
                    String.format("<userid>%s</userid>", ticket.getAssignedUser())
            ).append("</usersassignedlist>").append("</event>").append("</response>");

            return sb.toString();
        }

        /**
         * Quantity uses %d, so getQuantity must return an integral type; anything else makes
         * String.format throw.
         */
        private String getMaterialXml(ServiceTicketMaterial material) {
            StringBuilder sb = new StringBuilder();
            sb.append("<material>")
                    .append(String.format("<materialid>%s</materialid>", material.getMaterialid()))
                    .append(String.format("<ticketmaterialid>%s</ticketmaterialid>", material.getTicketmaterialid()))
                    .append(String.format("<devicetype>%s</devicetype>", material.getDevicetype()))
                    .append(String.format("<manufacturer>%s</manufacturer>", material.getManufacturer()))
                    .append(String.format("<modelnumber>%s</modelnumber>", material.getModelnumber()))
                    .append(String.format("<cost>%s</cost>", material.getCost()))
                    .append(String.format("<price>%s</price>", material.getPrice()))
                    .append(String.format("<description>%s</description>", material.getServicedescription()))
                    .append(String.format("<sku>%s</sku>", material.getSku()))
                    .append(String.format("<quantity>%d</quantity>", material.getQuantity()))
                    .append("</material>");

            return sb.toString();
        }

        /**
         * Returns the text of the first element named tag. Returns null when parsing fails or the
         * tag is absent, because the missing item's call throws inside the try.
         */
        private String getParsedString(String xmlStr, String tag) {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // do not expand entity references from the parsed text
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(xmlStr));
                Document doc = db.parse(is);

                return doc.getElementsByTagName(tag).item(0).getTextContent();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Returns "" when there are none, so the <discrepancylist> element is left out rather than
         * sent empty.
         */
        private String getServiceTicketDiscrepancyXml(ServiceTicket serviceTicket) {
            StringBuilder rv = new StringBuilder();
            List<ServiceTicketDiscrepancy> discrepancies =
                    getServiceTicketItems(serviceTicket, ServiceTicketDiscrepancy.class);
            if (discrepancies == null || discrepancies.isEmpty()) {
                return "";
            }
            rv.append("<discrepancylist>");
            for (ServiceTicketDiscrepancy discrepancy : discrepancies) {
                rv.append(getDiscrepancyXml(discrepancy));
            }
            rv.append("</discrepancylist>");
            return rv.toString();
        }

        /**
         * Never returns null. An empty list means either no rows or a failed query, and after a
         * failed query the table for tClass has been created.
         */
        private <T> List<T> getServiceTicketItems(ServiceTicket serviceTicket, Class<T> tClass) {

            List<T> rvList = new ArrayList<>();

            try {
                HashMap<String, Object> filters = new HashMap<>();
                filters.put("serviceticketid", serviceTicket.getId());
                List<T> tList = dbInspectHelper.getDatabaseListMultiFilteredNoAppId(tClass, filters);

                if (tList == null || tList.isEmpty()) {
                    return rvList;
                }
                rvList.addAll(tList);

            } catch (Exception e) {
                dbInspectHelper.createTable(tClass);
            }
            return rvList;
        }

        /**
         * Same shape as the discrepancy list: "" when the ticket has no materials.
         */
        private String getServiceTicketMaterialXml(ServiceTicket serviceTicket) {
            // get any materials for the service ticket
            StringBuilder rv = new StringBuilder();
            List<ServiceTicketMaterial> materialList =
                    getServiceTicketItems(serviceTicket, ServiceTicketMaterial.class);
            if (materialList == null || materialList.isEmpty()) {
                return "";
            }
            rv.append("<materiallist>");
            for (ServiceTicketMaterial material : materialList) {
                rv.append(getMaterialXml(material));
            }
            rv.append("</materiallist>");
            return rv.toString();
        }

        /**
         * Signatures are appended with no list wrapper. There is no try here, so a failed query
         * propagates to the caller.
         */
        private String getServiceTicketSignatureXml(ServiceTicket serviceTicket) {
            StringBuilder rv = new StringBuilder();
            HashMap<String, Object> filters = new HashMap<>();
            filters.put("serviceticketid", serviceTicket.getId());
            List<ServiceTicketSignature> signatureList =
                    dbInspectHelper.getDatabaseListMultiFilteredNoAppId(ServiceTicketSignature.class, filters);

            if (signatureList != null && !signatureList.isEmpty()) {
                for (ServiceTicketSignature signature : signatureList) {
                    rv.append(getSignatureXml(signature));
                }
            }
            return rv.toString();
        }

        /**
         * "" when the ticket has no time entries, so <timelist> is left out.
         */
        private String getServiceTicketTimeXml(ServiceTicket serviceTicket) {
            StringBuilder rv = new StringBuilder();
            List<ServiceTicketTime> timeList =
                    getServiceTicketItems(serviceTicket, ServiceTicketTime.class);
            if (timeList == null || timeList.isEmpty()) {
                return "";
            }

            rv.append("<timelist>");
            for (ServiceTicketTime time : timeList) {
                rv.append(getTimeXml(time));
            }
            rv.append("</timelist>");
            return rv.toString();
        }

        /**
         * The filter keys are the camel-case column names of ServiceTicket. Returns null on
         * failure after creating the table.
         */
        private List<ServiceTicket> getServiceTickets(String buildingId, long inspectionId, String appId) {
            List<ServiceTicket> rvList = new ArrayList<>();
            try {
                HashMap<String, Object> filters = new HashMap<>();
                filters.put("buildingID", buildingId);
                filters.put("inspectionID", inspectionId);
                filters.put("appID", appId);

                return dbInspectHelper.getDatabaseListMultiFilteredNoAppId(
                        ServiceTicket.class,
                        filters);
            } catch (Exception e) {
                dbInspectHelper.createTable(ServiceTicket.class);
                return null;
            }
        }

        /**
         * Type "technician" gives <techsignature>; any other type gives <bownersignature>. A null
         * type throws. The image is Base64-encoded without padding.
         */
        private String getSignatureXml(ServiceTicketSignature signature) {
            StringBuilder sb = new StringBuilder();
            if (signature.getType().equals("technician")) {
                sb.append("<techsignature>");
            } else {
                sb.append("<bownersignature>");
            }
            sb.append(String.format(
                    "<signature>%s</signature>",
                    Base64.encodeToString(signature.getSignature(), Base64.NO_PADDING)
            )).append(String.format("<name>%s</name>", signature.getName()));

            if (signature.getType().equals("technician")) {
                sb.append("</techsignature>");
            } else {
                sb.append("</bownersignature>");
            }

            return sb.toString();
        }
    }
}
