/*
 * A plain holder for one menu entry: its title, icon, the intent to launch, an item id, a link id
 * and a db string. Each field has a getter and a setter that do no checking, so unset fields stay
 * null or 0.
 */
package com.solmevik.scanseries.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class MenuItem {
	private String db;
	private String title;
	private Intent intent;
	private int itemId;
	/**
	 * Exposed through getLinkId and setLinkId.
	 */
	private int controlLinkId;
	private Drawable icon;

	public String getDb() {
		return db;
	}

	public Drawable getIcon() {
		return icon;
	}

	public Intent getIntent() {
		return intent;
	}

	public int getItemId() {
		return itemId;
	}

	public int getLinkId() {
		return controlLinkId;
	}

	public String getTitle() {
		return title;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setLinkId(int controlLinkId) {
		this.controlLinkId = controlLinkId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
