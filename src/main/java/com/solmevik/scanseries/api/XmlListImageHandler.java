/*
 * Collects the image records of an image-list XML response into listImages while a SAX parser
 * feeds it events. startElement clears the text buffer and starts an image. characters accumulates
 * text, and endElement hands the finished text to the field named by the closing tag. Image child
 * fields are applied only between an image start and end tag. The error and errormessage elements
 * are captured wherever they appear. The caller reads listImages and getError once parsing is
 * done.
 */
package com.solmevik.scanseries.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.solmevik.scanseries.db.AssociatedImage;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.InspectDBHelper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressLint("DefaultLocale")
public class XmlListImageHandler extends DefaultHandler {
	private static final String TAG = "XmlScheduleHandler";

	private static final String kName_Response = "response";
	private static final String kName_Error = "error";
	private static final String kName_ErrorMessage = "errormessage";

    private static final String kName_ImageList = "imagelist";
    private static final String kName_Image = "image";
    private static final String kName_InspectionID = "inspectionid";
    private static final String kName_AppID = "appid";
    private static final String kName_BuildingID = "buildingid";
    private static final String kName_ImageID = "imageid";
    private static final String kName_FileName = "filename";
    private static final String kName_Size = "size";
    private static final String kName_Title = "title";
    private static final String kName_PageLayout = "pagelayout";
    private static final String kName_ImageData = "imagedata";
    private static final String kName_ScanNumber = "scannumber";


	private String error;
	private String errorMessage;
	/**
	 * Holds the text of the element being read; characters appends to it and each start or end tag
	 * empties it.
	 */
	private StringBuilder nodeValue = new StringBuilder();

	/**
	 * The image being filled; it is replaced by a fresh object each time an image element closes.
	 */
	private AssociatedImage currentImage;

	/**
	 * Gates handleImageNodes, so child tags outside an image, such as filecount, are ignored.
	 */
	private boolean parsingAnImage = false;

	/**
	 * Receives one entry per closed image element, in document order; for the sample response
	 * below it ends with three entries.
	 */
	public List<AssociatedImage> listImages = new ArrayList<AssociatedImage>();

	private Context context;

	InspectDBHelper imageDBHelper = null;
	
	private String buildingid;
	private String applicationType;
	


	public XmlListImageHandler(Context context, String buildingid, String applicationType) {
		this.context = context;
		// Opened per application type at construction; saveImageToDatabase reopens it if it has
		// been cleared.
		this.imageDBHelper = GenericDBHelper.createInspectInstance(context, applicationType);
		this.buildingid = buildingid;
		this.applicationType = applicationType;
	}

	/**
	 * Inserts one image row; if the insert throws for any reason, the table is created and the
	 * insert retried once, and a second failure propagates to the caller.
	 */
	private void saveImageToDatabase(AssociatedImage image) {

		if (imageDBHelper == null)
			imageDBHelper = GenericDBHelper.createInspectInstance(context, applicationType);

		try {
			imageDBHelper.insertSingleDatabaseRowNoAppId(AssociatedImage.class, image);
		} catch (Exception ex) {
			imageDBHelper.createTable(AssociatedImage.class);
            imageDBHelper.insertSingleDatabaseRowNoAppId(AssociatedImage.class, image);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// The closed image is added as is and a new empty object takes its place, so the next
		// image's fields never overwrite it.
		if (isTag(kName_Image, localName)) {
			parsingAnImage = false;
            listImages.add(currentImage);
            currentImage = new AssociatedImage();


		} else if (isTag(kName_Error, localName)) {
			error = nodeValue.toString();

        } else if (isTag(kName_ErrorMessage, localName)) {
			errorMessage = nodeValue.toString();

        } else if (isTag(kName_ImageList, localName)) {
                //do nothing

        } else {
            // Any other closing tag is treated as a possible image field, but only while inside an
            // image.
            if (parsingAnImage == true) {
                handleImageNodes(localName);
            }
        }

		// The buffer is cleared after every end tag and at every start tag, so one element's text
		// does not run into the next.
		nodeValue.setLength(0);
	}



	// //////////////////////////////////////////////////////////////////////////////
	// handleImageNodes()
	// //////////////////////////////////////////////////////////////////////////////

	protected void handleImageNodes(String localName) {
        // Works on the current image held by the handler; endElement calls this before the buffer
        // is cleared, so nodeValue still holds this tag's text.
        AssociatedImage currentImage = this.currentImage;

        if (isTag(kName_ImageID, localName)) {
            String image_id = nodeValue.toString();
            currentImage.setImageid(image_id);

        } else if (isTag(kName_InspectionID, localName)) {
            String inspectionid = nodeValue.toString();
            currentImage.setWebInspectionid(inspectionid);

        } else if (isTag(kName_AppID, localName)) {
            String appid = nodeValue.toString();
            currentImage.setAppid(appid);

        } else if (isTag(kName_BuildingID, localName)) {
            String buildingid = nodeValue.toString();
            currentImage.setBuildingid(buildingid);

        } else if (isTag(kName_FileName, localName)) {
            String filename = nodeValue.toString();
            currentImage.setFilename(filename);

        } else if (isTag(kName_Size, localName)) {
            // Trimmed first so surrounding whitespace such as " 5088779\n" parses to 5088779;
            // non-numeric text throws NumberFormatException and aborts the parse.
            int size = Integer.parseInt(nodeValue.toString().trim());
            currentImage.setSize(size);

        } else if (isTag(kName_Title, localName)) {
            String title = nodeValue.toString();
            currentImage.setTitle(title);

        } else if (isTag(kName_PageLayout, localName)) {
            String pagelayout = nodeValue.toString();
            currentImage.setPagelayout(pagelayout);

        } else if (isTag(kName_ScanNumber, localName)) {
            String scannumber = nodeValue.toString();
            currentImage.setScannumber(scannumber);

        }
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		nodeValue.setLength(0);
		// Only the first image needs a new object here, because endElement already supplies a
		// fresh one after each image.
		if (isTag(kName_Image, localName)) {
			parsingAnImage = true;
            if (this.currentImage == null)
                this.currentImage = new AssociatedImage();
		}
	}

	// decodes URL-safe Base64 image data
	private byte[] convertToByteArray(String imageString) {

		byte[] data = null;
		
		if (imageString != null)
			data = Base64.decode(imageString, Base64.URL_SAFE);
		
		return data;

	}

	/**
	 * Compares the element's local name with the tag name ignoring case, so "ImageID" and
	 * "imageid" both match.
	 */
	private boolean isTag(String tag, String nodeName) {
		return nodeName.equalsIgnoreCase(tag);
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several chunks, so each chunk is appended instead
		// of replacing the buffer.
		nodeValue.append(new String(ch, start, length));
	}

	/**
	 * Returns the text of the last error element, or null if the response had none.
	 */
	public String getError() {
		return error;
	}


}


/* example xml for instruction
 * <?xml version="1.0" encoding="utf-8"?>
 * <response success="true">
 * <imagelist>
 * <filecount>3</filecount>
 * <images>
 * <image>
 * <inspectionid>52</inspectionid>
 * <appid>69</appid>
 * <buildingid>665</buildingid>
 * <imageid>1502</imageid>
 * <filename>3_D_12102013145038_180X233.jpg</filename>
 * <size>5088779</size>
 * <title>3_D_12102013145038.jpg</title>
 * <pagelayout>D</pagelayout>
 * <scannumber>1</scannumber>
 * </image>
 * <image>
 * <inspectionid>53</inspectionid>
 * <appid>69</appid>
 * <buildingid>665</buildingid>
 * <imageid>1502</imageid>
 * <filename>2_D_12102013150309_180X233.jpg</filename>
 * <size>4162415</size>
 * <title>2_D_12102013150309.jpg</title>
 * <pagelayout>D</pagelayout>
 * <scannumber>2</scannumber>
 * </image>
 * <image>
 * <inspectionid>54</inspectionid>
 * <appid>69</appid>
 * <buildingid>665</buildingid>
 * <imageid>1502</imageid>
 * <filename>4_D_12102013145133_180X233.jpg</filename>
 * <size>9560214</size>
 * <title>3_D_12102013145133.jpg</title>
 * <pagelayout>D</pagelayout>
 * <scannumber>3</scannumber>
 * </image>
 * </images>
 * </imagelist>
 * </response>
 */

/* other types of Xml examples
 * <?xml version="1.0" encoding="utf-8"?>
 * <response success="true">
 * <error>403 Forbidden</error>
 * <errormessage>Insufficient Privileges.</errormessage>
 * <errorelement>752051</errorelement>
 * </response>
 * 
 * 
 * 
 * <?xml version="1.0" encoding="utf-8"?> <response success="true"> 
 * <error>200 OK</error>
 * <errormessage></errormessage> 
 * </response>
 * 
 * error from apache tomcat
 * 
 * <!doctype html public "-//ietf//dtd html 2.0//en">
* <html><head>
* <title>403 Forbidden</title>
* </head><body>
* <h1>Forbidden</h1>
* <p>You don't have permission to access /ws/services/GetSessionInfo.jsp
* on this server.<br />
* </p>
* </body></html>

 * 
 * 
 * 
 */
