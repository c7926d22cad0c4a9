/*
 * Adapter whose count, items and views can each come from a pluggable source instead of
 * ArrayAdapter's own list. getCount uses the items list when it is set and fallbackCount
 * otherwise, and getItem asks the ItemGetter before the list. getView returns whatever the
 * ViewProvider builds, while drop-down views still pass through ArrayAdapter's own binding.
 */
package com.evvilio.libeskygo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A specialized ArrayAdapter with the following support:
 * 1. getItem() can be provided through an ItemGetter.
 * 2. Support size fallback to allow faked getCount() even array is null.
 * 3. getView() and getDropDownView() can be provided through a ViewProvider.
 *
 */
public class CustomArrayAdapter extends ArrayAdapter {

	public interface ItemGetter {
		Object provideItem(ArrayAdapter listAdapter, int position);
	}
	
	public interface ViewProvider {
		View provideView(ArrayAdapter listAdapter, int position, View convertView, ViewGroup parent);
	}
	
	int layoutRes;
	List<?> items;
	
	public ItemGetter itemGetter;
	public ViewProvider viewProvider;
	public ViewProvider dropDownViewProvider;
	
	/**
	 * Count reported when items is null; no method here sets it, so it stays 0 unless assigned
	 * directly.
	 */
	int fallbackCount;
	
	public CustomArrayAdapter(Context context, int layoutRes, List items) {
		super(context, layoutRes, items);
		this.items = items;
		this.layoutRes = layoutRes;
	}
	
	@Override
	public int getCount() {
		// Example: items null and fallbackCount 5 give 5 rows, whose data must then come from
		// itemGetter.
		return (items != null) ? items.size() : fallbackCount;
	}

	@Override
	public Object getItem(int position) {
		// Without an itemGetter, items must be non-null.
		return (itemGetter != null) ? itemGetter.provideItem(this, position) : items.get(position); 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (viewProvider != null) {
			convertView = viewProvider.provideView(this, position, convertView, parent);
		}
		else {
			Logger.info("axListAdapter", "Interface OnGetView() not implemented.");
		}
		// With no provider this returns convertView unchanged, which is null when the list has no
		// view to recycle.
		return convertView;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		Logger.info("axListAdapter", "+");
		View dropDownView = (dropDownViewProvider != null) ? dropDownViewProvider.provideView(this, position, convertView, parent) : convertView;
		// The provided view goes to ArrayAdapter as the view to reuse, so ArrayAdapter still binds
		// the item text into it.
		return super.getDropDownView(position, dropDownView, parent);
	}
	
	public CustomArrayAdapter setItems(List<?> items) {
		// Changes what getCount and getItem read but does not notify observers.
		this.items = items;
		return this;
	}

	public CustomArrayAdapter setItemGetter(ItemGetter itemGetter) {
		this.itemGetter = itemGetter;
		return this;
	}

	public CustomArrayAdapter setViewProvider(ViewProvider viewProvider) {
		this.viewProvider = viewProvider;
		return this;
	}
}
