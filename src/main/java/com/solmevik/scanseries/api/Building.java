/*
 * Holds a building record as public string fields plus two client-side flags, and lets the record
 * pass between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor use one fixed field order, and CREATOR rebuilds instances through that constructor.
 * Latitude and longitude are kept as text and parsed only when asked for. equals and hashCode rest
 * only on buildingid, so two records with the same ID are equal whatever their other fields hold.
 */
package com.solmevik.scanseries.api;

import android.os.Parcel;
import android.os.Parcelable;

public class Building implements Parcelable {

	public String orgid;

	public String buildingid;

	public String accountid;

	public String name;

	public String accountname;

	public String identifier;

	public String address;

	public String modified;

	public String created;

	public String city;

	public String state;

	public String country;

	public String zipcode;

	public String hasdocuments;

	public String occupancytype;

	public String servicediscountid;

	public String servicetaxid;

	/**
	 * An empty latitude string gives NaN, so callers can test with Double.isNaN; otherwise the
	 * text is parsed, e.g. "45.5" gives 45.5. Non-numeric text makes parseDouble throw
	 * NumberFormatException, and a null field throws NullPointerException at isEmpty.
	 */
	public double getLatitude() {
		if (latitude.isEmpty()){
			return Double.NaN;
		} else {
			return Double.parseDouble(latitude);
		}
	}

	/**
	 * Follows the same rule as getLatitude: an empty string gives NaN, otherwise the text is
	 * parsed, e.g. "-122.6" gives -122.6.
	 */
	public double getLongitude() {
		if (longitude.isEmpty()){
			return Double.NaN;
		} else {
			return Double.parseDouble(longitude);
		}
	}

	public String latitude;

	public String longitude;

	public String timezone;

	public String pobox;

	public String address2;

	public String county;

	public String phone;

	public String fax;

	public String directions;

	public String contactfirstname;

	public String contactlastname;

	public String contactmiddleinitial;

	public String contacttitle;

	public String contactphone;

	public String contactphoneextension;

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

	public String firecodeedition;

	/**
	 * selected and exists are not written to the parcel, so a copy rebuilt through CREATOR always
	 * starts with both false.
	 */
	private boolean selected = false;

	private boolean exists = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean s) {
		selected = s;
	}

	public boolean isExists() {
		return exists;
	}

	public void setExists(boolean exists) {
		this.exists = exists;
	}

	/**
	 * Parcelable requires this field; createFromParcel hands the parcel to the private
	 * constructor, which reads the fields in write order.
	 */
	public static final Creator<Building> CREATOR = new Creator<Building>() {
		@Override
		public Building createFromParcel(Parcel in) {
			return new Building(in);
		}

		@Override
		public Building[] newArray(int size) {
			return new Building[size];
		}
	};

	/**
	 * Parcel strings are positional, so this order must match the constructor's read order
	 * exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(buildingid);
		dest.writeString(orgid);
		dest.writeString(accountid);
		dest.writeString(accountname);
		dest.writeString(name);
		dest.writeString(identifier);
		dest.writeString(address);
		dest.writeString(address2);
		dest.writeString(pobox);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(zipcode);
		dest.writeString(county);
		dest.writeString(servicediscountid);
		dest.writeString(servicetaxid);
		dest.writeString(country);
		dest.writeString(created);
		dest.writeString(hasdocuments);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(occupancytype);
		dest.writeString(directions);
		dest.writeString(phone);
		dest.writeString(fax);
		dest.writeString(timezone);
		dest.writeString(contactfirstname);
		dest.writeString(contactlastname);
		dest.writeString(contactmiddleinitial);
		dest.writeString(contacttitle);
		dest.writeString(contactphone);
		dest.writeString(contactphoneextension);
		dest.writeString(contactfax);
		dest.writeString(contactext);
		dest.writeString(contactemail);
		dest.writeString(contactmobile);
		dest.writeString(contactpager);
		dest.writeString(notes);
		dest.writeString(website);
		dest.writeString(monitoringcompany);
		dest.writeString(monitoringpasscode);
		dest.writeString(monitoringphone);
		dest.writeString(managementcompany);
		dest.writeString(managementaddress1);
		dest.writeString(managementaddress2);
		dest.writeString(managementpobox);
		dest.writeString(managementcity);
		dest.writeString(managementstate);
		dest.writeString(managementzipcode);
		dest.writeString(managementcounty);
		dest.writeString(managementcountry);
		dest.writeString(modified);
		// A new field must be written here and read in the constructor at the same position.
		// Appending it after firecodeedition leaves every earlier position unchanged.
		dest.writeString(firecodeedition);

	}

	/**
	 * Reads the strings back in exactly the order writeToParcel wrote them. A mismatch does not
	 * fail; it silently shifts values into the wrong fields.
	 */
	private Building(Parcel in) {

		buildingid = in.readString();
		orgid = in.readString();
		accountid = in.readString();
		accountname = in.readString();
		name = in.readString();
		identifier = in.readString();
		address = in.readString();
		address2 = in.readString();
		pobox = in.readString();
		city = in.readString();
		state = in.readString();
		zipcode = in.readString();
		county = in.readString();
		servicediscountid = in.readString();
		servicetaxid = in.readString();
		country = in.readString();
		created = in.readString();
		hasdocuments = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		occupancytype = in.readString();
		directions = in.readString();
		phone = in.readString();
		fax = in.readString();
		timezone = in.readString();
		contactfirstname = in.readString();
		contactlastname = in.readString();
		contactmiddleinitial = in.readString();
		contacttitle = in.readString();
		contactphone = in.readString();
		contactphoneextension = in.readString();
		contactfax = in.readString();
		contactext = in.readString();
		contactemail = in.readString();
		contactmobile = in.readString();
		contactpager = in.readString();
		notes = in.readString();
		website = in.readString();
		monitoringcompany = in.readString();
		monitoringpasscode = in.readString();
		monitoringphone = in.readString();
		managementcompany = in.readString();
		managementaddress1 = in.readString();
		managementaddress2 = in.readString();
		managementpobox = in.readString();
		managementcity = in.readString();
		managementstate = in.readString();
		managementzipcode = in.readString();
		managementcounty = in.readString();
		managementcountry = in.readString();
		modified = in.readString();
		firecodeedition = in.readString();
	}

	public String getId() {
		return buildingid;
	}

	/**
	 * Leaves every field null, so buildingid has to be set before hashCode or equals is called.
	 */
	public Building() {
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public int hashCode() {
		// The hash comes from buildingid alone, which keeps it consistent with equals; a null
		// buildingid throws NullPointerException here.
		return buildingid.hashCode();
	}

	@Override
	public boolean equals(Object o) {

		// A non-Building argument, including null, gives false; otherwise the IDs are compared, so
		// this object's buildingid must not be null.
		boolean b = false;

		if (o instanceof Building) {
			Building lb = (Building) o;
			b = buildingid.equals(lb.buildingid);
		}

		return b;

	}
}
