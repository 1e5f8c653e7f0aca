/*
 * Maps one answer row of an inspection form to an ORMLite table and lets that row pass between
 * Android components as a Parcelable. Each row has a generated id and is tied to an inspection
 * number and an element, with an optional sub-element. It holds paired string, date-string,
 * boolean and other answer slots, a binary blob with a size, a list, a note, and answered/viewed
 * flags. writeToParcel packs every field into one Bundle by key, and the Parcel constructor,
 * reached through CREATOR, reads them back by the same keys.
 */
package com.solmevik.brforms.db;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Form_Insp")
public class Form_Insp implements Parcelable
{
    /**
     * The database assigns this value on insert, so a new object holds 0 until it has been saved.
     */
    @DatabaseField(generatedId = true) public int id; // Primary Key

    @DatabaseField(canBeNull = false) public int 	InspectionNumberID;
    @DatabaseField(canBeNull = false) public int 	ElementID;
    /**
     * A primitive int cannot hold null, so an unset sub-element is 0 rather than null.
     */
    @DatabaseField(canBeNull = true)  public int 	SubElementID;
    @DatabaseField(canBeNull = true)  public String	entryDate;

    @DatabaseField(canBeNull = true)  public String	AnswerString1;
    @DatabaseField(canBeNull = true)  public String	AnswerString2;
    @DatabaseField(canBeNull = true)  public String	AnswerDate1;
    @DatabaseField(canBeNull = true)  public String	AnswerDate2;
    @DatabaseField(canBeNull = true)  public boolean AnswerBoolean1;
    @DatabaseField(canBeNull = true)  public boolean AnswerBoolean2;
    @DatabaseField(canBeNull = true)  public String	AnswerOther1;
    @DatabaseField(canBeNull = true)  public String	AnswerOther2;

    /**
     * Nothing in this class keeps this count in step with the length of AnswerBinary, so whoever
     * sets one must set the other.
     */
    @DatabaseField(canBeNull = true)  public int 	 AnswerBinarySize;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)    public byte[] AnswerBinary;

    @DatabaseField(canBeNull = true)  public String	AnswerList;
    @DatabaseField(canBeNull = true)  public String	AnswerNote;
    @DatabaseField(canBeNull = true)  public boolean bAnswered;
    @DatabaseField(canBeNull = true)  public boolean bViewed;

    /**
     * ORMLite needs a no-argument constructor to build row objects when it maps query results.
     */
    public Form_Insp()
    {
    }

    @Override
    public int describeContents()
    {
        // Zero means no file descriptors are parceled, because the Bundle carries only primitives,
        // strings and a byte array.
        return 0;
    }

    @Override
    public String toString()
    {
        // For example, InspectionNumberID 7, ElementID 3, SubElementID 0 and AnswerString1 "Yes"
        // give "FormInsp:7 3 0 - Yes", and a null AnswerString1 prints as "null".
        return String.format("FormInsp:%d %d %d - %s",InspectionNumberID,ElementID,SubElementID,AnswerString1);
    }

    //
    // Parcelable methods, all fields are packed into a single Bundle
    //
    public Form_Insp(Parcel in) {
        // Keys must match writeToParcel exactly, because a missing key makes the Bundle getters
        // return 0, false or null without any error.
        Bundle bundle = in.readBundle();

        id = bundle.getInt("id");
        InspectionNumberID = bundle.getInt("InspectionNumberID");
        ElementID = bundle.getInt("ElementID");
        SubElementID = bundle.getInt("SubElementID");
        entryDate = bundle.getString("entryDate");

        AnswerString1 = bundle.getString("AnswerString1");
        AnswerString2 = bundle.getString("AnswerString2");
        AnswerDate1 = bundle.getString("AnswerDate1");
        AnswerDate2 = bundle.getString("AnswerDate2");
        AnswerBoolean1 = bundle.getBoolean("AnswerBoolean1");
        AnswerBoolean2 = bundle.getBoolean("AnswerBoolean2");
        AnswerOther1 = bundle.getString("AnswerOther1");
        AnswerOther2 = bundle.getString("AnswerOther2");
        AnswerBinarySize = bundle.getInt("AnswerBinarySize");
        AnswerBinary = bundle.getByteArray("AnswerBinary");
        AnswerList = bundle.getString("AnswerList");
        AnswerNote = bundle.getString("AnswerNote");
        bAnswered = bundle.getBoolean("bAnswered");
        bViewed = bundle.getBoolean("bViewed");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();

        bundle.putInt("id", id);
        bundle.putInt("InspectionNumberID", InspectionNumberID);
        bundle.putInt("ElementID", ElementID);
        bundle.putInt("SubElementID", SubElementID);
        bundle.putString("entryDate", entryDate);

        bundle.putString("AnswerString1", AnswerString1);
        bundle.putString("AnswerString2", AnswerString2);
        bundle.putString("AnswerDate1", AnswerDate1);
        bundle.putString("AnswerDate2", AnswerDate2);
        bundle.putBoolean("AnswerBoolean1", AnswerBoolean1);
        bundle.putBoolean("AnswerBoolean2", AnswerBoolean2);
        bundle.putString("AnswerOther1", AnswerOther1);
        bundle.putString("AnswerOther2", AnswerOther2);
        bundle.putInt("AnswerBinarySize", AnswerBinarySize);
        bundle.putByteArray("AnswerBinary", AnswerBinary);
        bundle.putString("AnswerList", AnswerList);
        bundle.putString("AnswerNote", AnswerNote);
        bundle.putBoolean("bAnswered", bAnswered);
        bundle.putBoolean("bViewed", bViewed);
        // The whole object goes in as one Bundle entry, so the reading constructor must take it
        // back with exactly one readBundle call.
        dest.writeBundle(bundle);
    }

    /**
     * Android finds this public static field by its name to rebuild Form_Insp objects, and arrays
     * of them, from a Parcel.
     */
    public static final Parcelable.Creator<Form_Insp> CREATOR = new Parcelable.Creator<Form_Insp>() {
        @Override
        public Form_Insp createFromParcel(Parcel in) {
            return new Form_Insp(in);
        }

        @Override
        public Form_Insp[] newArray(int size) {
            return new Form_Insp[size];
        }
    };
}
