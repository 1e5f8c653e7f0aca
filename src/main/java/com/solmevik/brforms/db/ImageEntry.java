/*
 * Maps one stored image row through ORMLite, keeping the picture both as a persisted byte array
 * and as a Bitmap that is only held in memory. getImagePhoto decodes imageData the first time it
 * is asked and caches the result, and setImagePhoto re-encodes any Bitmap it receives as PNG, so
 * the bytes written to the table follow the last Bitmap set. setImageData replaces only the bytes;
 * a Bitmap already cached stays what getImagePhoto returns until setImagePhoto is called again.
 */
package com.solmevik.brforms.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.ByteArrayOutputStream;

@DatabaseTable(tableName = "ImageEntry")
public class ImageEntry {
	@DatabaseField(canBeNull = false)
	private String appid;
	@DatabaseField(canBeNull = true)
	private String docdriveid;
	@DatabaseField(canBeNull = false)
	private String elementid;
	@DatabaseField(canBeNull = true)
	private String filename;
	@DatabaseField(canBeNull = false)
	private String formid;
	/**
	 * The database assigns this on insert; before that it holds the int default 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * A primitive int, so an entry whose size was never set is stored as 0, not null.
	 */
	@DatabaseField(canBeNull = true)
	private int size;
	@DatabaseField(canBeNull = true)
	private String title;
	@DatabaseField(canBeNull = false)
	private String inspectionid;
	@DatabaseField(canBeNull = false)
	private String subelementid;
	@DatabaseField(canBeNull = true)
	private String webinspectionid;
	@DatabaseField(canBeNull = true)
	private String pagelayout;
	/**
	 * New entries start live; setDeleted(true) marks them without removing the row.
	 */
	@DatabaseField(canBeNull = false)
    private boolean deleted = false;
    /**
     * The persisted form of the image, stored as a raw byte column.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
	private byte[] imageData;
    /**
     * Carries no DatabaseField, so it is never written; after a load it is null until
     * getImagePhoto rebuilds it from imageData.
     */
    private Bitmap imagePhoto;

    // Decodes the stored bytes on first access
    public Bitmap getImagePhoto(){
        // A null imageData leaves the result null, and a decode that fails also returns null, so
        // the decode is tried again on the next call.
        if(imagePhoto == null){
            if(imageData != null) {
                // Going through the setter rewrites imageData as PNG, so bytes stored in another
                // format are replaced by their PNG encoding on first read.
                setImagePhoto(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
            }
        }

        return imagePhoto;
    }


    // Keeps the stored bytes in sync as PNG
    public void setImagePhoto(Bitmap b){

        imagePhoto = b;
        // A null Bitmap clears the cache but keeps the old bytes, so the next getImagePhoto
        // decodes them again.
        if(imagePhoto != null){
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, stream);
            imageData = stream.toByteArray();
        }
    }

    public String getAppid() {
		return appid;
	}

	public String getDocdriveid() {
		return docdriveid;
	}

	public String getElementid() {
		return elementid;
	}

	public String getFilename() {
		return filename;
	}

	public String getFormid() {
		return formid;
	}

	public int getId() {
		return id;
	}

	public byte[] getImageData() {
		return imageData;
	}
	
	public String getInspectionid() {
		return inspectionid;
	}

	public String getPagelayout() {
		return pagelayout;
	}

	public int getSize() {
		return size;
	}

	public String getSubelementid() {
		return subelementid;
	}

	public String getTitle() {
		return title;
	}

	public String getWebInspectionid() {
		return webinspectionid;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setDocdriveid(String docdriveid) {
		this.docdriveid = docdriveid;
	}

	public void setElementid(String elementid) {
		this.elementid = elementid;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

	/**
	 * Only the bytes change here; a cached Bitmap is not cleared.
	 */
	public void setImageData(byte[] _imageData) {

        this.imageData = _imageData;
	}

    public void setInspectionid(String inspectionid) {
		this.inspectionid = inspectionid;
	}

	public void setPagelayout(String pagelayout) {
		this.pagelayout = pagelayout;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setSubelementid(String subelementid) {
		this.subelementid = subelementid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWebInspectionid(String webinspectionid) {
		this.webinspectionid = webinspectionid;
	}
}
