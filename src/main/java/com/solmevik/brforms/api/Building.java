/*
 * Holds one building record as a set of string fields plus two local flags, and moves it between
 * Android components through Parcelable. The parcel constructor reads the 51 strings in exactly
 * the order writeToParcel writes them, so the two lists must change together. Identity for equals
 * and hashCode rests on buildingid alone. Latitude and longitude are kept as text and parsed to
 * numbers only when they are read.
 */
package com.solmevik.brforms.api;

import android.os.Parcel;
import android.os.Parcelable;

public class Building implements Parcelable {

    /**
     * Sole key for equals and hashCode. It must be non-null before a Building is compared, hashed
     * or put in a hash-based collection, since both methods call methods on it directly.
     */
    public String buildingid;
    public String orgid;
    public String accountid;
    public String accountname;
    public String name;
    public String identifier;
    public String address;
    public String address2;
    public String pobox;
    public String city;
    public String state;
    public String zipcode;
    public String county;
    public String servicediscountid;
    public String servicetaxid;
    public String country;
    public String created;
    public String hasdocuments;
    /**
     * Stored as text; getLatitude and getLongitude parse it again on every call.
     */
    public String latitude;
    public String longitude;
    public String occupancytype;
    public String directions;
    public String phone;
    public String fax;
    public String timezone;
    public String contactfirstname;
    public String contactlastname;
    public String contactmiddleinitial;
    public String contacttitle;
    public String contactphone;
    public String contactfax;
    public String contactext;
    public String contactemail;
    public String contactmobile;
    public String contactpager;
    public String notes;
    public String website;
    public String monitoringcompany;
    public String monitoringpasscode;
    public String monitoringphone;
    public String managementcompany;
    public String managementaddress1;
    public String managementaddress2;
    public String managementpobox;
    public String managementcity;
    public String managementstate;
    public String managementzipcode;
    public String managementcounty;
    public String managementcountry;
    public String modified;
    public String firecodeedition;

    /**
     * Local UI state that is not written to the parcel, so a copy rebuilt through CREATOR always
     * starts with selected and exists set to false.
     */
    private boolean selected = false;
    private boolean exists = false;


    /**
     * Leaves every string field null and both flags false; callers fill the public fields
     * directly.
     */
    public Building() {}

    public boolean isSelected()
    {
        return this.selected;
    }
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * Two buildings are equal when their buildingid strings match, whatever their other fields
     * hold. Anything that is not a Building, including null, gives false. A null buildingid on
     * this object throws NullPointerException.
     */
    public boolean equals(Object o)
    {
        if (o instanceof Building)
        {
            Building bldg = (Building)o;
            return this.buildingid.equals(bldg.buildingid);
        }
        else
            return false;
    }
    public String getId() { return buildingid; }

    /**
     * Parses the stored text on each call. A null latitude throws NullPointerException and
     * non-numeric text throws NumberFormatException, so callers must know the field holds a number
     * such as "45.5".
     */
    public double getLatitude()
    {
        return Double.parseDouble(latitude);
    }
    /**
     * Same parsing and failure rules as getLatitude, applied to the longitude text.
     */
    public double getLongitude()
    {
        return Double.parseDouble(longitude);
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    /**
     * Lets Android rebuild Building objects and arrays from a parcel; createFromParcel delegates
     * to the private constructor below.
     */
    public static final Parcelable.Creator<Building> CREATOR = new Parcelable.Creator<Building>() {
        @Override
        public Building createFromParcel(Parcel source) {
            return new Building(source);
        }

        @Override
        public Building[] newArray(int size) {
            return new Building[size];
        }
    };

    /**
     * Reads fields in the same sequence that writeToParcel uses. Parcel strings carry no names, so
     * inserting, removing or reordering a line on one side only shifts every later value into the
     * wrong field.
     */
    private Building(Parcel source) {
        buildingid = source.readString();
        orgid = source.readString();
        accountid = source.readString();
        accountname = source.readString();
        name = source.readString();
        identifier = source.readString();
        address = source.readString();
        address2 = source.readString();
        pobox = source.readString();
        city = source.readString();
        state = source.readString();
        zipcode = source.readString();
        county = source.readString();
        servicediscountid = source.readString();
        servicetaxid = source.readString();
        country = source.readString();
        created = source.readString();
        hasdocuments = source.readString();
        latitude = source.readString();
        longitude = source.readString();
        occupancytype = source.readString();
        directions = source.readString();
        phone = source.readString();
        fax = source.readString();
        timezone = source.readString();
        contactfirstname = source.readString();
        contactlastname = source.readString();
        contactmiddleinitial = source.readString();
        contacttitle = source.readString();
        contactphone = source.readString();
        contactfax = source.readString();
        contactext = source.readString();
        contactemail = source.readString();
        contactmobile = source.readString();
        contactpager = source.readString();
        notes = source.readString();
        website = source.readString();
        monitoringcompany = source.readString();
        monitoringpasscode = source.readString();
        monitoringphone = source.readString();
        managementcompany = source.readString();
        managementaddress1 = source.readString();
        managementaddress2 = source.readString();
        managementpobox = source.readString();
        managementcity = source.readString();
        managementstate = source.readString();
        managementzipcode = source.readString();
        managementcounty = source.readString();
        managementcountry = source.readString();
        modified = source.readString();
        firecodeedition = source.readString();
    }


    /**
     * Zero means the parcel holds no file descriptors, which fits because only strings are
     * written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel bldg, int i) {
        bldg.writeString(buildingid);
        bldg.writeString(orgid);
        bldg.writeString(accountid) ;
        bldg.writeString(accountname);
        bldg.writeString(name);
        bldg.writeString(identifier);
        bldg.writeString(address);
        bldg.writeString(address2);
        bldg.writeString(pobox);
        bldg.writeString(city);
        bldg.writeString(state);
        bldg.writeString(zipcode);
        bldg.writeString(county);
        bldg.writeString(servicediscountid);
        bldg.writeString(servicetaxid);
        bldg.writeString(country);
        bldg.writeString(created);
        bldg.writeString(hasdocuments);
        bldg.writeString(latitude);
        bldg.writeString(longitude);
        bldg.writeString(occupancytype);
        bldg.writeString(directions);
        bldg.writeString(phone);
        bldg.writeString(fax);
        bldg.writeString(timezone);
        bldg.writeString(contactfirstname);
        bldg.writeString(contactlastname);
        bldg.writeString(contactmiddleinitial);
        bldg.writeString(contacttitle);
        bldg.writeString(contactphone);
        bldg.writeString(contactfax);
        bldg.writeString(contactext);
        bldg.writeString(contactemail);
        bldg.writeString(contactmobile);
        bldg.writeString(contactpager);
        bldg.writeString(notes);
        bldg.writeString(website);
        bldg.writeString(monitoringcompany);
        bldg.writeString(monitoringpasscode);
        bldg.writeString(monitoringphone);
        bldg.writeString(managementcompany);
        bldg.writeString(managementaddress1);
        bldg.writeString(managementaddress2);
        bldg.writeString(managementpobox);
        bldg.writeString(managementcity);
        bldg.writeString(managementstate);
        bldg.writeString(managementzipcode);
        bldg.writeString(managementcounty);
        bldg.writeString(managementcountry);
        bldg.writeString(modified);
        bldg.writeString(firecodeedition);
    }

    /**
     * Consistent with equals because both use only buildingid; it requires buildingid to be
     * non-null.
     */
    @Override
    public int hashCode() {
        return buildingid.hashCode();
    }
}
