/* Stand-in for the yek framework's BaseActivity: page set-up order, network requests, loading and alert dialogs, app exit. */
package com.yek.android.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.ph.R;
import com.yek.android.imagecache.ImageHelper;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.DataRequestTask;
import com.yek.android.tools.ActivityManagerTool;

public abstract class BaseActivity extends Activity {

	public DisplayMetrics mDisplayMetrics = new DisplayMetrics();
	/** 从创建到 onStop 之间为 true */
	public boolean mIsActive = false;
	/** 在前台（onResume 到 onPause）时为 true */
	private boolean mIsTop = false;
	protected ProgressDialog mLoadingDialog = null;
	protected AlertDialog mSimpleAlertDialog = null;

	/** 返回页面布局，在 setContentView 之前调用（可在此设置窗口特性） */
	protected abstract int initPageLayoutID();

	protected abstract void initPageView();

	protected abstract void initPageViewListener();

	protected abstract void process(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsActive = true;
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(initPageLayoutID());
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		initPageView();
		initPageViewListener();
		process(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsActive = true;
		mIsTop = true;
	}

	@Override
	protected void onPause() {
		mIsTop = false;
		super.onPause();
	}

	@Override
	protected void onStop() {
		mIsActive = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ActivityManagerTool.getActivityManager().remove(this);
		super.onDestroy();
	}

	public boolean getmIsTop() {
		return mIsTop;
	}

	/** 启动一个网络请求任务 */
	public void requestNetData(ConnectNetHelper helper) {
		if (helper != null) {
			new DataRequestTask(this, helper).execute(4, helper.initParameter(), helper.initParser(),
					helper.initServerUrl(), helper.getModel());
		}
	}

	/** 弹出加载对话框 */
	public void showLoadingDialog(String message) {
		if (mIsActive && (mLoadingDialog == null || !mLoadingDialog.isShowing())) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setMessage(message);
			mLoadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	/** 弹出一个只有提示信息的提示框 */
	public void showSimpleAlertDialog(String info) {
		showSimpleAlertDialog(getString(R.string.tip_title1), info, getString(R.string.OK));
	}

	public void showSimpleAlertDialog(String title, String info, String btnName) {
		if (mIsActive) {
			mSimpleAlertDialog = new AlertDialog.Builder(this).setTitle(title).setMessage(info)
					.setPositiveButton(btnName, null).create();
			mSimpleAlertDialog.show();
		}
	}

	public void dismissSimpleAlertDialog() {
		if (mSimpleAlertDialog != null) {
			mSimpleAlertDialog.dismiss();
		}
	}

	/** 关闭所有页面，退出程序 */
	public void exitApp() {
		ActivityManagerTool.getActivityManager().exit();
		finish();
	}

	/** 先显示 defaultRes，再从 SD 缓存 dir（useCache 时）或网络取图显示；saveToSD 时存入 dir */
	public void inflateImage(final String url, final ImageView view, int defaultRes, final boolean useCache,
			final String dir, final boolean saveToSD) {
		view.setImageResource(defaultRes);
		new Thread() {
			public void run() {
				ImageHelper helper = new ImageHelper();
				Bitmap bitmap = useCache ? helper.loadSDImage(url, dir) : null;
				if (bitmap == null && url != null) {
					bitmap = helper.downloadImageWithUrl(url);
					if (bitmap != null && saveToSD && dir != null) {
						try {
							java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir,
									url.substring(url.lastIndexOf('/') + 1)));
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.close();
						} catch (Exception e) {
						}
					}
				}
				final Bitmap result = bitmap;
				if (result != null) {
					runOnUiThread(new Runnable() {
						public void run() {
							view.setImageBitmap(result);
						}
					});
				}
			}
		}.start();
	}
}
