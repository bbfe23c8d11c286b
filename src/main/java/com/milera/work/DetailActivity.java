/*
 * Shows one book entry in a scrollable TextView: the title from the Intent in blue, then a blank
 * line, then the content fetched by id.
 */
package com.milera.work;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.milera.work.utils.DBHelper;

public class DetailActivity extends CommonActivity {
	private TextView mContent;
	private int mId;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		Intent intent = getIntent();
		// title must be stored here before initView runs, because initView measures it for the
		// colour span.
		setTitle(title = intent.getStringExtra("title"));
		mId = intent.getIntExtra("id", 0);
		initView();
	}

	@Override
	void initView() {
		mContent = (TextView) findViewById(R.id.tv_content);
		SpannableString spannable=new SpannableString(title+"\n\n"+DBHelper.getContent(mId));
		// The span covers characters 0 to title.length(), so only the heading turns blue; for
		// example, "Intro" colours indices 0 to 4.
		spannable.setSpan(new ForegroundColorSpan(Color.BLUE), 0, title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		mContent.setText(spannable);
		mContent.setMovementMethod(ScrollingMovementMethod.getInstance());

	}

}
