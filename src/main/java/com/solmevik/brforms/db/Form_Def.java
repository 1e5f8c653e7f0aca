/*
 * Maps one row of the Form_Def table, a single element of a form version placed by elementOrder
 * and typed by elementType, with its default values, selection list and code reference. It also
 * implements Parcelable by packing fields into a Bundle under string keys; writeToParcel and the
 * Parcel constructor must use the same key for each field. Fields without an annotation are not
 * stored in the database, and of these only header, bViewed and bAnswered travel through a parcel.
 */
package com.solmevik.brforms.db;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Form_Def")
public class Form_Def  implements Parcelable {

    @DatabaseField(canBeNull = false)
    public int FormID;

    @DatabaseField(canBeNull = false)
    public int Version;

    @DatabaseField(canBeNull = false)
    public int elementID;

    @DatabaseField(canBeNull = false)
    public int elementOrder;

    @DatabaseField(canBeNull = false)
    public int elementType;

    @DatabaseField(canBeNull = true)
    public int maxCharacters;

    @DatabaseField(canBeNull = true)
    public String elementString;

    @DatabaseField(canBeNull = true)
    public String defaultString1;

    @DatabaseField(canBeNull = true)
    public String defaultString2;

    @DatabaseField(canBeNull = true)
    public String defaultDate1;

    @DatabaseField(canBeNull = true)
    public String defaultDate2;

    @DatabaseField(canBeNull = true)
    public boolean defaultBoolean1;

    @DatabaseField(canBeNull = true)
    public boolean defaultBoolean2;

    @DatabaseField(canBeNull = true)
    public String defaultOther1;

    @DatabaseField(canBeNull = true)
    public String defaultOther2;

    @DatabaseField(canBeNull = true)
    public int defaultBinarySize;

    /**
     * ORMLite stores a byte[] field only when its data type is given explicitly as BYTE_ARRAY.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    public byte[] defaultBinary;

    @DatabaseField(canBeNull = true)
    public String selectionList;

    @DatabaseField(canBeNull = true)
    public String codeReference;

    @DatabaseField(canBeNull = true)
    public String codeText;

    /**
     * Neither persisted nor parceled, so it comes back false after unparceling, as do bViolation
     * and index (0).
     */
    public boolean inTable;

    public String header;

    /**
     * Both persisted and parceled, unlike the flags that follow it.
     */
    @DatabaseField(canBeNull = false)
    public boolean requiredField;
    public boolean bViewed;
    public boolean bAnswered;
    public boolean bViolation;
    public int index;


    public Form_Def() {
        // all persisted classes must define a no-arg constructor with at least package visibility
    }

    @Override
    public String toString() {
        return String.format("FormDef ElementID:%d elementOrder:%d elementType:%d", elementID, elementOrder, elementType);
    }

    /**
     * Each key must match writeToParcel exactly, including "formID" in lower case; a missing key
     * yields 0, false or null from the Bundle getters.
     */
    public Form_Def(Parcel in) {
        Bundle data = in.readBundle();
        FormID = data.getInt("formID");
        Version = data.getInt("Version");
        elementID = data.getInt("elementID");
        elementOrder = data.getInt("elementOrder");
        elementType = data.getInt("elementType");

        maxCharacters = data.getInt("maxCharacters");
        elementString = data.getString("elementString");
        defaultString1 = data.getString("defaultString1");
        defaultString2 = data.getString("defaultString2");

        defaultDate1 = data.getString("defaultDate1");
        defaultDate2 = data.getString("defaultDate2");

        defaultBoolean1 = data.getBoolean("defaultBoolean1");
        defaultBoolean2 = data.getBoolean("defaultBoolean2");

        defaultOther1 = data.getString("defaultOther1");
        defaultOther2 = data.getString("defaultOther2");

        defaultBinarySize = data.getInt("defaultBinarySize");
        defaultBinary = data.getByteArray("defaultBinary");

        selectionList = data.getString("selectionList");
        codeReference = data.getString("codeReference");
        codeText = data.getString("codeText");
        bAnswered = data.getBoolean("bAnswered");
        bViewed = data.getBoolean("bViewed");

        header = data.getString("header");
        requiredField = data.getBoolean("requiredField");
    }

    /**
     * Android calls CREATOR to rebuild instances and arrays from a parcel; it must be a public
     * static field named CREATOR.
     */
    public static final Creator<Form_Def> CREATOR = new Creator<Form_Def>() {
        @Override
        public Form_Def createFromParcel(Parcel in) {
            return new Form_Def(in);
        }

        @Override
        public Form_Def[] newArray(int size) {
            return new Form_Def[size];
        }
    };


    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Neither persisted nor parceled, so it is null after unparceling.
     */
    public String defaultBinaryBase64;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle data = new Bundle();
        data.putInt("formID", FormID);
        data.putInt("Version", Version);
        data.putInt("elementID", elementID);
        data.putInt("elementType", elementType);
        data.putInt("elementOrder", elementOrder);
        data.putInt("maxCharacters", maxCharacters);
        data.putString("elementString",elementString);

        data.putString("defaultString1",defaultString1);
        data.putString("defaultString2",defaultString2);

        data.putString("defaultDate1",defaultDate1);
        data.putString("defaultDate2",defaultDate2);

        data.putBoolean("defaultBoolean1",defaultBoolean1);
        data.putBoolean("defaultBoolean2",defaultBoolean2);

        data.putString("defaultOther1",defaultOther1);
        data.putString("defaultOther2",defaultOther2);

        data.putInt("defaultBinarySize",defaultBinarySize);
        data.putByteArray("defaultBinary",defaultBinary);

        data.putString("selectionList",selectionList);
        data.putString("codeReference",codeReference);
        data.putString("codeText",codeText);
        data.putBoolean("bAnswered",bAnswered);
        data.putBoolean("bViewed",bViewed);

        data.putString("header",header);
        data.putBoolean("requiredField",requiredField);

        // The whole Bundle is written as one item, which the Parcel constructor reads back with
        // readBundle.
        dest.writeBundle(data);
    }
}
