/*
 * Shows the catalog entries whose type_id matches the "type" extra and opens DetailActivity for a
 * tapped entry. onCreate reads the title and type from the launching Intent before it calls
 * initView, because initView queries with mType. The tapped row's TitleAndId supplies the "title"
 * and "id" extras that DetailActivity reads back.
 */
package com.milera.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.milera.work.utils.DBHelper;

public class CatalogActivity extends CommonActivity {
	private ListView mListView;
	private int mType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra("title"));
		// A missing "type" extra falls back to 1.
		mType = intent.getIntExtra("type", 1);
		initView();
	}

	@Override
	void initView() {
		mListView = (ListView) findViewById(R.id.lv);
		mListView.setAdapter(new CatalogAdapter(this, DBHelper.getChildCatalog(mType)));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TitleAndId titleAndId = (TitleAndId) mListView
						.getItemAtPosition(position);
				Intent intent = new Intent(CatalogActivity.this,
						DetailActivity.class);
				intent.putExtra("title", titleAndId.title);
				intent.putExtra("id", titleAndId.id);
				startActivity(intent);

			}
		});

	}

}
