/*
 * Public, mutable holder that pairs a restore file's path with a type string and a timestamp.
 */
package com.solmevik.brforms.util;

import java.util.Date;

public class RestoreFile {
	public String type; 
	public Date timeStamp;
	public String filePath;
	
	public RestoreFile(String type, Date timeStamp, String filePath) {
		this.type = type;
		this.timeStamp = timeStamp;
		this.filePath = filePath;
	}
}
