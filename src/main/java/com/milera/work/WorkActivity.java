/*
 * Shows the main screen: a list of catalog names from the catalogs string array. A tap starts
 * CatalogActivity with the tapped name and the catalog's 1-based number.
 */
package com.milera.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class WorkActivity extends CommonActivity {
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initView();
	}

	@Override
	void initView() {
		mListView = (ListView) findViewById(R.id.lv);
		// mRe supplies the names. Row order here fixes the type each name sends, so reordering the
		// array changes which catalog a tap opens.
		mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item,
				R.id.tv_title, mRe.getStringArray(R.array.catalogs)));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The catalogs are listed in the order of the library's type_id, from 1.
				Intent intent = new Intent(WorkActivity.this,
						CatalogActivity.class);
				intent.putExtra("title", (String) mListView.getItemAtPosition(position));
				// Position 0 sends type 1, and position 1 sends type 2.
				intent.putExtra("type", position + 1);
				startActivity(intent);
			}
		});
	}

}
