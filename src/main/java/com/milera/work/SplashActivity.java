/*
 * Splash screen that fades in two images and, on a first run, unpacks the bundled database to
 * external storage before moving on to WorkActivity. If work.db already exists under
 * FileUtils.PATH, it schedules the switch at once. Otherwise it needs a mounted card, creates the
 * folder and runs CopyTask. CopyTask's onPostExecute then either proceeds or reports a missing
 * library and finishes.
 */
package com.milera.work;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.milera.work.utils.DBHelper;
import com.milera.work.utils.FileUtils;

import java.io.File;

public class SplashActivity extends CommonActivity {
	private ImageView mBS, mDQ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView; once content has been added, the
		// window feature can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		initView();
		if (!FileUtils.isExists(FileUtils.PATH + "/" + DBHelper.FILE_NAME)) {
			if (FileUtils.checkSDcard()) {
				// The folder must exist before CopyTask creates work.zip inside it.
				FileUtils.initDir();
				new CopyTask().execute();
			} else {
				// Without storage there is nowhere to put the database, so the only way out is the
				// button that finishes the activity; setCancelable(false) stops the back key from
				// dismissing the dialog.
				new AlertDialog.Builder(this).setTitle(R.string.tip)
						.setMessage(R.string.no_sd).setCancelable(false)
						.setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
			}
		}else{
			gotoMain();
		}
	}

	@Override
	void initView() {
		mBS = (ImageView) findViewById(R.id.iv_bs);
		mDQ = (ImageView) findViewById(R.id.iv_dq);
		// One animation instance drives both images, so they fade from transparent to opaque
		// together: a 300 ms wait plus a 2500 ms fade ends at 2800 ms.
		Animation animation = new AlphaAnimation(0.0f, 1.0f);          
		animation.setDuration(2500);  
		animation.setStartOffset(300);
		mBS.startAnimation(animation);
		mDQ.startAnimation(animation);

	}

	/**
	 * Runs the copy and unzip off the main thread; success is judged only by whether work.db
	 * exists afterwards.
	 */
	class CopyTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The raw resource is copied to work.zip, extracted and then deleted. On any
				// exception a partial database is deleted, so that the next start extracts again.
				File file = new File(FileUtils.PATH + "/" + DBHelper.ZIP_NAME);
				if (!file.exists()) {
					file.createNewFile();
				}
				FileUtils
						.moveFile(mRe.openRawResource(R.raw.work), file);

				FileUtils.unzip(FileUtils.PATH + "/" + DBHelper.ZIP_NAME, FileUtils.PATH
						+ "/" + DBHelper.FILE_NAME);

				file.delete();
			} catch (Exception e) {
				new File(FileUtils.PATH + "/" + DBHelper.FILE_NAME).delete();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (FileUtils.isExists(FileUtils.PATH + "/" + DBHelper.FILE_NAME)) {
				gotoMain();
			} else {
				Toast.makeText(SplashActivity.this, R.string.no_library, Toast.LENGTH_LONG).show();
				finish();
			}
		}

	}

	private void gotoMain() {
		// The 3000 ms delay starts counting from onCreate, or from the end of a first start's
		// extraction, and outlasts the 2800 ms fade.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this,
						WorkActivity.class);
				startActivity(intent);
				finish();
			}
		}, 3000);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and search are consumed here, so these keys cannot close the splash while it runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
