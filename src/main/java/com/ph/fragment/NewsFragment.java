/*
 * Drives a city-specific home feed made of a banner gallery, placed as the list header, above a
 * news list, and turns taps into navigation. process() builds the location client and may prompt
 * about push. onPageResume either uses the stored city name and requests HomeNetHelper at once, or
 * starts location with a one-second timer that gives up after ten ticks. The location listener
 * writes the city into static Constant fields and then sends the same request. initDate fills the
 * shared lists that the click handlers later index into. Banner taps, list taps and the cookie
 * dialog all end in go2NextPage.
 */
package com.ph.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.mapapi.location.LocationManagerProxy;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixlavik.yumdemo.HomePageActivity;
import com.ph.ActivityDetailActivity;
import com.ph.CarePizzaHutActivity;
import com.ph.CityChooseActivity;
import com.ph.NewestSingleShowActivity;
import com.ph.QuestionResponseActivity;
import com.ph.R;
import com.ph.ShowBigImageActivity;
import com.ph.StoreDetailActivity;
import com.ph.ViewWebContextActivity;
import com.ph.bean.BannerInfo;
import com.ph.bean.CookieDialogBean;
import com.ph.bean.HomeBean;
import com.ph.bean.HomeListBean;
import com.ph.bean.ImageInfo;
import com.ph.bean.TopList;
import com.ph.common.Constant;
import com.ph.common.NetHeaderHelper;
import com.ph.common.Utils;
import com.ph.fragment.adapter.HomeListAdapter;
import com.ph.fragment.adapter.HomeTopAdapter;
import com.ph.fragment.nethelper.CommonVersionUpdateNetHelper;
import com.ph.fragment.nethelper.CookieDialogNetHelper;
import com.ph.fragment.nethelper.HomeNetHelper;
import com.ph.views.CustomHomeGallery;
import com.ph.views.MyListView;
import com.ph.views.NewPullRefreshView;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.yek.android.tools.ActivityManagerTool;
import com.yek.android.tools.GetPhoneState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Pull-to-refresh is header-only; onHeaderRefresh repeats the resume logic (stored city, or a
 * fresh location attempt).
 */
public class NewsFragment extends PizzaHutBaseFragment implements
		NewPullRefreshView.OnHeaderRefreshListener {

	private NewPullRefreshView mPullToRefreshView;
	private ScrollView scrollView;
	private MyListView listView;
	private View view;
	private RelativeLayout galleryRL;
	public CustomHomeGallery homeGallery;
	private RelativeLayout topF;
	/**
	 * Static, so the launch analytics event is sent once per process after the first non-empty
	 * load; an empty load resets it.
	 */
	private static boolean SetLunchBITag = false;
	/**
	 * Set true once a load returns list items; nothing here sets it back to false.
	 */
	public boolean hasDate = false;
	/**
	 * Parallel to topList: gallery position i maps to bannerInfoList index i, which mOnItemClick
	 * relies on.
	 */
	private List<BannerInfo> bannerInfoList = new ArrayList<BannerInfo>();
	private ArrayList<ImageInfo> topList = new ArrayList<ImageInfo>();
	private HomeTopAdapter topAdapter;
	private HomeListAdapter homeListAdapter;
	/**
	 * Backs the news adapter; list index equals list-view position minus one because of the header
	 * view.
	 */
	private List<HomeListBean> list = new ArrayList<HomeListBean>();
	private List<TopList> mList = new ArrayList<TopList>();
	private RelativeLayout chooseCity;
	private TextView cityName;
	private ImageView point;
	private Bitmap normal;// 白点
	private Bitmap select;// 红点

	/**
	 * Pixel width and height of one dot cell in the indicator bitmap; initPageView picks it from
	 * the screen width.
	 */
	private int size = 15;

	private RelativeLayout loadingHint;
	/**
	 * Set once a home request has been sent for a known city, so repeated resumes or location
	 * fixes do not send it again.
	 */
	private boolean locationTag = false;
	private LocationClient mLocClient;
	private static final long mLocationUpdateMinTime = 0;
	private static final float mLocationUpdateMinDistance = 0;
	private LocationManagerProxy locationManager = null;
	/**
	 * Counts one-second timer ticks during a location attempt; the handler gives up at 10.
	 */
	private int LocationTimeLimit = 0;
	/**
	 * Static flag read by onPageResume; when true the feed is re-requested regardless of
	 * locationTag, and it is cleared again at the end of onPageResume and in process.
	 */
	public static boolean chooseCityBack = false;

	@Override
	protected int initPageLayoutID() {
		return R.layout.fragment_news;
	}

	@Override
	protected void initPageView() {
		mPullToRefreshView = (NewPullRefreshView) getView().findViewById(
				R.id.news_pullToRefreshView);

		// Only the header (pull-down) refresh is used; the footer refresh is switched off.
		mPullToRefreshView.closeFootRefresh();

		chooseCity = (RelativeLayout) getView().findViewById(
				R.id.home_cityChoose);
		loadingHint = (RelativeLayout) getView().findViewById(
				R.id.news_loadingHint);
		cityName = (TextView) getView().findViewById(R.id.home_cityName);

		scrollView = (ScrollView) getView().findViewById(R.id.news_scrollView);
		listView = (MyListView) getView().findViewById(R.id.news_listView);
		
		// The gallery and dot indicator live in an inflated header view added to the list, so
		// every list position is shifted by one.
		view = activity.getLayoutInflater().inflate(R.layout.news_headview,
				null);
		topF = (RelativeLayout) view.findViewById(R.id.home_topf);
		galleryRL = (RelativeLayout) view.findViewById(R.id.news_gallery_rl);

		android.widget.RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams) galleryRL
				.getLayoutParams();
		// Keeps the banner at 0.468 of the screen width, e.g. 720 px wide gives (int) 336.96 = 336
		// px tall.
		linearParams.height = (int) (mDisplayMetrics.widthPixels * 0.468);
		galleryRL.setLayoutParams(linearParams);

		homeGallery = (CustomHomeGallery) view.findViewById(R.id.news_gallery);
		point = (ImageView) view.findViewById(R.id.news_point);

		listView.addHeaderView(view);

		normal = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.dian_bai)).getBitmap();
		select = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.dian_red)).getBitmap();

		// Thresholds are strict, e.g. width 1080 gives 37, width 720 gives 31, width 480 gives 20.
		if (mDisplayMetrics.widthPixels > 720) {
			size = 37;
		} else if (mDisplayMetrics.widthPixels > 640) {
			size = 31;
		} else if (mDisplayMetrics.widthPixels > 480) {
			size = 25;
		} else if (mDisplayMetrics.widthPixels > 320) {
			size = 20;
		} else if (mDisplayMetrics.widthPixels > 240) {
			size = 15;
		} else {
			size = 12;
		}

		// Stays visible until initDate hides it on the first successful load.
		loadingHint.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initPageViewListener() {
		homeGallery.setOnItemClick(mOnItemClick);

		mPullToRefreshView.setOnHeaderRefreshListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Position 0 is the header view; the result is then converted to an index into
				// list.
				if (arg2 <= 0) {
					return;
				}
				arg2 -= 1;

				// Flag "0" items are recorded through Utils.addNewsId with false and the pop flag
				// cleared; the loop below then recomputes the flag for the whole list.
				if (list.get(arg2).getFlag() != null
						&& list.get(arg2).getFlag().equals("0")) {
					Utils.addNewsId(activity, list.get(arg2).getId(), false);
					Utils.setNewsPop(activity, false);
				}

				// isShow ends true if any item whose id is stored passes Utils.checkNewsId, or any
				// item whose id is not stored has flag "0"; initDate applies the same rule.
				boolean isShow = false;
				for (int i = 0; i < list.size(); i++) {
					if (Utils.isNewsIdExits(activity, list.get(i).getId())) {
						if (Utils.checkNewsId(activity, list.get(i).getId())) {
							isShow = true;
						}
					} else {
						if (list.get(i).getFlag() != null
								&& list.get(i).getFlag().equals("0")) {
							isShow = true;
						}
					}
				}

				Utils.setNewsPop(activity, isShow);
				// 1001 matches initFragmentID, so the activity refreshes the pop state of this
				// page.
				activity.initPop(1001);
				homeListAdapter.notifyDataSetChanged();
				// The type string goes through Integer.parseInt, so a non-numeric type throws
				// NumberFormatException.
				go2NextPage(Integer.parseInt(list.get(arg2).getType()),
						list.get(arg2).getContent(), list.get(arg2)
								.getSourceType(),
						list.get(arg2).getSweepstakeUrl(), arg2);
			}
		});

		chooseCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constant.ChooseCityName = Constant.HomeChooseCityName;
				Intent intent = new Intent();
				intent.putExtra("city", cityName.getText().toString().trim());
				intent.setClass(activity, CityChooseActivity.class);
				// Started from the activity with request code 101, so the result is delivered to
				// the activity, not this fragment.
				activity.startActivityForResult(intent, 101);
			}
		});

		// The dot redraw is delayed 100 ms on a worker thread and then posted to the UI thread.
		// The position wraps by modulo, e.g. position 7 with 3 banners selects dot 1.
		homeGallery.setOnItemChanged(new CustomHomeGallery.ItemChange() {
			@Override
			public void change(final int position) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (topList != null && topList.size() > 0) {
									point.setImageBitmap(drawPoint(
											topList.size(), position
													% topList.size()));
								}
							}
						});
					}
				}).start();
			}
		});

	}

	private Timer timer;
	/**
	 * Each location attempt assigns a new TimerTask here, because a TimerTask instance cannot be
	 * scheduled a second time.
	 */
	private TimerTask timeTask = new TimerTask() {
		@Override
		public void run() {
			handler.sendEmptyMessage(1001);
		}
	};

	/**
	 * Each message is one timer tick. The timer fires at delay 0 and then every 1000 ms, so the
	 * tenth tick, about nine seconds in, stops location, cancels the timer and offers the city
	 * chooser. This happens only if a location client exists.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			LocationTimeLimit++;
			if (LocationTimeLimit >= 10) {
				if (mLocClient != null) {
					mLocClient.stop();
					activity.dismissLoadingDialog();
					if (timer != null) {
						timer.cancel();
					}

					AlertDialog.Builder adb = new AlertDialog.Builder(activity);
					adb.setTitle("温馨提示：");
					adb.setMessage("定位失败，请手动选择城市!");
					adb.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.putExtra("city", cityName.getText()
											.toString().trim());
									intent.setClass(activity,
											CityChooseActivity.class);
									activity.startActivityForResult(intent, 101);
								}
							});

					AlertDialog ad = adb.create();
					ad.show();
				}
			}
		}
	};

	/**
	 * Receives fixes from the location client started in onPageResume or onHeaderRefresh.
	 */
	private BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				String city = location.getCity();

				if (location.getAddrStr() != null) {
					Constant.CurrentAddress = location.getAddrStr();
				}

				// Strips the suffix character from the city name. A null or single-character name
				// becomes "" and leaves the Constant city fields unchanged.
				if (city != null && city.length() > 1) {
					city = city.replace("市", "");
				} else {
					city = "";
				}

				if (city != null && !city.equals("")) {
					Constant.CurrentCity = city;
					Constant.CityName = city;
					Constant.HomeCityName = city;
				}

				// Stops after the first delivered fix; with a 2000 ms scan span the client would
				// otherwise keep reporting.
				if (mLocClient != null) {
					mLocClient.stop();
				}

				// Tests Constant.CurrentCity, which may still hold a city from an earlier fix even
				// when this fix had none; locationTag limits this path to one request.
				if (Constant.CurrentCity != null && !Constant.CurrentCity.equals("")
						&& !locationTag) {
					cityName.setText(Constant.CurrentCity);
					locationTag = true;
					if (timer != null) {
						timer.cancel();
					}
					activity.dismissLoadingDialog();
					activity.requestNetData(new HomeNetHelper(
							NetHeaderHelper.getInstance(), activity,
							NewsFragment.this));
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {

		}
	};

	@Override
	public void onPageResume() {
		super.onPageResume();

		activity.initPop(1001);

		// Restarts the ten-tick location timeout for any attempt started below.
		LocationTimeLimit = 0;
		// Normal resume: show the stored city and request the feed once, or locate first when no
		// city is stored.
		if (!chooseCityBack) {
			if (Constant.HomeCityName != null && !Constant.HomeCityName.equals("")) {
				cityName.setText(Constant.HomeCityName);
				if (!locationTag) {
					locationTag = true;
					activity.requestNetData(new HomeNetHelper(
							NetHeaderHelper.getInstance(), activity,
							NewsFragment.this));
				}
			} else {
				if (mLocClient != null) {
					activity.showLoadingDialog("定位中，请稍候...");
					timer = new Timer();
					timeTask = new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(1001);
						}
					};
					timer.schedule(timeTask, 0, 1000);
					mLocClient.start();
				}
			}
		} else {
			// Returning with chooseCityBack set always re-requests the feed for the stored city,
			// ignoring locationTag.
			cityName.setText(Constant.HomeCityName);
			activity.requestNetData(new HomeNetHelper(NetHeaderHelper
					.getInstance(), activity, NewsFragment.this));
		}

		// Cleared so the next resume takes the normal path.
		chooseCityBack = false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Each getter's array must be non-null, because Arrays.asList on a null array throws
	 * NullPointerException.
	 */
	public void initDate(HomeBean date) {
		loadingHint.setVisibility(View.GONE);

		// Ends the pull-refresh animation that onHeaderRefresh may have started.
		mPullToRefreshView.onHeaderRefreshComplete();

		list.clear();
		mList.clear();
		list.addAll(Arrays.asList(date.getHomeList()));
		mList.addAll(Arrays.asList(date.getTopList()));
		if (list.size() > 0) {
			hasDate = true;
		}
		bannerInfoList.clear();
		topList.clear();
		bannerInfoList.addAll(Arrays.asList(date.getBannerInfo()));

		// One ImageInfo per banner, holding only its image URL, which keeps gallery positions
		// aligned with bannerInfoList.
		for (int i = 0; i < bannerInfoList.size(); i++) {
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setUrl(bannerInfoList.get(i).getImageUrl());
			topList.add(imageInfo);
		}

		if (topList.size() > 0) {
			topAdapter = new HomeTopAdapter(activity, topList);
			topF.setVisibility(View.VISIBLE);
			homeGallery.setFocusTopicList(topList);
			homeGallery.setAdapter(topAdapter);
			// 0 % size is 0, so the first dot starts selected.
			point.setImageBitmap(drawPoint(topList.size(), 0 % topList.size()));
			homeGallery.startTimer();
			homeGallery.setFlingTag(true);
			// With a single banner, auto-scroll is stopped and flinging is disabled right after
			// being enabled.
			if (topList.size() == 1) {
				homeGallery.cancelTimer();
				homeGallery.setFlingTag(false);
			}
		} else {
			homeGallery.setFocusTopicList(null);
			homeGallery.setAdapter(null);
			homeGallery.cancelTimer();
			topF.setVisibility(View.GONE);
		}

		homeListAdapter = new HomeListAdapter(activity, list);
		listView.setAdapter(homeListAdapter);

		boolean isShow = false;
		for (int i = 0; i < list.size(); i++) {
			if (Utils.isNewsIdExits(activity, list.get(i).getId())) {
				if (Utils.checkNewsId(activity, list.get(i).getId())) {
					isShow = true;
				}
			} else {
				if (list.get(i).getFlag() != null
						&& list.get(i).getFlag().equals("0")) {
					isShow = true;
				}
			}
		}

		Utils.setNewsPop(activity, isShow);
		activity.initPop(1001);

		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});

		// When both banners and news are empty, the city chooser is reopened and the launch-event
		// flag is reset, so a later non-empty load sends the event.
		if (topList.size() <= 0 && list.size() <= 0) {
			SetLunchBITag = false;
			Intent intent = new Intent();
			intent.putExtra("city", cityName.getText().toString().trim());
			intent.setClass(activity, CityChooseActivity.class);
			activity.startActivityForResult(intent, 101);
		} else {
			if (!SetLunchBITag) {
				SetLunchBITag = true;
				Map<String, String> customData = new HashMap<String, String>();
				customData.put("wt.event", "app启动");
				customData.put("wt.uid", GetPhoneState.readTelephoneSerialNum(activity));
				customData.put("wt.Hybird", Utils.getVersion(activity));
				customData.put("wt.js", "1.0.0");
				customData.put("wt.location", Constant.HomeCityName);
				// Parameter errors from the analytics collector are swallowed, so loading is not
				// interrupted.
				try {
					WebtrendsDataCollector.getInstance().onCustomEvent(
							"appLoading", "app启动", customData);
				} catch (IllegalWebtrendsParameterValueException e) {
				}
			}

		}
		// Requested after every load; showCookieDialog decides whether anything is shown.
		activity.requestNetData(new CookieDialogNetHelper(NetHeaderHelper
				.getInstance(), activity, NewsFragment.this));

	}

	/**
	 * Builds a dot strip size*num wide and size tall, with each dot drawn at x = i*size and y =
	 * 4*density. E.g. size 20, num 3, selectp 1 gives a 60x20 bitmap with the red dot at x 20 and
	 * white dots at x 0 and 40. A selectp outside 0..num-1 leaves all dots white.
	 */
	public Bitmap drawPoint(int num, int selectp) {
		// Zero or negative counts still produce a one-cell bitmap.
		if (num <= 0) {
			num = 1;
		}
		Bitmap bitmap = Bitmap.createBitmap(size * num, size,
				Bitmap.Config.ARGB_4444);
		if (bitmap == null) {
			return null;
		}
		Canvas canvas = new Canvas(bitmap);
		int p = 0;
		for (int i = 0; i < num; i++) {
			if (i == selectp) {
				canvas.drawBitmap(select, p, 4 * mDisplayMetrics.density,
						null);
			} else {
				canvas.drawBitmap(normal, p, 4 * mDisplayMetrics.density,
						null);
			}
			p += size;
		}

		return bitmap;
	}

	/**
	 * Stops the gallery auto-scroll, the location timeout timer and the location client, so no
	 * ticks or fixes arrive while paused. The timer is nulled so later cancels do nothing.
	 */
	@Override
	public void onPause() {
		if (homeGallery != null) {
			homeGallery.cancelTimer();
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (mLocClient != null) {
			mLocClient.stop();
		}

		super.onPause();
	}

	private CustomHomeGallery.OnItemClick mOnItemClick = new CustomHomeGallery.OnItemClick() {

		@Override
		public void click(int position) {
			// Banner taps always pass source type "1" and index -1, so the default branch of
			// go2NextPage skips its list bookkeeping.
			go2NextPage(
					Integer.parseInt(bannerInfoList.get(position).getType()),
					bannerInfoList.get(position).getContent(), "1",
					bannerInfoList.get(position).getSweepstakeUrl(), -1);
		}
	};

	/**
	 * Dispatches on mType. For types 0, 2, 3 and 4 with a source type other than "1", a non-empty
	 * SweepstakeUrl opens a web page carrying url and activityId; otherwise ActivityDetailActivity
	 * opens with Constant.ActivityPage reset to 0. mSourceType.equals is called for types 0, 2, 3
	 * and 4, so those need a non-null source type.
	 */
	private void go2NextPage(int mType, String mContent, String mSourceType,
			String SweepstakeUrl, int arg2) {

		switch (mType) {
		case 0: {
			if (mSourceType.equals("1")) {
				Intent intent = new Intent(activity, ViewWebContextActivity.class);
				intent.putExtra("url", mContent);
				startActivity(intent);
			} else {
				if (SweepstakeUrl != null && !SweepstakeUrl.equals("")) {
					Intent intent = new Intent(activity, ViewWebContextActivity.class);
					intent.putExtra("url", SweepstakeUrl);
					intent.putExtra("activityId", mContent);
					startActivity(intent);
				} else {
					Constant.ActivityPage = 0;
					Intent intent = new Intent(activity, ActivityDetailActivity.class);
					intent.putExtra("activityId", mContent);
					startActivity(intent);
				}
			}

			break;
		}

		case 1: {
			if (SweepstakeUrl != null && !SweepstakeUrl.equals("")) {
				Intent intent = new Intent(activity, ViewWebContextActivity.class);
				intent.putExtra("url", SweepstakeUrl);
				intent.putExtra("activityId", mContent);
				startActivity(intent);
			} else {
				Constant.ActivityPage = 0;
				Intent intent = new Intent(activity, ActivityDetailActivity.class);
				intent.putExtra("activityId", mContent);
				startActivity(intent);
			}
			break;
		}

		case 2: {
			if (mSourceType.equals("1")) {
				// Switches the host activity to the fragment at index 1 instead of starting a new
				// activity.
				activity.setTargetFragmentShow(1);
			} else {
				if (SweepstakeUrl != null && !SweepstakeUrl.equals("")) {
					Intent intent = new Intent(activity, ViewWebContextActivity.class);
					intent.putExtra("url", SweepstakeUrl);
					intent.putExtra("activityId", mContent);
					startActivity(intent);
				} else {
					Constant.ActivityPage = 0;
					Intent intent = new Intent(activity, ActivityDetailActivity.class);
					intent.putExtra("activityId", mContent);
					startActivity(intent);
				}
			}
			break;
		}

		case 3: {
			if (mSourceType.equals("1")) {
				activity.setTargetFragmentShow(2);
			} else {
				if (SweepstakeUrl != null && !SweepstakeUrl.equals("")) {
					Intent intent = new Intent(activity, ViewWebContextActivity.class);
					intent.putExtra("url", SweepstakeUrl);
					intent.putExtra("activityId", mContent);
					startActivity(intent);
				} else {
					Constant.ActivityPage = 0;
					Intent intent = new Intent(activity, ActivityDetailActivity.class);
					intent.putExtra("activityId", mContent);
					startActivity(intent);
				}
			}
			break;
		}

		case 4: {
			if (mSourceType.equals("1")) {
				Intent intent = new Intent(activity, StoreDetailActivity.class);
				intent.putExtra("storeId", mContent);
				// The store id is also saved through Utils before the detail page starts.
				Utils.setCurrentStoreId(activity, mContent);
				startActivity(intent);
			} else {
				if (SweepstakeUrl != null && !SweepstakeUrl.equals("")) {
					Intent intent = new Intent(activity, ViewWebContextActivity.class);
					intent.putExtra("url", SweepstakeUrl);
					intent.putExtra("activityId", mContent);
					startActivity(intent);
				} else {
					Constant.ActivityPage = 0;
					Intent intent = new Intent(activity, ActivityDetailActivity.class);
					intent.putExtra("activityId", mContent);
					startActivity(intent);
				}
			}
			break;
		}
		case 5: {
			activity.setTargetFragmentShow(4);
			break;
		}
		case 6: {
			Intent intent = new Intent(activity, StoreDetailActivity.class);
			intent.putExtra("storeId", mContent);
			startActivity(intent);
			break;
		}
		case 7: {
			Intent intent = new Intent(activity, ViewWebContextActivity.class);
			intent.putExtra("url", mContent);
			startActivity(intent);
			break;
		}
		case 8: {
			activity.setTargetFragmentShow(3);
			break;
		}
		case 9: {
			Intent intent = new Intent(activity, ShowBigImageActivity.class);
			intent.putExtra("imgUrl", mContent);
			startActivity(intent);
			break;
		}
		case 10: {
			Intent intent = new Intent(activity, NewestSingleShowActivity.class);
			intent.putExtra("id", mContent);
			intent.putExtra("type", mSourceType);
			startActivity(intent);
			break;
		}
		// Type 12 does nothing; type 11 has no case and reaches default.
		case 12: {
			break;
		}
		case 13: {
			activity.setTargetFragmentShow(1, mContent);
			break;
		}
		case 14:
			activity.setTargetFragmentShow(4);
			break;
		case 15: {
			Intent intent = new Intent(activity,CarePizzaHutActivity.class);
			startActivity(intent);
		break;
		}
		case 16: {
			Intent intent = new Intent(activity,QuestionResponseActivity.class);
			startActivity(intent);
			break;
		}
		case 17: {
			Intent intent = new Intent(activity,HomePageActivity.class);
			intent.putExtra("DATA", "2014-11-01");
			startActivity(intent);
			break;
		}
		// Any type without a case lands here. For a list tap, the item is recorded with true, the
		// pop flag is recomputed from checkNewsId alone and the list refreshed; then a dialog
		// offers a version update request.
		default: {
			if (arg2 >= 0) {
				if (list.get(arg2).getFlag() != null
						&& list.get(arg2).getFlag().equals("0")) {
					Utils.addNewsId(activity, list.get(arg2).getId(), true);
					Utils.setNewsPop(activity, false);
				}

				for (int i = 0; i < list.size(); i++) {
					if (Utils.checkNewsId(activity, list.get(i).getId())) {
						Utils.setNewsPop(activity, true);
					}
				}
				
				homeListAdapter.notifyDataSetChanged();
			}
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle("温馨提示");
			dialog.setMessage("您目前的版本较低，部分活动参与受限制，是否更新到最新版本？");
			dialog.setPositiveButton("好",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.requestNetData(new CommonVersionUpdateNetHelper(NetHeaderHelper.getInstance(), activity));
						}
					});
			dialog.setNegativeButton("稍后再说",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog.create().show();
			
			break;
		}
		}

		
	}

	/**
	 * The positive button switches to the fragment at index 3, passing an empty argument.
	 */
	private void showPushOpenDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		adb.setTitle("温馨提示：");
		adb.setMessage("打开推送通知，方便及时了解最新活动信息，是否现在就打开？");
		adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.setTargetFragmentShow(3, "");
				dialog.dismiss();
			}
		});
		adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog ad = adb.create();
		ad.show();
	}

	

	@Override
	protected String getBIPageName() {
		return "当地活动页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "NewsFragment.java";
	}
	
	@Override
	protected int initFragmentID() {
		// 1001 is also the id passed to activity.initPop in this class.
		return 1001;
	}
	
	/**
	 * Shown only when the popup id has not been recorded. The id is recorded right after showing,
	 * so each popup appears once whichever button is pressed. The first button navigates with an
	 * empty source type and index -1.
	 */
	public void showCookieDialog(final CookieDialogBean date) {
		
		boolean check = Utils.checkCookieDialogId(activity, date.getPopup().getId());
		if(!check) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this.activity);
			adb.setTitle("温馨提示：");
			adb.setMessage(date.getPopup().getPopup());
			adb.setPositiveButton(date.getPopup().getButton1(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					go2NextPage(Integer.parseInt(date.getPopup().getType()), date.getPopup().getContent(),"", date.getPopup().getSweepstakeUrl() ,-1);
				}
			});
			
			adb.setNegativeButton(date.getPopup().getButton2(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
				}
			});
			adb.create().show();
			Utils.addCookieDialogId(activity, date.getPopup().getId());
		}	
	}

	/**
	 * With a stored city the feed is requested directly and locationTag is set, so a later resume
	 * will not request again; otherwise a new location attempt starts with a reset tick count and
	 * a fresh timer.
	 */
	@Override
	public void onHeaderRefresh(NewPullRefreshView view) {
		if (Constant.HomeCityName != null && !Constant.HomeCityName.equals("")) {
			cityName.setText(Constant.HomeCityName);
			locationTag = true;
			activity.requestNetData(new HomeNetHelper(NetHeaderHelper.getInstance(), activity, NewsFragment.this));
		} else {
			if (mLocClient != null) {
				activity.showLoadingDialog("定位中，请稍候...");
				LocationTimeLimit = 0;
				timer = new Timer();
				timeTask = new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(1001);
					}
				};
				timer.schedule(timeTask, 0, 1000);
				mLocClient.start();
			}
		}
	}

	/**
	 * Registers the listener before requesting a location, so the first fix reaches myListener.
	 * Options: GPS on, full address, bd09ll coordinates, 2000 ms scan span, cache disabled,
	 * priority 2.
	 */
	@Override
	protected void process() {
		chooseCityBack = false;
		ActivityManagerTool.indexActivity = activity.getClass();

        mLocClient = new LocationClient(activity);  
        mLocClient.registerLocationListener(myListener);  
        LocationClientOption option = new LocationClientOption();   
        option.setOpenGps(true); 
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(2000);
		option.disableCache(true); 
		option.setPriority(2); 
		mLocClient.setLocOption(option);
		mLocClient.requestLocation();

		// Push disabled: ask to enable it now, again after 15 days, then every 45 days
		if (!Utils.getSwitchPush(activity)) {
			// limitTime stores the prompt stage (0, 15 or 45) and setdayTime the millisecond time
			// when the next prompt is due.
			long dayTime = Long.valueOf(System.currentTimeMillis());
			long nextTime15 = Long.valueOf(15);
			long nextTime45 = Long.valueOf(45);
			long setdayTime = Utils.getSwitchPushTime(activity);
			int limitTime = Utils.getSwitchPushLimitTime(activity);
			// Stage 0 prompts at once and schedules the next prompt 15 days ahead, i.e.
			// 1,296,000,000 ms.
			if (limitTime == 0) {
				Utils.setSwitchPushLimitTime(15, activity);
				// The long operands keep this in long arithmetic; 45 days is 3,888,000,000 ms,
				// which would overflow int.
				Utils.setSwitchPushTime((dayTime + nextTime15 * 24 * 60* 60 * 1000), activity);
				showPushOpenDialog();
			} else if (limitTime == 15 && (dayTime - setdayTime) >= 0) {
				Utils.setSwitchPushLimitTime(45, activity);
				Utils.setSwitchPushTime((dayTime + nextTime45 * 24 * 60* 60 * 1000), activity);
				showPushOpenDialog();
			} else if (limitTime == 45 && (dayTime - setdayTime) >= 0) {
				Utils.setSwitchPushLimitTime(45, activity);
				Utils.setSwitchPushTime((dayTime + nextTime45 * 24 * 60* 60 * 1000), activity);
				showPushOpenDialog();
			}
		} else {
			// With push enabled both values return to 0, so disabling push later restarts at the
			// first prompt.
			Utils.setSwitchPushLimitTime(0, activity);
			Utils.setSwitchPushTime(0, activity);
		}
	}
}
