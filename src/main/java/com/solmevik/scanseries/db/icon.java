/*
 * Plain in-memory holder for an icon's base64 text, size and URL. Each setter stores its value and
 * also writes it to the Android verbose log, under a tag naming the field.
 */
package com.solmevik.scanseries.db;

import android.util.Log;

public class icon {
	
	private String base64icon;
	
	private String size;
	
	private String url;

	public void setBase64icon(String _base64icon) {
		
		base64icon = _base64icon;
		
		Log.v("base64icon: ", base64icon);
		
	}

	
	public void setSize(String _iconSize) {
		
		size = _iconSize;
		
		Log.v("iconSize: ", size);
		
	}

	

	
	public void setUrl(String _iconurl) {
		
		url = _iconurl;
		
		Log.v("iconurl: ", url);
		
	}

	public String getBase64icon() {
		return base64icon;
	}

	
	public String getSize() {
		return size;
	}


	
	public String getUrl() {
		return url;
	}

	

	
	
	
}
