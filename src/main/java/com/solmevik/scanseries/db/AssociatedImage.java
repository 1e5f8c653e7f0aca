/*
 * Stores one image attached to a scan as an ORMLite row in the ImageListEntry table. Each row has
 * a generated id and is tied to an application, building, inspection and scan number. The raw
 * bytes are stored in imageData as a blob. getImagePhoto decodes them into a Bitmap the first time
 * it is asked and keeps the result in a field that is not persisted. Callers fill the fields
 * through the setters before passing the object to the database layer, which fills them back in
 * when it reads a row.
 */
package com.solmevik.scanseries.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ImageListEntry")
public class AssociatedImage {

	/**
	 * New entries start out not deleted, so the non-null deleted column has a value on insert even
	 * if no caller sets it.
	 */
	public AssociatedImage() {
		deleted = false;
	}

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(canBeNull = false)
	private String appid;
	@DatabaseField(canBeNull = false)
	private String buildingid;
	@DatabaseField(canBeNull = false)
	private String inspectionid;
	@DatabaseField(canBeNull = false)
	private String scannumber;
	@DatabaseField(canBeNull = false)
	private boolean deleted;
	@DatabaseField(canBeNull = true)
	private String webinspectionid;
	@DatabaseField(canBeNull = true)
	private String imageid;
	/**
	 * This is a primitive int, so the column is written as 0 rather than null when setSize is
	 * never called.
	 */
	@DatabaseField(canBeNull = true)
	private int size;
	@DatabaseField(canBeNull = true)
	private String title;
	@DatabaseField(canBeNull = true)
	private String pagelayout;
	@DatabaseField(canBeNull = true)
	private String filename;
	@DatabaseField (dataType = DataType.BYTE_ARRAY)
	private byte[] imageData;
	
	/**
	 * This is not a database column; it only caches the decoded image for this instance.
	 */
	private Bitmap imagePhoto;

	public Bitmap getImagePhoto()
	{
		// The image is decoded once and later calls return the cached Bitmap, so a later
		// setImageData does not change the result unless setImagePhoto(null) clears the cache
		// first. If imageData is null, or decodeByteArray returns null for bytes it cannot decode,
		// the cache stays empty and the next call tries again.
		if (imagePhoto == null)
		{
			if (imageData!=null)
				setImagePhoto(BitmapFactory.decodeByteArray(imageData, 0,imageData.length));
		}
		
		return imagePhoto;
	}
	public String getAppid() {
		return appid;
	}

	public String getBuildingid() {
		return buildingid;
	}

	public String getFilename() {
		return filename;
	}

	public int getId() {
		return id;
	}
	public byte[] getImageData()
	{
		return imageData;
	}

	public String getImageid()
	{
		return imageid;
	}

	public String getInspectionid() {
		return inspectionid;
	}

	public String getPagelayout()
	{
		return pagelayout;
	}

	public String getScannumber() {
		return scannumber;
	}

	public int getSize()
	{
		return size;
	}

	public String getTitle()
	{
		return title;
	}

	public String getWebInspectionid()
	{
		return webinspectionid;
	}

	public boolean isDeleted()
	{
		return deleted;
	}

	public void setAppid(String appid)
	{
		this.appid = appid;
	}

	public void setBuildingid(String buildingid)
	{
		this.buildingid = buildingid;
	}
	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public void setImageData(byte[] imageData)
	{
		this.imageData = imageData;
	}
	/**
	 * This replaces only the cached Bitmap; imageData is left as it was, so the stored bytes no
	 * longer match what getImagePhoto returns.
	 */
	public void setImagePhoto(Bitmap imagePhoto)
	{
		this.imagePhoto = imagePhoto;
	}
	public void setImageid(String imageid)
	{
		this.imageid = imageid;
	}

	public void setInspectionid(String inspectionid)
	{
		this.inspectionid = inspectionid;
	}

	public void setPagelayout(String pagelayout)
	{
		this.pagelayout = pagelayout;
	}

	public void setScannumber(String scannumber)
	{
		this.scannumber = scannumber;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setWebInspectionid(String webinspectionid)
	{
		this.webinspectionid = webinspectionid;
	}

}
