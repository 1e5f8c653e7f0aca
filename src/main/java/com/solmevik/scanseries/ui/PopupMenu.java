/*
 * Shows a popup list anchored below a view: callers add MenuItems in order with add, optionally
 * set a header title and a listener, and then call show. show builds the view tree from data
 * binding, fills the list through an ArrayAdapter over the same items list, and opens a focusable
 * PopupWindow. A row tap closes the window and then passes the item at that position to the
 * listener.
 */
package com.solmevik.scanseries.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import com.solmevik.scanseries.databinding.MenuListItemBinding;
import com.solmevik.scanseries.databinding.PopupMenuBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of MenuItems under a header title (layout popup_menu, rows menu_list_item).
 * The picked item goes to the OnItemSelectedListener and the popup closes.
 */
public class PopupMenu {

	public interface OnItemSelectedListener {
		public void onItemSelected(MenuItem item);
	}

	private final Context context;
	/**
	 * Row order is the order of add calls; show's adapter reads this same list.
	 */
	private final List<MenuItem> items = new ArrayList<MenuItem>();
	private OnItemSelectedListener listener;
	private String headerTitle;
	/**
	 * Set on each show and used by dismiss. Until show runs it is null, and dismiss does nothing.
	 */
	private PopupWindow popupWindow;

	public PopupMenu(Context context) {
		this.context = context;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void setHeaderTitle(String title) {
		this.headerTitle = title;
	}

	/**
	 * Returns the new item so the caller can set more on it, such as the icon read in getView.
	 */
	public MenuItem add(int itemId, String title, int linkId, String db) {
		MenuItem item = new MenuItem();
		item.setItemId(itemId);
		item.setTitle(title);
		item.setLinkId(linkId);
		item.setDb(db);
		items.add(item);
		return item;
	}

	public void show(View anchor) {
		PopupMenuBinding binding = PopupMenuBinding.inflate(LayoutInflater.from(context));
		binding.headerTitle.setText(headerTitle);
		// A null title hides the header view entirely instead of leaving an empty line.
		binding.headerTitle.setVisibility(headerTitle == null ? View.GONE : View.VISIBLE);
		binding.items.setAdapter(new ArrayAdapter<MenuItem>(context, 0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are rebound instead of inflated again.
				MenuListItemBinding row = convertView == null
						? MenuListItemBinding.inflate(LayoutInflater.from(context), parent, false)
						: MenuListItemBinding.bind(convertView);
				MenuItem item = getItem(position);
				row.title.setText(item.getTitle());
				row.icon.setImageDrawable(item.getIcon());
				return row.getRoot();
			}
		});
		binding.items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is closed before the listener runs. A missing listener just closes the
				// popup.
				dismiss();
				if (listener != null) {
					listener.onItemSelected(items.get(position));
				}
			}
		});
		// Focusable, so the window takes input while shown. The white background is drawn behind
		// the list.
		popupWindow = new PopupWindow(binding.getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
