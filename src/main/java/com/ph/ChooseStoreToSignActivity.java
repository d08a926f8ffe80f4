/*
 * Sorts the stores passed in through the launching intent into two lists: those that can be signed
 * at and those that are too far away. A background task copies the intent extras into fields, then
 * sends messages to two handlers. One handler shows a loading dialog. The other runs initDate,
 * which fills both adapters, switches the empty-state hints and closes the dialog. Tapping an
 * in-range store opens SignContextActivity or the QR scanner depending on the "type" extra.
 * Tapping an out-of-range store only shows an alert. The back button and the system back key both
 * reopen ActivityDetailActivity with Constant.fromWhich set to "1".
 */
package com.ph;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.CaptureActivity;
import com.ph.adapter.StoreListShowAdapter;
import com.ph.bean.CurrentCitySignStore;
import com.ph.bean.SignStoreList;
import com.ph.common.Constant;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;

import java.util.ArrayList;

public class ChooseStoreToSignActivity extends PizzaHutBaseActivity {

	private ListView inListView;
	private ListView outListView;
	private TextView back;
	private TextView inHint;
	private TextView outHint;
	private TextView inNoHint;
	private TextView outNoHint;
	private TextView addressHint;
	private ScrollView scroll;
	private RelativeLayout inContentView;
	private RelativeLayout outContentView;

	/**
	 * Filled from the intent extras inside the task; the empty defaults hold only until
	 * doInBackground runs.
	 */
	private String activityId = "";
	private String actionType = "";
	private String qrCode = "";

	private String longitude = "";
	private String latitude = "";

	private StoreListShowAdapter inAdapter;
	private StoreListShowAdapter outAdapter;
	/**
	 * The click listeners use the row position as an index into these lists, so list order must
	 * match row order in each adapter.
	 */
	private ArrayList<SignStoreList> inListAdapterDates = new ArrayList<SignStoreList>();
	private ArrayList<SignStoreList> outListAdapterDates = new ArrayList<SignStoreList>();
	private CurrentCitySignStore dates;

	@SuppressWarnings("rawtypes")
	private AsyncTask task = new AsyncTask() {
		protected Object doInBackground(Object... params) {
			// Sent before the extras are read so the loading dialog appears first; the handler
			// ignores the message code.
			pbhandler.sendEmptyMessage(1);
			Intent date = getIntent();
			actionType = date.getStringExtra("type");
			activityId = date.getStringExtra("activityId");
			qrCode = date.getStringExtra("qrCode");
			dates = (CurrentCitySignStore) date.getSerializableExtra("dates");
			// Sent only after every field above is assigned, so initDate sees the deserialized
			// store data.
			handler.sendEmptyMessage(1);
			return null;
		}

	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initDate(dates);
		}
	};

	Handler pbhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoadingDialog("请稍候...");
		}
	};

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_choosestoretosign;
	}

	@Override
	protected void initPageView() {
		this.inListView = (ListView) this.findViewById(R.id.choosestore_inCircleList);
		this.outListView = (ListView) this.findViewById(R.id.choosestore_outCircleList);
		this.back = (TextView) this.findViewById(R.id.choosestore_back);
		this.inHint = (TextView) this.findViewById(R.id.choosestore_inCircleHint);
		this.outHint = (TextView) this.findViewById(R.id.choosestore_outCircleHint);
		this.inNoHint = (TextView) this.findViewById(R.id.choosestore_inCircleNoHint);
		this.outNoHint = (TextView) this.findViewById(R.id.choosestore_outCircleNoHint);
		this.addressHint = (TextView) this.findViewById(R.id.choosestore_addressHint);
		this.scroll = (ScrollView) this.findViewById(R.id.choosestore_scroll);
		this.inContentView = (RelativeLayout) this.findViewById(R.id.choosestore_inCircleContent);
		this.outContentView = (RelativeLayout) this.findViewById(R.id.choosestore_outCircleContent);
		outHint.setVisibility(View.GONE);
		inHint.setVisibility(View.GONE);
		inNoHint.setVisibility(View.GONE);
		inListView.setVisibility(View.VISIBLE);
		outNoHint.setVisibility(View.GONE);
		outListView.setVisibility(View.VISIBLE);
		// A null or empty address falls back to the "unavailable" text instead of showing an empty
		// location.
		if (Constant.CurrentAddress != null && !Constant.CurrentAddress.equals("")) {
			addressHint.setText("您的当前位置：" + Constant.CurrentAddress + "附近");
		} else {
			addressHint.setText("您当前所在位置：暂时无法获取");
		}
	}

	@Override
	protected void initPageViewListener() {
		this.inListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// "1" leads to the sign-in content screen; any other type value leads to the QR
				// scanner with the stored QR string and the current coordinates from Constant.
				if (actionType.equals("1")) {
					Intent intent = new Intent();
					intent.setClass(ChooseStoreToSignActivity.this, SignContextActivity.class);
					intent.putExtra("activityId", activityId);
					// Reads from inListAdapterDates, never the out-of-range list, since only this
					// list is clickable for signing.
					intent.putExtra("title",inListAdapterDates.get(position).getStoreName());
					intent.putExtra("storeId", inListAdapterDates.get(position).getStoreId());
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(ChooseStoreToSignActivity.this, CaptureActivity.class);
					intent.putExtra("activityId", activityId);
					intent.putExtra("str", qrCode);
					intent.putExtra("code", "1");
					intent.putExtra("latitude", Constant.lat);
					intent.putExtra("longitude", Constant.lon);
					intent.putExtra("storeId", inListAdapterDates.get(position).getStoreId());
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
				// Finishes on both branches, so this chooser is not left under the next screen.
				finish();
			}
		});
		this.outListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Out-of-range stores cannot be signed at; the alert is the only response, and
				// this screen stays open.
				AlertDialog.Builder dialog = new AlertDialog.Builder(ChooseStoreToSignActivity.this);
				dialog.setTitle("温馨提示");
				dialog.setMessage("抱歉，您离此餐厅太远了，无法签到。");
				dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
					}
				});
				dialog.show();
			}
		});
		this.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Set before starting the detail screen, the same way onBackPressed does, so both
				// exits give ActivityDetailActivity the same state.
				Constant.fromWhich = "1";
				intent.setClass(ChooseStoreToSignActivity.this, ActivityDetailActivity.class);
				intent.putExtra("activityId", activityId);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Constant.fromWhich = "1";
		Intent intent = new Intent();
		intent.setClass(ChooseStoreToSignActivity.this, ActivityDetailActivity.class);
		intent.putExtra("activityId", activityId);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	/**
	 * Called once by the handler after the task has run; it appends to the two lists and then
	 * picks for each section whether to show the list or its "none" hint.
	 */
	private void initDate(CurrentCitySignStore dates) {
		outHint.setVisibility(View.VISIBLE);
		inHint.setVisibility(View.VISIBLE);
		if (dates != null) {
			if (dates.getStoreList() != null && dates.getStoreList().length > 0) {
				SignStoreList[] storeList = dates.getStoreList();
				// Stores within their signing distance can be signed at; all others are out of range
				for (int i = 0; i < storeList.length; i++) {
					// If either value is not numeric, the store counts as out of range. For
					// example, signing distance "500" with distance "320" goes in; distance "500"
					// also goes in, because equality passes >=; distance "800" or "abc" goes out.
					if (!Utils.isNum(storeList[i].getDistance()) || !Utils.isNum(storeList[i].getSigningDistance())) {
						outListAdapterDates.add(storeList[i]);
					} else {
						if (Integer.parseInt(storeList[i].getSigningDistance()) >= Integer.parseInt(storeList[i]
								.getDistance())) {
							inListAdapterDates.add(storeList[i]);
						} else {
							outListAdapterDates.add(storeList[i]);
						}
					}
				}

				if (inListAdapterDates.size() > 0) {
					inNoHint.setVisibility(View.GONE);
					inListView.setVisibility(View.VISIBLE);
					// The adapter is built on the first fill; if it already exists, it is only
					// told that its list changed.
					if (inAdapter == null) {
						inAdapter = new StoreListShowAdapter(inListAdapterDates, this);
						inListView.setAdapter(inAdapter);
					} else {
						inAdapter.notifyDataSetChanged();
					}
					Utils.setListViewHeightBasedOnChildren(inListView);
				} else {
					inListView.setVisibility(View.GONE);
					inNoHint.setVisibility(View.VISIBLE);
				}

				if (outListAdapterDates.size() > 0) {
					outNoHint.setVisibility(View.GONE);
					outListView.setVisibility(View.VISIBLE);
					if (outAdapter == null) {
						outAdapter = new StoreListShowAdapter(outListAdapterDates, this);
						outListView.setAdapter(outAdapter);
					} else {
						outAdapter.notifyDataSetChanged();
					}
					Utils.setListViewHeightBasedOnChildren(outListView);
				} else {
					outListView.setVisibility(View.GONE);
					outNoHint.setVisibility(View.VISIBLE);
				}
			} else {
				// A null or empty store array is treated the same as a null dates object: both
				// sections show their "none" hint.
				inListView.setVisibility(View.GONE);
				inNoHint.setVisibility(View.VISIBLE);
				outListView.setVisibility(View.GONE);
				outNoHint.setVisibility(View.VISIBLE);
			}
		} else {
			inListView.setVisibility(View.GONE);
			inNoHint.setVisibility(View.VISIBLE);
			outListView.setVisibility(View.GONE);
			outNoHint.setVisibility(View.VISIBLE);
		}
		// Posted so the scroll runs after the pending layout pass, after the list heights change,
		// leaving the page at the top.
		scroll.post(new Runnable() {
			@Override
			public void run() {
				scroll.scrollTo(0, 0);
			}
		});

		// Reached on every branch, so the dialog opened by pbhandler is always closed once the
		// lists are drawn.
		this.dismissLoadingDialog();
	}

	@Override
	protected void process(Bundle extras) {
		// An AsyncTask instance may be executed only once, so this works only the first time
		// process is called for this activity instance.
		task.execute("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected String getBIPageName() {
		return "选择签到参与餐厅页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "ChooseStoreToSignActivity.java";
	}
}
