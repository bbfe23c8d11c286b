/*
 * Base activity that caches Resources in mRe during onCreate and requires each subclass to supply
 * initView.
 */
package com.milera.work;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

public abstract class CommonActivity extends Activity {
	protected Resources mRe;
	abstract void initView();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRe = getResources();
	}

}
