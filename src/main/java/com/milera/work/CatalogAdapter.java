/*
 * Adapts TitleAndId rows to list_item, writing each row's title field into tv_title.
 */
package com.milera.work;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CatalogAdapter extends ArrayAdapter<TitleAndId> {

	public CatalogAdapter(Context context, ArrayList<TitleAndId> list) {
		// DBHelper.getChildCatalog returns null for a catalog with no rows: the list is then empty.
		super(context, R.layout.list_item, R.id.tv_title,
				list == null ? new ArrayList<TitleAndId>() : list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses the row and fills tv_title from the item's toString.
		// The next line then overwrites that text with the title field.
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(R.id.tv_title)).setText(getItem(position).title);
		return view;
	}

}
