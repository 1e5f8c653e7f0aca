package com.solmevik.scanseries.db;

/**
 * A scan-number prefix of the schema for one id type; read from the XML, not stored.
 */
public class id {

	private String type;
	private String prefix;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
