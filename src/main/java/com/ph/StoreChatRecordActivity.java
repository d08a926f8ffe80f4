/*
 * Shows one sign-in post at the top of a list, its reply thread below it, and a reply box the user
 * can send from. The signId comes from the starting intent, and process issues a list request
 * right away. A pull on the header repeats that request. initDate rebuilds the header and the
 * thread from a StoreChatBean. initReplyDate appends one posted reply and scrolls to it. Both
 * share listDates and a single adapter, so the list is refilled in place rather than replaced. On
 * exit the screen hands back resultCode: 1002 once a reply has been appended since the last
 * resume, otherwise 1001.
 */
package com.ph;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ph.adapter.StoreChatListAdapter;
import com.ph.bean.SignImageList;
import com.ph.bean.SignReplyBean;
import com.ph.bean.SignReplyListBean;
import com.ph.bean.StoreChatBean;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;
import com.ph.nethelper.StoreChatListNetHelper;
import com.ph.nethelper.StoreChatReplyNetHelper;
import com.ph.views.MyListView;
import com.ph.views.NewPullRefreshView;
import com.ph.views.RecyclingImageView;

import java.util.ArrayList;

/**
 * 签到回复详细页面
 */
public class StoreChatRecordActivity extends PizzaHutBaseActivity implements
		NewPullRefreshView.OnHeaderRefreshListener {

	private NewPullRefreshView pullRefreshView;
	private View headView;
	private MyListView listView;
	private ScrollView scrollView;
	private LinearLayout buttomLayout;
	private TextView btnBack;
	private TextView btnSubmit;
	private EditText content;
	private ImageView headViewPic01;
	private ImageView headViewPic02;
	private ImageView headViewPic03;
	private TextView headViewContext;
	private TextView headViewName;
	private TextView headViewTime;
	/**
	 * Overwritten in process with the intent extra, which is null if the starting intent carried
	 * no "signId".
	 */
	public String signId = "";
	public String contentStr = "";
	public int page = 1;
	public int pageSize = 20;
	/**
	 * The same list instance the adapter is built on, so changing it and calling
	 * notifyDataSetChanged updates the rows. initDate clears and refills it, and initReplyDate
	 * appends to it.
	 */
	private ArrayList<SignReplyListBean> listDates = new ArrayList<SignReplyListBean>();

	private StoreChatListAdapter adapter;
	/**
	 * Passed to setResult on every exit path. initReplyDate raises it to 1002 and onResume puts it
	 * back to 1001.
	 */
	private int resultCode = 1001;

	@Override
	protected void process(Bundle savedInstanceState) {
		signId = getIntent().getStringExtra("signId");
		// The list helper receives this activity along with the shared header helper.
		requestNetData(new StoreChatListNetHelper(NetHeaderHelper.getInstance(), this,true));
	}

	@Override
	protected void initPageView() {
		btnBack = (TextView) findViewById(R.id.storechatlist_back);
		btnSubmit = (TextView) findViewById(R.id.storechatlist_sub);
		content = (EditText) findViewById(R.id.storechatlist_content);
		listView = (MyListView) findViewById(R.id.storechatlist_list);
		scrollView = (ScrollView) findViewById(R.id.storechatlist_scroll);
		buttomLayout = (LinearLayout) findViewById(R.id.storechatlist_buttom);
		pullRefreshView = (NewPullRefreshView) findViewById(R.id.storechatlist_signrefreshview);
		// The header row reuses the sign-wall item layout and is inflated without a parent.
		headView = getLayoutInflater().inflate(
				R.layout.adapter_storedetail_signwall_item, null);
		headViewPic01 = (ImageView) headView
				.findViewById(R.id.restaurant_detail_signing_item_pic01);
		headViewPic02 = (ImageView) headView
				.findViewById(R.id.restaurant_detail_signing_item_pic02);
		headViewPic03 = (ImageView) headView
				.findViewById(R.id.restaurant_detail_signing_item_pic03);
		headViewName = (TextView) headView
				.findViewById(R.id.restaurant_detail_signing_item_person);
		headViewContext = (TextView) headView
				.findViewById(R.id.restaurant_detail_signing_item_context);
		headViewTime = (TextView) headView
				.findViewById(R.id.restaurant_detail_signing_item_time);
		// The header is added here, before initDate attaches an adapter; older ListView versions
		// reject addHeaderView after setAdapter.
		listView.addHeaderView(headView);
	}

	@Override
	protected void initPageViewListener() {
		// Only the header pull is active, because each refresh reloads the whole thread from page
		// 1.
		pullRefreshView.closeFootRefresh();
		pullRefreshView.setOnHeaderRefreshListener(this);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideKeybord(StoreChatRecordActivity.this);
				// Leaves the same way as onBackPressed, so the caller gets resultCode either way.
				StoreChatRecordActivity.this.setResult(resultCode);
				finish();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentStr = content.getText().toString();
				// toString never returns null, so only the empty check matters here; text made
				// only of spaces still passes and is sent.
				if (contentStr == null || contentStr.equals("")) {
					showSimpleAlertDialog("请输入回复内容！");
				} else {
					// The typed text has already been stored in contentStr, so the reply helper
					// has it when it runs.
					requestNetData(new StoreChatReplyNetHelper(
							NetHeaderHelper.getInstance(),
							StoreChatRecordActivity.this,true));
				}
			}
		});
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_storechatlist;
	}

	// 刷新
	@Override
	public void onHeaderRefresh(NewPullRefreshView view) {
		// Goes back to the first page so the reload replaces the thread from the start.
		page = 1;
		requestNetData(new StoreChatListNetHelper(
				NetHeaderHelper.getInstance(), this,true));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After any pause and resume, for example when another activity covered this one, the code
		// drops back to 1001. A reply posted before that pause is then no longer reported.
		resultCode = 1001;
	}

	@Override
	public void onBackPressed() {
		Utils.hideKeybord(this);
		this.setResult(resultCode);
		finish();
	}

	// 更新列表
	@SuppressWarnings("deprecation")
	public void initReplyDate(SignReplyBean date) {
		// A null reply changes nothing: the typed text stays, and the result code and list are
		// untouched.
		if (date.getReplyData() != null) {
			// The input box is cleared only after the server has returned the new reply.
			content.setText("");
			resultCode = 1002;
			if (listDates != null) {
				listDates.add(date.getReplyData());
			} else {
				listDates = new ArrayList<SignReplyListBean>();
				listDates.add(date.getReplyData());
			}

			// If a reply arrives before any list load, this creates the adapter on the one-item
			// list.
			if (adapter == null) {
				adapter = new StoreChatListAdapter(this, listDates);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// The scroll is posted so it runs after layout has placed the new row. ScrollView
			// clamps the offset, so scrolling to the list's bottom edge ends at the last row.
			scrollView.post(new Runnable() {
				public void run() {
					scrollView.scrollTo(0, listView.getBottom());
				}
			});
		}
	}

	// 列表显示
	public void initDate(StoreChatBean date) {
		// The refresh indicator is stopped first, so it ends even when the reply array is null or
		// empty.
		pullRefreshView.onHeaderRefreshComplete();
		listDates.clear();
		if (date.getReplyList() != null && date.getReplyList().length > 0) {
			for (int i = 0; i < date.getReplyList().length; i++) {
				listDates.add(date.getReplyList()[i]);
			}
		}

		if (adapter == null) {
			adapter = new StoreChatListAdapter(this, listDates);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// Only the exact string "1" shows the reply bar; null or any other value hides it.
		if (date.getIsReply() != null && date.getIsReply().equals("1")) {
			buttomLayout.setVisibility(View.VISIBLE);
		} else {
			buttomLayout.setVisibility(View.GONE);
		}

		headViewContext.setText(date.getSignContent());
		headViewName.setText(date.getSignName());
		headViewTime.setText(date.getSignTime());

		final SignImageList[] imglisy = date.getSignImageList();
		// With no image array the size is 0. A size above 3 matches no branch below, so with 4
		// images all three slots stay hidden.
		int size = imglisy == null ? 0 : imglisy.length;
		// All slots are hidden first, so images from an earlier load do not stay on screen after a
		// refresh.
		headViewPic01.setVisibility(View.GONE);
		headViewPic02.setVisibility(View.GONE);
		headViewPic03.setVisibility(View.GONE);
		// 一张
		if (size == 1) {
			// A slot is shown only when its URL has at least two characters; a null, empty or
			// one-character URL leaves it hidden.
			if (imglisy[0].getImgUrl() != null
					&& imglisy[0].getImgUrl().length() > 1) {
				// The loading background shows behind the slot until bitmapHelper draws the image.
				headViewPic01.setBackgroundResource(R.anim.pic_loading_bg);
				bitmapHelper.display(headViewPic01, imglisy[0].getImgUrl());
				headViewPic01.setVisibility(View.VISIBLE);
			}
			// 两张
		} else if (size == 2) {
			if (imglisy[0].getImgUrl() != null
					&& imglisy[0].getImgUrl().length() > 1) {
				headViewPic01.setBackgroundResource(R.anim.pic_loading_bg);
				bitmapHelper.display(headViewPic01, imglisy[0].getImgUrl());
				headViewPic01.setVisibility(View.VISIBLE);
			}
			if (imglisy[1].getImgUrl() != null
					&& imglisy[1].getImgUrl().length() > 1) {
				headViewPic02.setBackgroundResource(R.anim.pic_loading_bg);
				bitmapHelper.display(headViewPic02, imglisy[1].getImgUrl());
				headViewPic02.setVisibility(View.VISIBLE);
			}
			// 三张
		} else if (size == 3) {
			if (imglisy[0].getImgUrl() != null
					&& imglisy[0].getImgUrl().length() > 1) {
				headViewPic01.setBackgroundResource(R.anim.pic_loading_bg);
				bitmapHelper.display(headViewPic01, imglisy[0].getImgUrl());
				headViewPic01.setVisibility(View.VISIBLE);
			}
			if (imglisy[1].getImgUrl() != null
					&& imglisy[1].getImgUrl().length() > 1) {
				headViewPic02.setBackgroundResource(R.anim.pic_loading_bg);
				bitmapHelper.display(headViewPic02, imglisy[1].getImgUrl());
				headViewPic02.setVisibility(View.VISIBLE);
			}
			if (imglisy[2].getImgUrl() != null
					&& imglisy[2].getImgUrl().length() > 1) {
				headViewPic03.setBackgroundResource(R.anim.pic_loading_bg);
				bitmapHelper.display(headViewPic03, imglisy[2].getImgUrl());
				headViewPic03.setVisibility(View.VISIBLE);
			}
		}

		// Click handlers are set whatever the size. A hidden view takes no clicks, though, and
		// each slot only becomes visible when the array reaches its index; for example, pic03
		// needs size 3.
		headViewPic01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(imglisy[0].getImgUrl());
			}
		});
		headViewPic02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(imglisy[1].getImgUrl());
			}
		});
		headViewPic03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog(imglisy[2].getImgUrl());
			}
		});
	}

	/**
	 * 点击查看大图对话框
	 */
	public void showDialog(String url) {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_storesignwall_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.customerdialog);
		dialog.setContentView(view);
		// A tap anywhere on the dialog's content closes it, just as the close icon does.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		ImageView close = (ImageView) view.findViewById(R.id.activity_signwall_close);
		RecyclingImageView pic = (RecyclingImageView) view.findViewById(R.id.activity_signwall_pic);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		final ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar1);
		// The URL is passed through Utils.changeImageUrl before display, not shown as given.
		bitmapHelper.display(pic, Utils.changeImageUrl(url));
		// These attributes are written back unchanged before show; the full-display width and
		// height are applied after show, at the end.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);
	}

	@Override
	protected String getBIPageName() {
		// The label and file name below are what the base activity's BI hooks get for this screen.
		return "签到回复页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "StoreChatRecordActivity.java";
	}

}
