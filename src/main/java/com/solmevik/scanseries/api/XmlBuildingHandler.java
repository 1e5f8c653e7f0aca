/*
 * SAX handler that turns an XML reply into Building objects and captures error text and a total
 * count alongside them. startElement clears the text buffer and opens a building, and characters
 * appends text to that buffer. endElement passes the buffered text to handleNodes for a field of
 * the current building, or stores it as the error, error message or total count. Each finished
 * building is added to listBuildings, and when the context is a ScanHistoryMapActivity, batches of
 * limit buildings go to processMarkers and the list is emptied. Parsing stops by exception after
 * totalLimit buildings, and abortParse makes later start and end callbacks do nothing.
 */
package com.solmevik.scanseries.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.solmevik.scanseries.scanhistory.ScanHistoryMapActivity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressLint("DefaultLocale")
public class XmlBuildingHandler extends DefaultHandler {

    private final static String TAG = "XmlScheduleHandler";
    private final static String kName_Building = "building";
    private final static String kName_Error = "error";
    private final static String kName_ErrorMessage = "errormessage";
    private final static String kName_Response = "response";

    private final static String kName_BuildingID = "buildingid";
    private final static String kName_Name = "name";
    private final static String kName_Address = "address";
    private final static String kName_Address2 = "address2";
    private final static String kName_Pobox = "pobox";
    private final static String kName_City = "city";
    private final static String kName_State = "state";
    private final static String kName_Zipcode = "zipcode";
    private final static String kName_Directions = "directions";
    private final static String kName_ContactFirstName = "contactfirstname";
    private final static String kName_ContactLastName = "contactlastname";
    private final static String kName_ContactMobile = "contactmobile";
    private final static String kName_ContactPhone = "contactphone";
    private final static String kName_ContactPhoneExt = "extension";
    private final static String kName_ManagementCompany = "managementcompany";
    private final static String kName_MonitoringCompany = "monitoringcompany";
    private final static String kName_MonitoringPasscode = "monitoringpasscode";
    private final static String kName_MonitoringPhone = "monitoringphone";
    private final static String kName_Latitude = "latitude";
    private final static String kName_Longitude = "longitude";
    private final static String kName_AccountID = "accountid";
    private final static String kName_AccountName = "accountname";
    private final static String kName_Identifier = "identifier";
    private final static String kName_County = "county";
    private final static String kName_ServiceDiscountID = "servicediscountid";
    private final static String kName_ServiceTaxID = "servicetaxid";
    private final static String kName_Country = "country";
    private final static String kName_Created = "created";
    private final static String kName_Modified = "modified";
    private final static String kName_HasDocuments = "hasdocuments";
    private final static String kName_OccupancyType = "occupancytype";
    private final static String kName_Phone = "phone";
    private final static String kName_Fax = "fax";
    private final static String kName_Timezone = "timezone";
    private final static String kName_ContactMiddleInitial = "contactmiddleinitial";
    private final static String kName_ContactTitle = "contacttitle";
    private final static String kName_ContactFax = "contactfax";
    private final static String kName_ContactText = "contactext";
    private final static String kName_ContactEmail = "contactemail";
    private final static String kName_ContactPager = "contactpager";
    private final static String kName_Notes = "notes";
    private final static String kName_Website = "website";

    private final static String kName_ManagementAddress1 = "managementaddress1";
    private final static String kName_ManagementAddress2 = "managementaddress2";
    private final static String kName_ManagementPobox = "managementpobox";
    private final static String kName_ManagementCity = "managementcity";
    private final static String kName_ManagementState = "managementstate";
    private final static String kName_ManagementZipcode = "managementzipcode";
    private final static String kName_ManagementCounty = "managementcounty";
    private final static String kName_ManagementCountry = "managementcountry";

    private final static String kName_FireCodeEdition = "firecodeedition";

    /**
     * Building being filled; endElement replaces it with a new instance right after adding it, so
     * a building already in the list is not written to again.
     */
    private Building currentBuilding;

    /**
     * Counts every building parsed in the whole document; batching clears the list but never
     * resets this count.
     */
    private Integer currentCount = 0;
    /**
     * Read from the totalcount element and passed with each batch; it stays 0 if that element is
     * absent or empty, and batches sent before the element is read get the value it had then.
     */
    public Integer totalCount = 0;
    /**
     * Hard cap on the number of buildings, checked against currentCount after each building end
     * tag.
     */
    private Integer totalLimit = 5000;
    /**
     * Batch size for ScanHistoryMapActivity; a value of 0 or less turns batching off, so every
     * building stays in listBuildings.
     */
    private Integer limit = 500;

    /**
     * Collects text from characters(). It is cleared at every start and end tag, so it holds only
     * the text since the previous tag.
     */
    private StringBuilder nodeValue = new StringBuilder();

    /**
     * True between a building start tag and its end tag; only then are other end tags routed to
     * handleNodes, so a name or city element outside a building is ignored.
     */
    private boolean parsingABuilding = false;

    /**
     * Buildings not yet handed off: with a ScanHistoryMapActivity context, only the current
     * partial batch; otherwise every parsed building.
     */
    public List<Building> listBuildings = new ArrayList<>();

    private Context context;
    /**
     * Text of the error element, or empty when the reply carried none.
     */
    private String error = "";
    private String errorMessage = "";

    /**
     * Set by abortParse; once true, startElement and endElement return at once, although
     * characters still appends to the buffer.
     */
    private boolean cancelled = false;

    public XmlBuildingHandler(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        if (cancelled) {
            return;
        }

        if (isTag(kName_Building, localName)) {
            this.parsingABuilding = false;
            // The building is added before the counters are checked, so the one that reaches
            // totalLimit is still in the list when the exception is thrown.
            this.listBuildings.add(this.currentBuilding);
            this.currentBuilding = new Building();

            currentCount++;

            // the currentCount is the number of buildings parsed
            if (currentCount >= totalLimit) {
                // Example with limits 5000 and 500 and a ScanHistoryMapActivity context: nine
                // batches of 500 go out for buildings 1 to 4500, then the 5000th end tag throws
                // before the batch check, leaving buildings 4501 to 5000 in listBuildings.
                throw new XmlBuildingSaxException("limit reached");
            }

            if (limit > 0) {
                if (listBuildings.size() >= limit) {

                    // Batches are flushed only for ScanHistoryMapActivity; for any other context
                    // the size check passes but nothing is cleared.
                    if (context instanceof ScanHistoryMapActivity) {

                        ((ScanHistoryMapActivity) context).processMarkers(this.listBuildings, totalCount);

                        // The same list object passed to processMarkers is emptied right after
                        // that call returns.
                        listBuildings.clear();
                    }
                }
            }

        } else if (isTag("totalcount", localName)) {
            // new Integer throws NumberFormatException out of the parse for text that is not a
            // plain integer, including surrounding whitespace; empty text keeps the previous
            // value.
            if (nodeValue != null) {
                if (nodeValue.length() > 0) {
                    totalCount = new Integer(nodeValue.toString());
                }
            }
        } else if (isTag(kName_Error, localName)) {
            // error and errormessage are captured wherever they appear, inside a building or not,
            // because they are checked before parsingABuilding.
            this.error = nodeValue.toString();
        } else if (isTag(kName_ErrorMessage, localName)) {
            this.errorMessage = nodeValue.toString();
        } else if (!isTag(kName_Building, localName) && parsingABuilding) {
            handleNodes(localName);
        }

        // Because the buffer is cleared on every end tag, a parent never holds its children's
        // text; only the text after the last child tag is left at the parent's end.
        nodeValue.setLength(0);
    }

    /**
     * Maps a child element of a building to the matching field by case-insensitive name; unknown
     * elements are ignored, and a repeated element overwrites the earlier value.
     */
    protected void handleNodes(String localName) {
        if (isTag(kName_BuildingID, localName)) {
            this.currentBuilding.buildingid = nodeValue.toString();
        } else if (isTag(kName_Name, localName)) {
            this.currentBuilding.name = nodeValue.toString();
        } else if (isTag(kName_Address, localName)) {
            this.currentBuilding.address = nodeValue.toString();
        } else if (isTag(kName_BuildingID, localName)) {
            this.currentBuilding.buildingid = nodeValue.toString();
        } else if (isTag(kName_Address2, localName)) {
            this.currentBuilding.address2 = nodeValue.toString();
        } else if (isTag(kName_Pobox, localName)) {
            this.currentBuilding.pobox = nodeValue.toString();
        } else if (isTag(kName_City, localName)) {
            this.currentBuilding.city = nodeValue.toString();
        } else if (isTag(kName_State, localName)) {
            this.currentBuilding.state = nodeValue.toString();
        } else if (isTag(kName_Zipcode, localName)) {
            this.currentBuilding.zipcode = nodeValue.toString();
        } else if (isTag(kName_Directions, localName)) {
            this.currentBuilding.directions = nodeValue.toString();
        } else if (isTag(kName_ContactFirstName, localName)) {
            this.currentBuilding.contactfirstname = nodeValue.toString();
        } else if (isTag(kName_ContactLastName, localName)) {
            this.currentBuilding.contactlastname = nodeValue.toString();
        } else if (isTag(kName_ContactMobile, localName)) {
            this.currentBuilding.contactmobile = nodeValue.toString();
        } else if (isTag(kName_ContactPhone, localName)) {
            this.currentBuilding.contactphone = nodeValue.toString();
        } else if (isTag(kName_ContactPhoneExt, localName)) {
            // The element named "extension" fills contactphoneextension.
            this.currentBuilding.contactphoneextension = nodeValue.toString();
        } else if (isTag(kName_ManagementCompany, localName)) {
            this.currentBuilding.managementcompany = nodeValue.toString();
        } else if (isTag(kName_MonitoringCompany, localName)) {
            this.currentBuilding.monitoringcompany = nodeValue.toString();
        } else if (isTag(kName_MonitoringPasscode, localName)) {
            this.currentBuilding.monitoringpasscode = nodeValue.toString();
        } else if (isTag(kName_MonitoringPhone, localName)) {
            this.currentBuilding.monitoringphone = nodeValue.toString();
        } else if (isTag(kName_Latitude, localName)) {
            this.currentBuilding.latitude = nodeValue.toString();
        } else if (isTag(kName_Longitude, localName)) {
            this.currentBuilding.longitude = nodeValue.toString();
        } else if (isTag(kName_AccountID, localName)) {
            this.currentBuilding.accountid = nodeValue.toString();
        } else if (isTag(kName_AccountName, localName)) {
            this.currentBuilding.accountname = nodeValue.toString();
        } else if (isTag(kName_Identifier, localName)) {
            this.currentBuilding.identifier = nodeValue.toString();
        } else if (isTag(kName_County, localName)) {
            this.currentBuilding.county = nodeValue.toString();
        } else if (isTag(kName_ServiceDiscountID, localName)) {
            this.currentBuilding.servicediscountid = nodeValue.toString();
        } else if (isTag(kName_ServiceTaxID, localName)) {
            this.currentBuilding.servicetaxid = nodeValue.toString();
        } else if (isTag(kName_Country, localName)) {
            this.currentBuilding.country = nodeValue.toString();
        } else if (isTag(kName_Created, localName)) {
            this.currentBuilding.created = nodeValue.toString();
        } else if (isTag(kName_Modified, localName)) {
            this.currentBuilding.modified = nodeValue.toString();
        } else if (isTag(kName_HasDocuments, localName)) {
            this.currentBuilding.hasdocuments = nodeValue.toString();
        } else if (isTag(kName_OccupancyType, localName)) {
            this.currentBuilding.occupancytype = nodeValue.toString();
        } else if (isTag(kName_Phone, localName)) {
            this.currentBuilding.phone = nodeValue.toString();
        } else if (isTag(kName_Fax, localName)) {
            this.currentBuilding.fax = nodeValue.toString();
        } else if (isTag(kName_Timezone, localName)) {
            this.currentBuilding.timezone = nodeValue.toString();
        } else if (isTag(kName_ContactMiddleInitial, localName)) {
            this.currentBuilding.contactmiddleinitial = nodeValue.toString();
        } else if (isTag(kName_ContactTitle, localName)) {
            this.currentBuilding.contacttitle = nodeValue.toString();
        } else if (isTag(kName_ContactFax, localName)) {
            this.currentBuilding.contactfax = nodeValue.toString();
        } else if (isTag(kName_ContactText, localName)) {
            this.currentBuilding.contactext = nodeValue.toString();
        } else if (isTag(kName_ContactEmail, localName)) {
            this.currentBuilding.contactemail = nodeValue.toString();
        } else if (isTag(kName_ContactPager, localName)) {
            this.currentBuilding.contactpager = nodeValue.toString();
        } else if (isTag(kName_Notes, localName)) {
            this.currentBuilding.notes = nodeValue.toString();
        } else if (isTag(kName_Website, localName)) {
            this.currentBuilding.website = nodeValue.toString();
        } else if (isTag(kName_ManagementAddress1, localName)) {
            this.currentBuilding.managementaddress1 = nodeValue.toString();
        } else if (isTag(kName_ManagementAddress2, localName)) {
            this.currentBuilding.managementaddress2 = nodeValue.toString();
        } else if (isTag(kName_ManagementPobox, localName)) {
            this.currentBuilding.managementpobox = nodeValue.toString();
        } else if (isTag(kName_ManagementCity, localName)) {
            this.currentBuilding.managementcity = nodeValue.toString();
        } else if (isTag(kName_ManagementState, localName)) {
            this.currentBuilding.managementstate = nodeValue.toString();
        } else if (isTag(kName_ManagementZipcode, localName)) {
            this.currentBuilding.managementzipcode = nodeValue.toString();
        } else if (isTag(kName_ManagementCounty, localName)) {
            this.currentBuilding.managementcounty = nodeValue.toString();
        } else if (isTag(kName_ManagementCountry, localName)) {
            this.currentBuilding.managementcountry = nodeValue.toString();
        } else if (isTag(kName_FireCodeEdition, localName)) {
            this.currentBuilding.firecodeedition = nodeValue.toString();
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        if (cancelled) {
            return;
        }

        // Dropping text gathered before this tag keeps whitespace between elements out of the new
        // element's value.
        nodeValue.setLength(0);

        if (isTag(kName_Building, localName)) {
            this.parsingABuilding = true;
            // A building is created here only for the first one; later ones come from endElement,
            // which replaces currentBuilding after each add.
            if (this.currentBuilding == null) {
                currentBuilding = new Building();
            }

        }
    }

    /**
     * Decodes URL-safe Base64 text to bytes and returns null for null input.
     */
    private byte[] convertToByteArray(String encodeData) {
        if (encodeData != null) {
            return Base64.decode(encodeData, Base64.URL_SAFE);
        }
        return null;
    }

    /**
     * Case-insensitive match on the element's local name; a null name throws NullPointerException.
     */
    private boolean isTag(final String tag, final String name) {

        if (name.equalsIgnoreCase(tag)) {
            return true;
        }
        return false;
    }

    /**
     * Only raises the flag: the parser keeps reading the input, but the start and end handlers
     * stop changing state.
     */
    public void abortParse() throws SAXException {
        this.cancelled = true;
    }

    @Override
    public void characters(char ch[], int start, int length) throws SAXException {
        // The text of one element may arrive in several chunks, so each chunk is appended rather
        // than assigned.
        nodeValue.append(new String(ch, start, length));

    }

    /**
     * Returns the error element's text, or an empty string if none was seen.
     */
    public String getError() {
        return error;
    }
}
