/*
 * Holds the fields shared by API responses: the success flag as text, error details and a count.
 * It also keeps a session id and a SAML response, which read back as empty strings when unset.
 * toString shows only the success, error, errormessage and session id values.
 */
package com.solmevik.scanseries.api;

public class Response {
	// For all api responses
	
	public String success;
	public String error;
	public String errormessage;
	public String errorelement;
	public String count;

	private String jsessionid;
	private String samlResponse;
	
	public Response(){
		// Starting at "false" keeps isSuccessful false until something sets the field.
		success = "false";
	}
	
	@Override
	public String toString() {
	    String output = "success: " + success;
	    output += " error: " + error;
	    output += " errormessage: " + errormessage;
	    output += " jsessionid: " + getJsessionid();
	    return output;
	}

	public String getJsessionid() {
		if (jsessionid != null) {
			return jsessionid;
		} else {
			return "";
		}
	}

	public String getSamlResponse() {
		if (samlResponse != null) {
			return samlResponse;
		} else {
			return "";
		}
	}

	public boolean isSuccessful() {
	    // The comparison ignores case, so "TRUE" and "True" count as success; any other text,
	    // including "yes", does not.
	    if (success.toLowerCase().equals("true")) {
	        return true;
	    } else {
	        return false;
	    }
	}

	public void setJsessionid (String _id) {
		jsessionid = _id;
	}

	public void setSamlResponse (String _sr) {
		samlResponse = _sr;
	}

}
