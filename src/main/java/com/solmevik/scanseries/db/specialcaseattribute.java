/*
 * ORMLite-mapped row of "specialcaseattribute" that fills the attribute contract with stored
 * strings. It holds type, set, database name, label, min/max value and length limits, and a
 * validation string, all as text. It is tied to a special case through specialcasetype. Most
 * accessors just read or write their field.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "specialcaseattribute")
public class specialcaseattribute extends attribute {

    @DatabaseField(canBeNull = false, columnName = "type")
    private String type;

    /**
     * The Java field and its column are both named "set".
     */
    @DatabaseField(canBeNull = true, columnName = "set")
    private String set;

    @DatabaseField(canBeNull = true, columnName = "db")
    private String db;

    @DatabaseField(canBeNull = true, columnName = "label")
    private String label;

    /**
     * Limits are kept as strings, so any numeric parsing is left to the code that reads them.
     */
    @DatabaseField(canBeNull = true, columnName = "minvalue")
    private String minValue;

    @DatabaseField(canBeNull = true, columnName = "maxvalue")
    private String maxValue;

    @DatabaseField(canBeNull = true, columnName = "minlength")
    private String minlength;

    @DatabaseField(canBeNull = true, columnName = "maxlength")
    private String maxlength;

    @DatabaseField(canBeNull = true, columnName = "validate")
    private String validate;

    /**
     * This column is non-null yet has only a setter here, so setSpecialCaseType must be called
     * before an insert.
     */
    @DatabaseField(canBeNull = false)
    private String specialcasetype;

    public specialcaseattribute() {
        super();
    }

    @Override
    public String getDb() {
        // Lowercases the stored name and passes null through. For example, "Width" gives "width".
        return this.db != null ? this.db.toLowerCase() : db;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public String getMaxLength() {
        return this.maxlength;
    }

    @Override
    public String getMaxValue() {
        return this.maxValue;
    }

    @Override
    public String getMinLength() {
        return this.minlength;
    }

    @Override
    public String getMinValue() {
        return this.minValue;
    }

    @Override
    public String getSet() {
        return this.set;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public long getUniqueId() {
        // The id is this object's hashCode widened to long. Two objects with equal hash codes
        // therefore share an id.
        return this.hashCode();
    }

    @Override
    public String getValidate() {
        return this.validate;
    }

    @Override
    public void setDb(String db) {
        this.db = db;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setMaxLength(String maxlength) {
        this.maxlength = maxlength;
    }

    @Override
    public void setMaxValue(String maxvalue) {
        this.maxValue = maxvalue;
    }

    @Override
    public void setMinLength(String minlength) {
        this.minlength = minlength;
    }

    @Override
    public void setMinValue(String minvalue) {
        this.minValue = minvalue;
    }

    @Override
    public void setSet(String set) {
        this.set = set;
    }

    public void setSpecialCaseType(String scType) {
        this.specialcasetype = scType;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setValidate(String validate) {
        this.validate = validate;
    }
}
