/*
 * Reads and writes text files in a "temp" folder under the external storage root, and records at
 * construction whether external storage is mounted and writable. readFileFromSD and writeToSDFile
 * are static and create the folder before use. They print and log errors rather than throw them,
 * so callers see only a null result or a missing file. The instance flags describe the storage
 * state at construction, so a new WriteSDCard is needed to see later changes. The private
 * copyToSDFile writes to a "download" folder instead.
 */
package com.solmevik.scanseries.util;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class WriteSDCard {
 
       private static final String TAG = "WriteSDCard";
 
       /**
        * Both flags are set once, by checkExternalMedia in the constructor.
        */
       private boolean mExternalStorageAvailable = false;
       private boolean mExternalStorageWriteable = false;
 
       public WriteSDCard() {
 
              checkExternalMedia();
       }
       /**
        * 
        * Method to check whether external media available and writable.
        */
 
       private void checkExternalMedia(){
 
              String state = Environment.getExternalStorageState();
 
              // Three cases: mounted gives both flags true, read-only gives available only, and
              // any other state, such as removed or unmounted, gives both false.
              if (Environment.MEDIA_MOUNTED.equals(state)) {
                     // Can read and write the media
                     mExternalStorageAvailable = mExternalStorageWriteable = true;
              } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                     // Can only read the media
                     mExternalStorageAvailable = true;
                     mExternalStorageWriteable = false;
              } else {
                     // Can't read or write
                     mExternalStorageAvailable = mExternalStorageWriteable = false;
              }
       }
       
       private  void copyToSDFile(String strData){
    	   
    	   // The return value of mkdirs is ignored; if the folder cannot be made, the
    	   // FileOutputStream below throws FileNotFoundException, which is caught and logged.
    	   File appDirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/download");
    	   appDirFile.mkdirs();

    	            // FileOutputStream opens without append, so each call overwrites myData.txt
    	            // from the start.
    	            File file = new File(appDirFile,"myData.txt");
    	            try {
    	               FileOutputStream f = new FileOutputStream(file);
    	               PrintWriter pw = new PrintWriter(f);
    	               pw.println("Hi , How are you");
    	               pw.println("Hello");
    	               pw.flush();
    	               // Closing the PrintWriter also closes the underlying stream; the following
    	               // close has no further effect.
    	               pw.close();
    	               f.close();
    	            } catch (FileNotFoundException e) {
    	               e.printStackTrace();
    	               Log.i(TAG,
    	                     "******* File not found. Did you"
    	                           + " add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
    	            } catch (IOException e) {
    	               e.printStackTrace();
    	            }
    	            
    	                    	 
       }
       
       public static String readFileFromSD(String filename){
           // The folder is created even for a read, so calling this also leaves an empty temp
           // folder behind.
           File appDirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/temp");
           appDirFile.mkdirs();
           String results = null;
           File file = new File(appDirFile,filename);
           try {
           FileInputStream fis = new FileInputStream(file);
           ByteArrayOutputStream fileContent = new ByteArrayOutputStream();

           // Reads in 1024-byte chunks until read returns -1, collecting the whole file in memory.
           byte[] buffer = new byte[1024];
           int n;

           while ((n = fis.read(buffer)) != -1) 
           { 
               fileContent.write(buffer, 0, n); 
           }

          fis.close();
          // toString decodes the bytes with the platform default charset.
          results= fileContent.toString();
           } catch (FileNotFoundException e) {
           e.printStackTrace();
           Log.i(TAG,
                   "******* File not found. Did you"
                         + " add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
       } catch (IOException e) {
           e.printStackTrace();
       }
		// Null means the file was missing or unreadable; an existing empty file yields "".
		return results;   
       }
       
       public static void writeToSDFile(String filename, String strData){
           File appDirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/temp");
           appDirFile.mkdirs();

           File file = new File(appDirFile,filename);
           // Any existing file is removed first, so the new content replaces it entirely.
           if (file.exists()) file.delete();
           try {
               FileOutputStream f = new FileOutputStream(file);
               PrintWriter pw = new PrintWriter(f);
               // println appends a line separator, so writing "abc" and reading it back with
               // readFileFromSD gives "abc" followed by a newline.
               pw.println(strData);
               pw.flush();
               pw.close();
               f.close();
            } catch (FileNotFoundException e) {
               e.printStackTrace();
               Log.i(TAG,
                     "******* File not found. Did you"
                           + " add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
            } catch (IOException e) {
               e.printStackTrace();
            }
       }
       
       /**
        * Method to return true if external media available.
        */
 
       public boolean isExternalStorageAvailable() {
              // Reflects the storage state at construction, not the current one.
              return mExternalStorageAvailable;
       }
 
       /**
        * Method to return true if external media available and writable.
        */
 
       public boolean isExternalStorageWritable() {
              // True only when the constructor saw the media mounted read-write.
              return mExternalStorageWriteable;
       }
}
