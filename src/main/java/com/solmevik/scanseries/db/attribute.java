/*
 * Abstract base for attribute records, extending BRDataTable. Public fields hold the value and
 * state flags, while subclasses implement the string getters and setters and getUniqueId.
 */
package com.solmevik.scanseries.db;

public abstract class attribute extends BRDataTable {
	/**
	 * value is typed Object, so callers must cast it to the type they expect.
	 */
	public Object value;
	public boolean isSpecialCase;
	public String flow;
	public String dischargedev;
	public String sizetype;
	public boolean tested;
	public boolean passed;
	public String labelValue;

	
	public attribute(){
		
	}
	
	
	/**
	 * Every accessor is abstract, so each subclass decides how the db field, label, set, type,
	 * length limits, validation rule and value limits are stored.
	 */
	public abstract String getDb();
	public abstract String getLabel();
	public abstract String getSet();
	public abstract String getType();
	public abstract String getMinLength();
	public abstract String getMaxLength();
	public abstract String getValidate();
	public abstract String getMinValue();
	public abstract String getMaxValue();
	public abstract void setDb(String db);
	public abstract void setLabel(String label);
	public abstract void setSet(String set);
	public abstract void setType(String type);
	public abstract void setMinLength(String minLength);
	public abstract void setMaxLength(String maxLength);
	public abstract void setValidate(String validate);
	public abstract void setMinValue(String minValue);
	public abstract void setMaxValue(String maxValue);
	public abstract long getUniqueId();
}
