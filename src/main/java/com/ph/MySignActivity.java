/*
 * Shows the logged-in user's sign-in records as a paged list with pull-to-refresh at both ends.
 * process checks login: for a logged-in user it calls post, which requests the current pageNo
 * through MySignNet; otherwise a dialog offers to go to login or to close. initView takes each
 * response, appends its rows to list, updates the adapter and closes the footer once totalCount is
 * covered. A header pull resets to page 1 and clears list, and a footer pull advances pageNo. The
 * bottom bar opens FragmentIndexActivity after setting its static TargetID, and onResume refreshes
 * the bar's badges.
 */
package com.ph;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ph.adapter.MySignAdapter;
import com.ph.bean.MySignBean;
import com.ph.bean.SignLists;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.nethelper.MySignNet;
import com.ph.views.MyListView;
import com.ph.views.PullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MySignActivity extends PizzaHutBaseActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

	private TextView leftBtn, title;
	private MyListView listView;
	private PullToRefreshView mPullToRefreshView;
	private TextView nullText;
	
	/**
	 * Holds rows from every loaded page; only a header refresh clears it, and item clicks index
	 * into it directly.
	 */
	private List<SignLists> list = new ArrayList<SignLists>();
	private MySignAdapter mySignAdapter;
	
	private MySignNet mySignNet;
	/**
	 * One-based page currently requested; initView assumes ten rows per page when positioning the
	 * list and when deciding whether more pages remain.
	 */
	private int pageNo = 1;
	private boolean isRefresh = true;
	private String totalCount;
	@Override
	protected void process(Bundle savedInstanceState) {
		// Each process call starts again from the first page.
		pageNo = 1;
		if(UserHelper.getInstance(this).isLogin()){
			// dialog is a static field shared by all instances, so an earlier login prompt may
			// still be showing when the user comes back logged in.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			post();
		}else{
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("温馨提示：");
			adb.setMessage("您还未登录，是否现在去登录？");
			adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					// Static fields on FragmentIndexActivity are set before starting it; this
					// activity is not finished here, so it stays underneath.
					FragmentIndexActivity.TargetID = 3;
					FragmentIndexActivity.TargetContent = "1";
					intent.setClass(MySignActivity.this, FragmentIndexActivity.class);
					startActivity(intent);
				}
			});
			adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining closes the screen, and no request is made for a logged-out user.
					finish();
				}
			});
			dialog = adb.create();
			dialog.show();
		}
	}

	@Override
	protected void initPageView() {
		initButtomPop();
		title = (TextView) findViewById(R.id.title);
		title.setText("我的签到");
		leftBtn = (TextView) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		nullText = (TextView) findViewById(R.id.nullText);
		listView = (MyListView) findViewById(R.id.listView);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
	}
	
	/**
	 * Each of the five bottom-bar buttons sets FragmentIndexActivity.TargetID to its own index, 0
	 * to 4, starts that activity with FLAG_ACTIVITY_BROUGHT_TO_FRONT and finishes this one, so
	 * this screen does not stay on the back stack.
	 */
	private void initButtomPop(){
		findViewById(R.id.news).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FragmentIndexActivity.TargetID=0;
				Intent intent = new Intent();
				intent.setClass(MySignActivity.this, FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		
		findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FragmentIndexActivity.TargetID=1;
				Intent intent = new Intent();
				intent.setClass(MySignActivity.this, FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		
		findViewById(R.id.local).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FragmentIndexActivity.TargetID=2;
				Intent intent = new Intent();
				intent.setClass(MySignActivity.this, FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		
		findViewById(R.id.center).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FragmentIndexActivity.TargetID=3;
				Intent intent = new Intent();
				intent.setClass(MySignActivity.this, FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
		
		findViewById(R.id.coupon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FragmentIndexActivity.TargetID=4;
				Intent intent = new Intent();
				intent.setClass(MySignActivity.this, FragmentIndexActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void initPageViewListener() {
		leftBtn.setOnClickListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MySignActivity.this, StoreDetailActivity.class);
				// The row's store id goes into the intent extra and also into
				// Utils.setCurrentStoreId, so it is recorded beyond this one intent.
				intent.putExtra("storeId", list.get(position).getStoreId());
				Utils.setCurrentStoreId(MySignActivity.this, list.get(position).getStoreId());
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Turns both pull directions back on, since initView may have closed the footer after the
		// last page or on an empty list.
		mPullToRefreshView.openHeadRefresh();
		mPullToRefreshView.openFootRefresh();
		// Badges are recomputed on every resume, so changes made on other screens show up here.
		initPop();
	}
	
	/**
	 * Each badge dot follows its own Utils flag; the center badge can show a count instead of a
	 * dot.
	 */
	private void initPop(){
		
		if (Utils.getNewsPop(this)) {
			
			findViewById(R.id.news_dian).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.news_dian).setVisibility(View.GONE);
		}
		
		if (Utils.getMenuPop(this)) {
			
			findViewById(R.id.menu_dian).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.menu_dian).setVisibility(View.GONE);
		}
		
		if (Utils.getLocalPop(this)) {
			
			findViewById(R.id.local_dian).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.local_dian).setVisibility(View.GONE);
		}
		
		if (Utils.getCouponPop(this)) {
			
			findViewById(R.id.coupon_dian).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.coupon_dian).setVisibility(View.GONE);
		}
		
		if (Utils.getPersonCenterPop(this)) {
			
			((ImageView)findViewById(R.id.center_dianImg)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.center_dian)).setVisibility(View.VISIBLE);
			
			// A positive count under 10 uses the single-digit background, 10 to 99 uses the
			// double-digit one, and 100 or more shows "99+"; zero or a negative count hides the
			// number and shows the plain dot image. For example 7 shows "7", 42 shows "42" and 150
			// shows "99+".
			if (10>Utils.getCenterNum(getApplicationContext()) && Utils.getCenterNum(getApplicationContext())>0) {
				
				((TextView)findViewById(R.id.center_dian)).setText(""+Utils.getCenterNum(getApplicationContext())+"");
				((TextView)findViewById(R.id.center_dian)).setBackgroundResource(R.drawable.common_bg_tishidanshu);
			}else if (100>Utils.getCenterNum(getApplicationContext()) && Utils.getCenterNum(getApplicationContext())>=10){
				((TextView)findViewById(R.id.center_dian)).setBackgroundResource(R.drawable.common_bg_tishishuangshu);
				((TextView)findViewById(R.id.center_dian)).setText(""+Utils.getCenterNum(getApplicationContext())+"");
			}else if(Utils.getCenterNum(getApplicationContext())>=100){
				((TextView)findViewById(R.id.center_dian)).setBackgroundResource(R.drawable.common_bg_tishishuangshu);
				((TextView)findViewById(R.id.center_dian)).setText("99+");
			}else{
				((TextView)findViewById(R.id.center_dian)).setVisibility(View.GONE);
				((ImageView)findViewById(R.id.center_dianImg)).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.center_dian)).setText("");
			}
		}else{
			((ImageView)findViewById(R.id.center_dianImg)).setVisibility(View.GONE);
			// With the center flag off, both the count and the plain dot are hidden.
			findViewById(R.id.center_dian).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * A new MySignNet is built for each request, with the page number passed as a string;
	 * requestNetData comes from the base activity.
	 */
	private void post() {
		mySignNet = new MySignNet(NetHeaderHelper.getInstance(), this);
		mySignNet.setPageNo(pageNo+"");
		requestNetData(mySignNet);
	}
	
	/**
	 * Handles one page of results and completes both refresh animations first, so the spinners
	 * stop even when the response is unusable.
	 */
	public void initView(MySignBean mySignBean){
		mPullToRefreshView.onHeaderRefreshComplete();
		mPullToRefreshView.onFooterRefreshComplete();
		// An empty page means the previous pageNo++ went past the end, so the counter steps back
		// and the next footer pull asks for that same page again.
		if (mySignBean!=null&&mySignBean.getSignDatas()!=null&&
				mySignBean.getSignDatas().getSignLists().length<=0) {
			pageNo--;
		}
		// A null bean or missing data leaves the list unchanged.
		if (mySignBean==null||mySignBean.getSignDatas()==null) {
			return;
		}
		totalCount = mySignBean.getSignDatas().getTotalCount();
		list.addAll(Arrays.asList(mySignBean.getSignDatas().getSignLists()));
		// The check is on the accumulated list, so the empty message appears only when no page has
		// produced any row.
		if (list.size()<1) {
			nullText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			mPullToRefreshView.closeFootRefresh();
		}else{
			if(mySignAdapter==null){
				mySignAdapter = new MySignAdapter(this, list);
				listView.setAdapter(mySignAdapter);
			}else{
				mySignAdapter.notifyDataSetChanged();
			}
			// Scrolls to the first row of the page just appended: for pageNo 3 that is position
			// (3-1)*10 = 20.
			listView.setSelection((pageNo-1)*10);
			// Closes the footer once the loaded pages cover the total. With totalCount "25",
			// pageNo 2 gives 25 <= 20, which is false, so paging continues; pageNo 3 gives 25 <=
			// 30 and the footer closes.
			if(Utils.isNum(totalCount) &&Integer.parseInt(totalCount) <= pageNo * 10){
				mPullToRefreshView.closeFootRefresh();
			}
		}
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_mysign;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// pageNo advances before posting; initView steps it back if that page comes back empty.
		pageNo++;
		post();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageNo = 1;
		// Clearing before the request makes initView's addAll rebuild the list from page one
		// instead of appending duplicates.
		if (list!=null) {
			list.clear();
		}
		post();
	}
	
	/**
	 * Static, so one dialog reference lives on across instances of this activity.
	 */
	private static AlertDialog dialog;
	
	@Override
	protected String getBIPageName() {
		
		// The page name and class name strings are returned to the base activity's hooks.
		return "我的签到页面";
	}

	@Override
	protected String getBIPageClassName() {
		
		return "MySignActivity.java";
	}
}
