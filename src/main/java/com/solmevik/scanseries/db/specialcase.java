/*
 * ORMLite-mapped row of "specialcase" for a type and category, with optional comment, service and
 * solution set names plus mount, shape and color. It also carries an in-memory list of
 * specialcaseattribute objects that callers fill through addAttribute, addListAttribute or
 * setListAttributes.
 */
package com.solmevik.scanseries.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "specialcase")
public class specialcase extends BRDataTable {

    /**
     * Defaulting to "" keeps this non-null column filled even when no setter is called. The same
     * holds for category.
     */
    @DatabaseField(canBeNull = false, columnName = "type")
    private String type = "";

    @DatabaseField(canBeNull = false, columnName = "category")
    private String category = "";

    @DatabaseField(canBeNull = true)
    private String commentset;

    @DatabaseField(canBeNull = true)
    private String serviceset;

    @DatabaseField(canBeNull = true)
    private String solutionset;

    @DatabaseField(canBeNull = true)
    private String mount;

    @DatabaseField(canBeNull = true)
    private String shape;

    @DatabaseField(canBeNull = true)
    private String color;

    private ArrayList<specialcaseattribute> listAttributes = new ArrayList<specialcaseattribute>();

    public specialcase() {
        super();
    }

    public void addAttribute(specialcaseattribute attr) {
        listAttributes.add(attr);
    }

    /**
     * Despite its name, this replaces the list instead of appending to it, exactly like
     * setListAttributes. The passed list itself is held, so later changes to it show here. Passing
     * null makes the next addAttribute throw a NullPointerException.
     */
    public void addListAttribute(ArrayList<specialcaseattribute> attrs) {
        listAttributes = attrs;
    }

    public String getCategory() {
        return this.category;
    }

    public String getColor() {
        return this.color;
    }

    public String getCommentset() {
        return this.commentset;
    }

    /**
     * Returns the live list, so callers that change it change this object.
     */
    public ArrayList<specialcaseattribute> getListAttributes() {
        return this.listAttributes;
    }

    public String getMount() {
        return this.mount;
    }

    public String getServiceset() {
        return this.serviceset;
    }

    public String getShape() {
        return this.shape;
    }

    public String getSolutionset() {
        return this.solutionset;
    }

    public String getType() {
        return this.type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCommentset(String commentset) {
        this.commentset = commentset;
    }

    public void setListAttributes(ArrayList<specialcaseattribute> listAttributes) {
        this.listAttributes = listAttributes;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public void setServiceset(String serviceset) {
        this.serviceset = serviceset;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setSolutionset(String solutionset) {
        this.solutionset = solutionset;
    }

    public void setType(String type) {
        this.type = type;
    }

}
