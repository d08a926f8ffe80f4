/*
 * Shows a categorised food menu: a side list of categories, each displayed as a single image, a
 * web page or a two-column waterfall of dish tiles, plus a time-of-day web page and a full-size
 * detail overlay for one dish. onPageResume sends the menu request, and initDate takes the parsed
 * reply, putting a local favourites entry read from MyMenuDBHelper first so that menuDataList and
 * list always share indexes; listIndex selects the current entry in both. Tapping a tile sets
 * menuId and opens the detail pager, which initMenuDetail fills from a MenuDetailBean, while
 * addSuccese, delSuccese, initSign and initFevorites apply the outcome of add, delete, like and
 * favourites requests. initPageView has to run before process, and process before initDate,
 * because each sets up the views, column arrays or database helper that the next one reads.
 */
package com.ph.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ph.FragmentIndexActivity;
import com.ph.PersonCenterActivity;
import com.ph.R;
import com.ph.ShareContentEditActivity;
import com.ph.adapter.MenuListAdapter;
import com.ph.bean.ListStateBean;
import com.ph.bean.MenuData;
import com.ph.bean.MenuDetailBean;
import com.ph.bean.MenuList;
import com.ph.bean.MenuNormalBean;
import com.ph.bean.MyFevoritesBean;
import com.ph.common.NetHeaderHelper;
import com.ph.common.UserHelper;
import com.ph.common.Utils;
import com.ph.db.MyMenuDBHelper;
import com.ph.fragment.nethelper.MenuAddToFNetHelper;
import com.ph.fragment.nethelper.MenuDelFNetHelper;
import com.ph.fragment.nethelper.MenuDetailNetHelper;
import com.ph.fragment.nethelper.MenuNetHelper;
import com.ph.fragment.nethelper.MyFevoritesNetHelper;
import com.ph.fragment.nethelper.ZanCaiPinNetHelper;
import com.ph.views.FlowTag;
import com.ph.views.FlowView;
import com.ph.views.LazyScrollView;
import com.ph.web.WeiboServiceFactory;
import com.ph.webimpl.WeiXinServiceImpl;
import com.ph.weblogin.Login;
import com.ph.webloginimpl.QQZoneLoginImpl;
import com.ph.webloginimpl.RenRenLoginImpl;
import com.ph.webloginimpl.SinaLoginImpl;
import com.ph.webloginimpl.TencentLoginImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A single onClick serves the buttons of the fragment layout and of whichever detail page is bound
 * at the moment, dispatching on the view id.
 */
public class MenuFragment extends PizzaHutBaseFragment implements
		View.OnClickListener {

	public void setCallback(Login.Callback callback) {
		this.callback = callback;
	}// 登录回掉

	private Login.Callback callback;
	private ImageView favorite;
	private Button delete;
	private TextView content;
	private WebView webView;
	private WebView imageView;
	private ImageView changePage;
	private WebView image;
	private TextView dTitle;
	private TextView dDetailHint;
	private RelativeLayout zan;
	private RelativeLayout share;
	private ListView listView;
	private TextView zanNum;
	private LazyScrollView gridView;
	private TextView noGridDateHint;
	private RelativeLayout imageScroll;
	private LinearLayout waterfall_container;
	/**
	 * One vertical column layout per waterfall column, created by initLazyScrollView and filled by
	 * AddImage.
	 */
	private ArrayList<LinearLayout> waterfall_items;
	private RelativeLayout modeDialog;
	private ViewPager modeDialogPage;
	private MenuListAdapter menuListAdapter;
	private MenuDetailNetHelper menuDetailNet;
	private ZanCaiPinNetHelper zanCaiPinNet;
	private MyPagerAdapter mPagerAdapter;
	/**
	 * Width in pixels of one waterfall column, computed in process from the display width.
	 */
	private int item_width;
	/**
	 * Number of tiles placed in the current waterfall rebuild; AddItemToContainer resets it to 0.
	 */
	private int loaded_count = 0;
	/**
	 * Running sum of raw (unscaled) image heights per column; GetMinValue on it picks the column
	 * for the next tile.
	 */
	private int[] column_height;
	/**
	 * Tiles per column in the current rebuild; -1 until the first AddItemToContainer resets it to
	 * 0.
	 */
	private int[] lineIndex;
	private int[] bottomIndex;
	private int[] topIndex;
	private Display display;
	/**
	 * Per column, maps a tile count to the column height after that many tiles, with key 0 mapped
	 * to 0.
	 */
	private HashMap<Integer, Integer>[] pin_mark = null;
	/**
	 * One row state per menuDataList entry at the same index; the state flag marks the selected
	 * row for MenuListAdapter.
	 */
	private List<ListStateBean> list = new ArrayList<ListStateBean>();
	/**
	 * Entry 0 is always myFavourites once initDate has run with a reply; the server categories
	 * follow in reply order.
	 */
	private List<MenuData> menuDataList = new ArrayList<MenuData>();
	/**
	 * Last measured height of the waterfall scroll view, written by the scroll listener.
	 */
	int scroll_height;

	public MyMenuDBHelper dbHelper;
	/**
	 * Kept for the fragment's lifetime and refilled from the database by each initDate with a
	 * reply, always as type "2" (waterfall).
	 */
	private MenuData myFavourites = new MenuData();
	private String id;
	/**
	 * Id of the dish shown in the detail overlay, set by a tile tap or a page change and sent with
	 * detail and like requests.
	 */
	public String menuId = "";
	private View menuDetailView;
	/**
	 * Like count text from the last detail or like result; it is sent back with the next like
	 * request.
	 */
	private String currentSign;
	private boolean unLoad1 = true;
	private boolean unLoad2 = true;
	/**
	 * When true, the next onPageResume requests the menu again; login prompts set it true and
	 * share paths set it false, so returning from sharing keeps the current data.
	 */
	private boolean resumeTag = true;
	/**
	 * Set once initWeb has started the time-mode page, so later switches to time mode show the
	 * page already loaded.
	 */
	private boolean webFinished = false;
	/**
	 * Whether the detail overlay is logically open; viewMode uses it to restore the overlay after
	 * time mode hid it.
	 */
	private boolean modeDialogTag = false;
	/**
	 * Index of the selected category in both list and menuDataList.
	 */
	public int listIndex = 0;
	/**
	 * Category id taken from the intent extra "menuIndexId" in process; it may be null, which
	 * initDate checks for.
	 */
	public String menuIndexId = "";
	/**
	 * Stays 0 in this class, so showBigImage always rebinds to the first pager page.
	 */
	private int pageIndex = 0;
	/**
	 * Pages of the detail pager; the same list object is handed to MyPagerAdapter, so clearing it
	 * also empties the adapter.
	 */
	private ArrayList<View> views = new ArrayList<View>();

	private AdapterView.OnItemClickListener OnMenuListItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Records the tapped id with false through Utils.addMenuId, then sets the menu pop
			// flag true if Utils.checkMenuId still holds for any category, and asks the activity
			// to redraw pop 1002, the id this fragment returns from initFragmentID.
			listIndex = arg2;
			Utils.addMenuId(activity, list.get(arg2).getId(), false);
			Utils.setMenuPop(activity, false);
			for (int i = 0; i < list.size(); i++) {
				if (Utils.checkMenuId(activity, list.get(i).getId())) {
					Utils.setMenuPop(activity, true);
				}
			}
			activity.initPop(1002);

			// Only a tap on a row that is not yet selected switches content; tapping the selected
			// row just redraws the list.
			if (!list.get(arg2).isState()) {
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setState(false);
				}
				list.get(arg2).setState(true);
				menuListAdapter.notifyDataSetChanged();
				if (menuDataList.size() > 0) {
					// Type "0" shows one image wrapped in HTML, type "1" loads the URL in webView
					// and type "2" builds the waterfall; any other type leaves the views as they
					// were.
					if ("0".equals(menuDataList.get(arg2).getType())) {
						imageScroll.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
						noGridDateHint.setVisibility(View.GONE);
						webView.setVisibility(View.GONE);
						imageView.loadDataWithBaseURL(null, getImgHtml(menuDataList.get(arg2).getImageUrl()), "text/html", "utf-8", null);
					} else if ("1".equals(menuDataList.get(arg2).getType())) {
						webView.setVisibility(View.VISIBLE);
						imageScroll.setVisibility(View.GONE);
						gridView.setVisibility(View.GONE);
						noGridDateHint.setVisibility(View.GONE);
						webView.loadUrl(menuDataList.get(arg2).getImageUrl());
					} else if ("2".equals(menuDataList.get(arg2).getType())) {
						gridView.setVisibility(View.VISIBLE);
						imageScroll.setVisibility(View.GONE);
						webView.setVisibility(View.GONE);
						noGridDateCheck(); // 瀑布流无图片时，显示无数据提示
						// Entry 0 is the favourites list: a logged-in user gets it from the
						// server, and initFevorites rebuilds the waterfall from the result, while
						// a guest sees the local database copy and is offered login.
						if (arg2 == 0) {
							if (UserHelper.getInstance(activity).isLogin()) {
								activity.requestNetData(new MyFevoritesNetHelper(NetHeaderHelper.getInstance(), activity, MenuFragment.this));
							} else {
								AddItemToContainer(); // 未登录时列出本地收藏
								AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
								dialog.setTitle("温馨提示");
								dialog.setMessage("需要登录才能查看“我的❤”，是否登录/注册？");
								// The positive slot carries the cancel label and the negative slot
								// opens login.
								dialog.setPositiveButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								dialog.setNegativeButton("登录/注册",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Forces a full menu reload when the login screen
												// returns.
												resumeTag = true;
												Intent intent = new Intent();
												intent.setClass(activity, PersonCenterActivity.class);
												intent.putExtra("login", "1");
												startActivityForResult(intent, 1001);
											}
										});
								dialog.show();
							}
						} else {
							AddItemToContainer();
						}
					}
				}
			} else {
				menuListAdapter.notifyDataSetChanged();
			}
		}
	};

	
	/**
	 * URL of the time-mode page, chosen by initWeb from the current time.
	 */
	private String webUrl = "";
	/**
	 * The column arrays are sized from this value in initPageView, so it has to keep its value
	 * from then on.
	 */
	private int column_count = 2;

	@Override
	protected void initPageView() {
		listView = (ListView) getView().findViewById(R.id.listView);
		// Kept hidden until initDate has filled it and made it visible.
		listView.setVisibility(View.GONE);
		changePage = (ImageView) getView().findViewById(R.id.menu_changePage);
		imageView = (WebView) getView().findViewById(R.id.imageView);
		imageScroll = (RelativeLayout) getView().findViewById(R.id.image_scroll);
		webView = (WebView) getView().findViewById(R.id.webView);
		gridView = (LazyScrollView) getView().findViewById(R.id.gridView);
		waterfall_container = (LinearLayout) getView().findViewById(R.id.menu_fallviewsContent);
		noGridDateHint = (TextView) getView().findViewById(R.id.grid_nohint);
		// Links open inside webView rather than an outside browser, and a finished page dismisses
		// the loading dialog that initWeb shows.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				activity.dismissLoadingDialog();
				super.onPageFinished(view, url);
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		modeDialog = (RelativeLayout) getView().findViewById(R.id.modeDialog);
		modeDialogPage = (ViewPager) getView().findViewById(R.id.modeDialog_page);
		// The detail widgets below point at this separately inflated layout until showBigImage or
		// a page change rebinds them to a page in the pager.
		menuDetailView = activity.getLayoutInflater().inflate(R.layout.dialog_menudetail, null); // 大图页面
		image = (WebView) menuDetailView.findViewById(R.id.image);
		dTitle = (TextView) menuDetailView.findViewById(R.id.dTitle);
		dDetailHint = (TextView) menuDetailView.findViewById(R.id.menudetail_hint);
		content = (TextView) menuDetailView.findViewById(R.id.content);
		zan = (RelativeLayout) menuDetailView.findViewById(R.id.zanRL);
		zanNum = (TextView) menuDetailView.findViewById(R.id.zan);
		share = (RelativeLayout) menuDetailView.findViewById(R.id.shareRL);
		favorite = (ImageView) menuDetailView.findViewById(R.id.fevorite);
		// delete is taken from the fragment layout rather than a detail page, so it stays the same
		// view across every rebinding.
		delete = (Button) getView().findViewById(R.id.delete);

		delete.setOnClickListener(this);
		share.setOnClickListener(this);
		zan.setOnClickListener(this);
		favorite.setOnClickListener(this);
		changePage.setOnClickListener(this);
		
		// Each page selection rebinds the detail widget fields and their click handlers to the new
		// page, then requests that dish's details.
		modeDialogPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				image = (WebView) views.get(arg0).findViewById(R.id.image);
				dTitle = (TextView) views.get(arg0).findViewById(R.id.dTitle);
				dDetailHint = (TextView) views.get(arg0).findViewById(R.id.menudetail_hint);
				content = (TextView) views.get(arg0).findViewById(R.id.content);
				zan = (RelativeLayout) views.get(arg0).findViewById(R.id.zanRL);
				zanNum = (TextView) views.get(arg0).findViewById(R.id.zan);
				share = (RelativeLayout) views.get(arg0).findViewById(R.id.shareRL);
				favorite = (ImageView) views.get(arg0).findViewById(R.id.fevorite);

				delete.setOnClickListener(MenuFragment.this);
				share.setOnClickListener(MenuFragment.this);
				zan.setOnClickListener(MenuFragment.this);
				favorite.setOnClickListener(MenuFragment.this);
				changePage.setOnClickListener(MenuFragment.this);

				// Guards against a page index past the category's dishes; in that case the
				// previous menuId and contentStr are kept and requested again.
				if (arg0 < menuDataList.get(listIndex).getMenuList().length) {
					menuId = menuDataList.get(listIndex).getMenuList()[arg0].getId();
					if (Utils.checkFMenuId(activity, menuId)) {
						favorite.setImageResource(R.drawable.caidandatu_btn_shoucang_on);
					} else {
						favorite.setImageResource(R.drawable.caidandatu_btn_shoucang_off);
					}
					contentStr = menuDataList.get(listIndex).getMenuList()[arg0].getName();
				}
				menuDetailNet = new MenuDetailNetHelper(NetHeaderHelper.getInstance(), activity, MenuFragment.this);
				menuDetailNet.setMenuId(menuId);
				activity.requestNetData(menuDetailNet);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// All per-column arrays share column_count as their length; pin_mark is an array of maps,
		// built one map per column here.
		column_height = new int[column_count];
		pin_mark = new HashMap[column_count];
		lineIndex = new int[column_count];
		bottomIndex = new int[column_count];
		topIndex = new int[column_count];
		for (int i = 0; i < column_count; i++) { // 初始化pin_mark
			lineIndex[i] = -1;
			bottomIndex[i] = 0;
			pin_mark[i] = new HashMap<Integer, Integer>();
		}
		gridView.setOnScrollListener(guangListener); // 滚动监听
	}

	/**
	 * Resets the pager to one freshly inflated page and requests details for menuId, so menuId has
	 * to be set before the call; the overlay opens only when showBigImage runs.
	 */
	private void initMenuDetailPages() {
		views.clear();
		modeDialogPage.removeAllViews();
		views.add(activity.getLayoutInflater().inflate(R.layout.dialog_menudetail, null)); // 大图页面
		menuDetailNet = new MenuDetailNetHelper(NetHeaderHelper.getInstance(), activity, MenuFragment.this);
		menuDetailNet.setMenuId(menuId);
		activity.requestNetData(menuDetailNet);
		mPagerAdapter = null;
		mPagerAdapter = new MyPagerAdapter(views);
		modeDialogPage.setAdapter(mPagerAdapter);
		modeDialogPage.setCurrentItem(0);
	}

	@Override
	protected void initPageViewListener() {
		listView.setOnItemClickListener(OnMenuListItemClickListener);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.fragment_menu;
	}

	private void initPop() {

	}

	public void onPause() {
		if (webView != null) {
			webView.onPause(); // 暂停网页中正在播放的视频
		}
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The first call while the overlay is closed binds the fields to page 0, shows the overlay and
	 * disables category taps, so listIndex cannot change under an open dish; later calls only
	 * refresh the texts and image. FTag must not be null: "1" shows the favourite icon on, any
	 * other value shows it off.
	 */
	@SuppressWarnings("deprecation")
	private void showBigImage(String t, String d, String c, String z, String imgUrl, String FTag) {
		if (!modeDialogTag) {
			if (pageIndex == 0) {
				menuDetailView = views.get(pageIndex);
				image = (WebView) menuDetailView.findViewById(R.id.image);
				dTitle = (TextView) menuDetailView.findViewById(R.id.dTitle);
				dDetailHint = (TextView) menuDetailView.findViewById(R.id.menudetail_hint);
				content = (TextView) menuDetailView.findViewById(R.id.content);
				zan = (RelativeLayout) menuDetailView.findViewById(R.id.zanRL);
				zanNum = (TextView) menuDetailView.findViewById(R.id.zan);
				favorite = (ImageView) menuDetailView.findViewById(R.id.fevorite);
				share = (RelativeLayout) menuDetailView.findViewById(R.id.shareRL);

				delete.setOnClickListener(MenuFragment.this);
				share.setOnClickListener(this);
				zan.setOnClickListener(MenuFragment.this);
				favorite.setOnClickListener(MenuFragment.this);
			}
			modeDialog.setVisibility(View.VISIBLE);
			modeDialogTag = true;
			// Category taps stay off until the back button restores the listener.
			listView.setOnItemClickListener(null);
		}
		dTitle.setText(t);
		dDetailHint.setText(d);
		content.setText(c);
		zanNum.setText(z);

		if (FTag.equals("1")) {
			favorite.setImageResource(R.drawable.caidandatu_btn_shoucang_on);
		} else {
			favorite.setImageResource(R.drawable.caidandatu_btn_shoucang_off);
		}
		image.loadDataWithBaseURL(null, getImgHtml(imgUrl), "text/html", "utf-8", null);
	}

	public void initMenuDetail(MenuDetailBean menuDetailBean) {
		currentSign = menuDetailBean.getMenuDetail().getSign();
		// The like count is displayed in brackets, so a sign of "12" shows as "(12)".
		showBigImage(menuDetailBean.getMenuDetail().getName(), menuDetailBean.getMenuDetail().getDeclare(), menuDetailBean.getMenuDetail().getIntroduce(), "(" + menuDetailBean.getMenuDetail().getSign() + ")", menuDetailBean.getMenuDetail().getImageUrl(), menuDetailBean.getMenuDetail().getFavoriteTag());
	}

	/**
	 * Replaces both the bracketed count on screen and the sign sent by the next like request, for
	 * example "13" shows "(13)".
	 */
	public void initSign(String str) {
		currentSign = str;
		zanNum.setText("(" + str + ")");
	}

	/**
	 * A non-null bean rebuilds menuDataList with favourites first; a null bean keeps the current
	 * data and only rebuilds the rows and the selection. dbHelper must already exist, so process
	 * has to have run.
	 */
	public void initDate(MenuNormalBean menuNormalBean) {
		if (menuNormalBean != null) {
			unLoad2 = false;
			menuDataList.clear();
			myFavourites.setType("2");
			myFavourites.setMenuList(dbHelper.queryAllProduct());
			menuDataList.add(myFavourites);
			menuDataList.addAll(Arrays.asList(menuNormalBean.getMenuData()));
		}

		list.clear();
		for (int i = 0; i < menuDataList.size(); i++) {
			ListStateBean listStateBean = new ListStateBean();
			// Row 0 always gets the fixed id "favourites", flag "1" and time "0" instead of values
			// from the data.
			if (i == 0) {
				listStateBean.setStr("我的");
				listStateBean.setId("favourites");
				listStateBean.setFlag("1");
				listStateBean.setModuleLastTime("0");
			} else {
				listStateBean.setStr(menuDataList.get(i).getName());
				listStateBean.setId(menuDataList.get(i).getId());
				listStateBean.setFlag(menuDataList.get(i).getFlag());
				listStateBean.setModuleLastTime(menuDataList.get(i).getModuleLastTime());
			}

			if (i == 0) {
				listStateBean.setState(true);
			}
			list.add(listStateBean);
		}

		// The adapter is created once around the same list object, so clearing and refilling list
		// is enough for it to see new rows.
		if (menuListAdapter == null) {
			menuListAdapter = new MenuListAdapter(activity, list);
		}

		listView.setAdapter(menuListAdapter);

		// The selection comes from menuIndexId passed in the intent first, then the server's
		// default category id, and finally 1, the first server category, or 0 without one. Loops do
		// not break, so a duplicated id selects its last occurrence.
		if (list != null && list.size() > 0) {
			listIndex = -1;
			if (menuIndexId != null && !menuIndexId.equals("")) {
				for (int i = 0; i < list.size(); i++) {
					if (menuIndexId.equals(list.get(i).getId())) {
						listIndex = i;
					}
				}
			}
			// getDefaultCateId must not return null when a bean is given, because equals is called
			// on it.
			if (listIndex == -1 && menuNormalBean != null) {
				for (int i = 0; i < list.size(); i++) {
					if (menuNormalBean.getDefaultCateId().equals(list.get(i).getId())) {
						listIndex = i;
					}
				}
			}
			if (listIndex == -1) {
				listIndex = list.size() > 1 ? 1 : 0;
			}
		}

		// When list is empty, listIndex keeps its earlier value, but this check then skips every
		// use of it because both lists have the same size.
		if (menuDataList.size() > 0) {
			if ("0".equals(menuDataList.get(listIndex).getType())) {
				imageScroll.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				noGridDateHint.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				imageView.loadDataWithBaseURL(null, getImgHtml(menuDataList.get(listIndex).getImageUrl()), "text/html", "utf-8", null);
			} else if ("1".equals(menuDataList.get(listIndex).getType())) {
				webView.setVisibility(View.VISIBLE);
				noGridDateHint.setVisibility(View.GONE);
				imageScroll.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				webView.loadUrl(menuDataList.get(listIndex).getImageUrl());
			} else if ("2".equals(menuDataList.get(listIndex).getType())) {
				gridView.setVisibility(View.VISIBLE);
				imageScroll.setVisibility(View.GONE);
				noGridDateHint.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);

				// Here the waterfall is built before the empty check, so the check sees the new
				// tiles.
				AddItemToContainer();
				noGridDateCheck(); // 瀑布流无图片时，显示无数据提示
			}
		}

		// A category whose time changed turns the dot on and is recorded with true when its flag
		// is "0", and is recorded with false for any other flag; an unchanged category keeps the
		// dot on only if Utils.checkMenuId still holds for it.
		boolean isShow = false;
		for (int i = 0; i < list.size(); i++) {
			if (Utils.isMenuItemTimeChanged(activity, list.get(i).getId(), list.get(i).getModuleLastTime())) {
				if (list.get(i).getFlag().equals("0")) {
					isShow = true;
					Utils.addMenuId(activity, list.get(i).getId(), true);
				} else {
					Utils.addMenuId(activity, list.get(i).getId(), false);
				}
			} else {
				if (Utils.checkMenuId(activity, list.get(i).getId())) {
					isShow = true;
				}
			}
		}
		Utils.setMenuPop(activity, isShow);
		activity.initPop(1002);
		listView.setVisibility(View.VISIBLE);
		// Row 0 was marked selected while the rows were built, so it is cleared first; when
		// listIndex is 0 it is set again on the next line.
		if (list != null && list.size() > 0) {
			list.get(0).setState(false);
			list.get(listIndex).setState(true);
		}
		menuListAdapter.notifyDataSetChanged();

		// The hint dialog appears once; the shown flag is stored through Utils before the dialog
		// opens.
		if (!Utils.isMenuHintShowed(activity)) {
			Utils.setMenuHintShowed(activity, true);
			showHintDialog();
		}
		// With favourites selected, the local copy drawn above stays on screen until a logged-in
		// user's server list arrives in initFevorites.
		if (listIndex == 0) {
			gridView.setVisibility(View.VISIBLE);
			imageScroll.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);

			if (UserHelper.getInstance(activity).isLogin()) {
				activity.requestNetData(new MyFevoritesNetHelper(NetHeaderHelper.getInstance(), activity, MenuFragment.this));
			}
		}
		// A selection at row 10 or later is scrolled into view; lower rows are left where the list
		// starts.
		if (listIndex >= 10) {
			listView.smoothScrollToPosition(listIndex);
		}
	}

	/**
	 * Dish name used in the share text; set by a tile tap or a pager page change.
	 */
	private String contentStr;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fevorite:// 点击图片进入大图模式片后，添加到我的收藏按钮
			if (UserHelper.getInstance(activity).isLogin()) {
				// Adding works only while a server category is selected; inside the favourites
				// list the button does nothing.
				if (listIndex > 0) {
					activity.requestNetData(new MenuAddToFNetHelper(NetHeaderHelper.getInstance(), activity, MenuFragment.this));
				}
			} else {
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setTitle("温馨提示");
				dialog.setMessage("需要登录才能将美食加入“我的❤”，是否登录/注册？");
				dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.setNegativeButton("登录/注册", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						resumeTag = true;
						Intent intent = new Intent();
						intent.setClass(activity, PersonCenterActivity.class);
						intent.putExtra("login", "1");
						startActivityForResult(intent, 1001);
					}
				});

				dialog.show();
			}
			break;
		case R.id.shareRL:// 大图模式下，分享按钮
			showShareDialog();
			break;
		case R.id.zanRL:// 点击图片进入大图模式片后，赞按钮
			zanCaiPinNet = new ZanCaiPinNetHelper(NetHeaderHelper.getInstance(), activity, MenuFragment.this);
			// The like request carries the current dish and the last known count.
			zanCaiPinNet.setMenuId(menuId);
			zanCaiPinNet.setSgin(currentSign);
			activity.requestNetData(zanCaiPinNet);
			break;
		case R.id.menu_changePage: // 切换页面按钮点击事件
			// A visible list means list mode is showing, so the button switches to time mode, and
			// the other way round.
			if (listView.getVisibility() == View.VISIBLE) {
				viewMode(0); // 时间模式
			} else {
				viewMode(1); // 列表模式
			}
			break;
		case R.id.delete:// 点击图片进入大图模式片后，返回按钮
			// Closing the overlay drops its pages and restores the category taps that showBigImage
			// turned off.
			modeDialog.setVisibility(View.GONE);
			modeDialogTag = false;
			views.clear();
			listView.setOnItemClickListener(OnMenuListItemClickListener);
			break;
		}
	}

	private void initWeb() {
		// Set before loading starts, so a second switch to time mode reuses the page even if this
		// load has not finished.
		webFinished = true;
		activity.showLoadingDialog("请稍候...");
		Time t = new Time();
		t.setToNow();
		int hour = t.hour;
		int minute = t.minute;
		// Encodes the clock as hour*100+minute: 9:45 gives 945 (breakfast), 13:05 gives 1305
		// (lunch), 18:30 gives 1830 (afternoon).
		int nowTime = hour * 100 + minute;
		webView.clearView();
		if (nowTime >= 0 && nowTime <= 1000) {
			webUrl = "http://m.foodapp.example/breakfast.aspx";
		} else if (1000 < nowTime && nowTime <= 1600) {
			webUrl = "http://m.foodapp.example/lunch.aspx";
		} else if (1600 < nowTime && nowTime <= 2400) {
			webUrl = "http://m.foodapp.example/afternoon.aspx";
		} else {
			webUrl = "http://m.foodapp.example/breakfast.aspx";
		}
		if (webUrl != null && !webUrl.equals("")) {
			webView.loadUrl(webUrl);
		}
	}

	private void viewMode(int intMode) {
		// Every content view is hidden first; each mode then shows only its own views.
		gridView.setVisibility(View.GONE);
		imageScroll.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		switch (intMode) {
		case 0: // 时间模式
			// Hiding the overlay for time mode still records it as open, so list mode brings it
			// back.
			if (modeDialog.getVisibility() == View.VISIBLE) {
				modeDialog.setVisibility(View.GONE);
				modeDialogTag = true;
			} else {
				modeDialogTag = false;
			}
			changePage.setBackgroundResource(R.drawable.caidan_btn_shijian_on);
			webView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			if (noGridDateHint.getVisibility() == View.VISIBLE) {
				noGridDateHint.setVisibility(View.GONE);
			}
			if (!webFinished) {
				initWeb();
			}
			break;
		case 1: // 列表模式
			changePage.setBackgroundResource(R.drawable.caidan_btn_liebiao_on);
			webView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (modeDialogTag) {
				modeDialog.setVisibility(View.VISIBLE);
			} else {
				modeDialog.setVisibility(View.GONE);
			}

			// Content is shown again for the current category: type "0" reloads the image, type
			// "1" reloads its URL, and type "2" only shows the existing waterfall without
			// rebuilding it.
			if (menuDataList.size() > 0) {
				if ("0".equals(menuDataList.get(listIndex).getType())) {
					imageScroll.setVisibility(View.VISIBLE);
					imageView.loadDataWithBaseURL(null, getImgHtml(menuDataList.get(listIndex).getImageUrl()), "text/html", "utf-8", null);
				} else if ("1".equals(menuDataList.get(listIndex).getType())) {
					webView.setVisibility(View.VISIBLE);
					webView.loadUrl(menuDataList.get(listIndex).getImageUrl());
				} else if ("2".equals(menuDataList.get(listIndex).getType())) {
					noGridDateCheck(); // 瀑布流无图片时，显示无数据提示
					gridView.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}

	/**
	 * Shows the first-use hint; tapping the page or its button dismisses it. The size is applied
	 * after show, set to the display's width and height so the dialog fills the screen.
	 */
	private void showHintDialog() {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_menuhint, null);
		final Dialog dialog = new Dialog(activity, R.style.customerdialog);

		dialog.setContentView(view);
		view.findViewById(R.id.menuhint_page).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.menuhint_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Share sheet with six targets. The four account-based services open ShareContentEditActivity
	 * at once when already logged in, or after their login callback otherwise. The two WeChat
	 * targets share directly, passing 4 or 5 to weixinShare, or offer to open the WeChat download
	 * page when the app is missing. Every path sets resumeTag false so returning does not reload
	 * the menu.
	 */
	public void showShareDialog() {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
		final Dialog dialog = new Dialog(activity, R.style.customerdialog);
		dialog.setContentView(view);
		view.findViewById(R.id.activtitydailog_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.activtitydailog_sinaimg).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				if (WeiboServiceFactory.getSinaService(activity).isLogin()) {
					try {
						resumeTag = false;
						Intent intent = new Intent(activity, ShareContentEditActivity.class);
						intent.putExtra("type", "0");
						Utils.getShareUrl(activity);
						// The share text embeds contentStr, the name of the dish last tapped or
						// paged to.
						String content = "美食坊的" + contentStr + "看起来不错，下载美食坊手机APP：http://www.foodapp.example/app，查看更多惊喜和优惠！";
						intent.putExtra("content", content);
						startActivityForResult(intent, 1001);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					SinaLoginImpl.getInstance(activity).login(new Login.Callback() {
						public void call(Activity activity) throws Exception {
							resumeTag = false;
							Intent intent = new Intent(activity, ShareContentEditActivity.class);
							intent.putExtra("type", "0");
							Utils.getShareUrl(activity);
							String content = "美食坊的" + contentStr + "看起来不错，下载美食坊手机APP：http://www.foodapp.example/app，查看更多惊喜和优惠！";
							intent.putExtra("content", content);
							startActivityForResult(intent, 1001);
						}
					});
				}
			}
		});
		view.findViewById(R.id.activtitydailog_qqimg).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				if (WeiboServiceFactory.getTencentService(activity).isLogin()) {
					try {
						resumeTag = false;
						Intent intent = new Intent(activity, ShareContentEditActivity.class);
						intent.putExtra("type", "0");
						Utils.getShareUrl(activity);
						String content = "美食坊的" + contentStr + "看起来不错，下载美食坊手机APP：http://www.foodapp.example/app，查看更多惊喜和优惠！";
						intent.putExtra("content", content);
						startActivityForResult(intent, 1001);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					TencentLoginImpl.getInstance(activity).login(new Login.Callback() {
						public void call(Activity activity) throws Exception {
							resumeTag = false;
							Intent intent = new Intent(activity, ShareContentEditActivity.class);
							intent.putExtra("type", "0");
							Utils.getShareUrl(activity);
							String content = "美食坊的" + contentStr + "看起来不错，下载美食坊手机APP：http://www.foodapp.example/app，查看更多惊喜和优惠！";
							intent.putExtra("content", content);
							startActivityForResult(intent, 1001);
						}
					});
				}
			}
		});
		view.findViewById(R.id.activtitydailog_renrenimg).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				if (WeiboServiceFactory.getRenRenService(activity).isLogin()) {
					try {
						resumeTag = false;
						Intent intent = new Intent(activity, ShareContentEditActivity.class);
						intent.putExtra("type", "0");
						Utils.getShareUrl(activity);
						String content = "美食坊的" + contentStr + "看起来不错，下载美食坊手机APP：http://www.foodapp.example/app，查看更多惊喜和优惠！";
						intent.putExtra("content", content);
						startActivityForResult(intent, 1001);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					RenRenLoginImpl.getInstance(activity).login(new Login.Callback() {
						public void call(Activity activity) throws Exception {
							resumeTag = false;
							Intent intent = new Intent(activity, ShareContentEditActivity.class);
							intent.putExtra("type", "0");
							Utils.getShareUrl(activity);
							String content = "美食坊的" + contentStr + "看起来不错，下载美食坊手机APP：http://www.foodapp.example/app，查看更多惊喜和优惠！";
							intent.putExtra("content", content);
							startActivityForResult(intent, 1001);
						}
					});
				}
			}
		});
		view.findViewById(R.id.activtitydailog_qqzoneimg).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				if (WeiboServiceFactory.getQQZoneService(activity).isLogin()) {
					try {
						resumeTag = false;
						Intent intent = new Intent(activity, ShareContentEditActivity.class);
						intent.putExtra("type", "0");
						Utils.getShareUrl(activity);
						String content = "美食坊的" + contentStr + "看起来不错，下载美食坊手机APP：http://www.foodapp.example/app，查看更多惊喜和优惠！";
						intent.putExtra("content", content);
						startActivityForResult(intent, 1001);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					QQZoneLoginImpl.getInstance(activity).login(new Login.Callback() {
						public void call(Activity activity) throws Exception {
							resumeTag = false;
							Intent intent = new Intent(activity, ShareContentEditActivity.class);
							intent.putExtra("type", "0");
							Utils.getShareUrl(activity);
							String content = "美食坊的" + contentStr + "看起来不错，下载美食坊手机APP：http://www.foodapp.example/app，查看更多惊喜和优惠！";
							intent.putExtra("content", content);
							startActivityForResult(intent, 1001);
						}
					});
				}
			}
		});

		view.findViewById(R.id.activtitydailog_weixinimg).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				if (WeiXinServiceImpl.getInstance(activity).isWXAppInstalled()) {
					resumeTag = false;
					String contents = "美食坊的" + contentStr + "看起来不错，下载美食坊手机APP：http://www.foodapp.example/app，查看更多惊喜和优惠！";
					WeiXinServiceImpl.getInstance(activity).weixinShare(activity, contents, 4);
				} else {
					Uri uri = Uri.parse("http://weixin.qq.com/m");
					final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					AlertDialog.Builder adb = new AlertDialog.Builder(activity);
					adb.setTitle("温馨提示：");
					adb.setMessage("您还未安装微信客户端，是否现在就去安装？");
					adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(intent);
						}
					});
					adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					adb.create().show();
				}
			}
		});

		view.findViewById(R.id.activtitydailog_friendsimg).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				if (WeiXinServiceImpl.getInstance(activity).isWXAppInstalled()) {
					resumeTag = false;
					String contents = "美食坊的" + contentStr + "看起来不错，下载美食坊手机APP：http://www.foodapp.example/app，查看更多惊喜和优惠！";
					WeiXinServiceImpl.getInstance(activity).weixinShare(activity, contents, 5);
				} else {
					Uri uri = Uri.parse("http://weixin.qq.com/m");
					final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					AlertDialog.Builder adb = new AlertDialog.Builder(activity);
					adb.setTitle("温馨提示：");
					adb.setMessage("您还未安装微信客户端，是否现在就去安装？");
					adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(intent);
						}
					});
					adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					adb.create().show();
				}
			}
		});
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);
	}
	/**
	 * Only the favourites entry can show the empty hint; every other category just shows the grid.
	 * For favourites with a non-empty list but no tiles in any column, the hint is shown and the
	 * list is emptied, so later checks take the short path. menuDataList must hold at least entry
	 * 0.
	 */
	public void noGridDateCheck() {
		if (listIndex == 0) {
			if (menuDataList.get(0).getMenuList().length > 0) {
				if (waterfall_items != null && waterfall_items.size() > 0) {
					if (waterfall_items.size() == 1) {
						if (waterfall_items.get(0) != null && waterfall_items.get(0).getChildCount() > 0) {
							noGridDateHint.setVisibility(View.GONE);
							gridView.setVisibility(View.VISIBLE);
						} else {
							noGridDateHint.setVisibility(View.VISIBLE);
							// Emptying the list lets the next check go straight to the empty-list
							// branch.
							menuDataList.get(0).setMenuList(new MenuList[0]);
							gridView.setVisibility(View.GONE);
						}
					} else if (waterfall_items.size() == 2) {
						boolean bool1 = false;
						boolean bool2 = false;
						if (waterfall_items.get(0) != null && waterfall_items.get(0).getChildCount() > 0) {
							bool1 = true;
						}
						if (waterfall_items.get(1) != null && waterfall_items.get(1).getChildCount() > 0) {
							bool2 = true;
						}
						if (!bool1 && !bool2) {
							noGridDateHint.setVisibility(View.VISIBLE);
							menuDataList.get(0).setMenuList(new MenuList[0]);
							gridView.setVisibility(View.GONE);
						} else {
							noGridDateHint.setVisibility(View.GONE);
							gridView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					noGridDateHint.setVisibility(View.VISIBLE);
					menuDataList.get(0).setMenuList(new MenuList[0]);
					gridView.setVisibility(View.GONE);
				}
			} else {
				noGridDateHint.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		} else {
			noGridDateHint.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates the column layouts at item_width with 5 px side margins, so item_width has to be
	 * computed first; each call appends another set of columns to the container.
	 */
	private void initLazyScrollView() {
		gridView.getView();
		waterfall_items = new ArrayList<LinearLayout>();
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(activity);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemParam.setMargins(5, 0, 5, 0);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);
		}
	}

	/**
	 * Clears every column, resets the per-column counters, then lays out the selected category's
	 * dishes in order, each tile going to the currently shortest column.
	 */
	private void AddItemToContainer() {
		loaded_count = 0;
		for (int i = 0; i < column_count; i++) {
			lineIndex[i] = 0;
			column_height[i] = 0;
			pin_mark[i].put(lineIndex[i], column_height[i]); // 图片初始摆放的位置
			bottomIndex[i] = 0;
			for (int j = 0; j < waterfall_items.get(i).getChildCount(); j++) {
				waterfall_items.get(i).getChildAt(j).destroyDrawingCache();
			}
			waterfall_items.get(i).removeAllViews();
		}
		// Declared outside the loop, so a dish with a non-numeric size reuses the previous dish's
		// value; a non-numeric size on the first dish leaves it at 0.
		int hight = 0, width = 0;
		for (int i = 0; i < menuDataList.get(listIndex).getMenuList().length; i++) {
			if (Utils.isNum(menuDataList.get(listIndex).getMenuList()[i].getImageHeight())) {
				hight = Integer.parseInt(menuDataList.get(listIndex).getMenuList()[i].getImageHeight());
			}
			if (Utils.isNum(menuDataList.get(listIndex).getMenuList()[i].getImageWeigh())) {
				width = Integer.parseInt(menuDataList.get(listIndex).getMenuList()[i].getImageWeigh());
			}
			AddImage(menuDataList.get(listIndex).getMenuList()[i].getImageUrl(), item_width, width, hight, (int) Math.ceil((double) loaded_count / column_count), loaded_count);
			loaded_count++;
		}
	}

	/**
	 * Lays out one tile. The scale is w = item_width / width (1 when width is 0), so a 600x800
	 * image in a 300 px column gets w = 0.5 and a 400 px tall frame. The frame and the image view
	 * share the same layout params.
	 */
	private void AddImage(final String filePath, int item_width, int width, int height, int rowIndex, final int index) {
		double w = width > 0 ? (double) item_width / width : 1;
		final View view = activity.getLayoutInflater().inflate(R.layout.item_menufalllist, null);
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.menu_imgframe);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (height * w));
		relativeLayout.setLayoutParams(lp);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linayout);
		TextView title = (TextView) view.findViewById(R.id.title);
		ImageView add = (ImageView) view.findViewById(R.id.image_add);
		title.setText(menuDataList.get(listIndex).getMenuList()[index].getName());
		final String imgUrl = filePath;
		final FlowView item = new FlowView(activity, FragmentIndexActivity.bitmapHelper);
		item.setId(index);
		final FlowTag param = new FlowTag();
		param.setFlowId(index);
		param.setFilePath(imgUrl);
		param.setItemWidth(width);
		item.setFlowTag(param);
		item.setLayoutParams(lp);
		int imgw = (int) (width * w);
		int imgh = (int) (height * w);
		item.setMaxHeight(imgh);
		item.setAdjustViewBounds(true);
		// The column is picked before this tile's height is added; ties go to the lower index.
		final int columnIndex = GetMinValue(column_height);
		param.getFlowId();
		// Tapping a tile opens the detail pager for that dish.
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuId = menuDataList.get(listIndex).getMenuList()[index].getId();
				contentStr = menuDataList.get(listIndex).getMenuList()[index].getName();
				initMenuDetailPages();
			}
		});
		// Favourites tiles carry a remove icon: the tile leaves its column at once and delSuccese
		// handles the database and the empty check.
		if (listIndex == 0) {
			add.setImageResource(R.drawable.caidan_btn_qushoucang_on);
			add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					waterfall_items.get(columnIndex).removeView(view);
					activity.requestNetData(new MenuDelFNetHelper(NetHeaderHelper.getInstance(), menuDataList.get(listIndex).getMenuList()[index].getId(), activity, MenuFragment.this));
				}
			});
		} else {
			// Tiles in other categories add the dish to favourites, which requires a logged-in
			// user.
			add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (UserHelper.getInstance(activity).isLogin()) {
						activity.requestNetData(new MenuAddToFNetHelper(NetHeaderHelper.getInstance(), menuDataList.get(listIndex).getMenuList()[index].getId(), activity, MenuFragment.this));
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
						dialog.setTitle("温馨提示");
						dialog.setMessage("需要登录才能将美食加入“我的❤”，是否登录/注册？");
						dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.setNegativeButton("登录/注册", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								resumeTag = true;
								Intent intent = new Intent();
								intent.setClass(activity, PersonCenterActivity.class);
								intent.putExtra("login", "1");
								startActivityForResult(intent, 1001);
							}
						});
						dialog.show();
					}
				}
			});
		}

		// Raw image heights are summed, not scaled ones: heights 800, 600 and 500 go to columns 0,
		// 1 and 1, leaving the sums [800, 1100].
		column_height[columnIndex] += height;
		linearLayout.addView(item);
		waterfall_items.get(columnIndex).addView(view);
		lineIndex[columnIndex] += 1;
		// After n tiles in a column, key n maps to that column's height sum.
		pin_mark[columnIndex].put(lineIndex[columnIndex], column_height[columnIndex]);
		bottomIndex[columnIndex] = lineIndex[columnIndex];
		FragmentIndexActivity.bitmapHelper.display(item, imgUrl);
	}

	/**
	 * Returns the index of the smallest value, the first one on ties; an empty array returns 0.
	 */
	private int GetMinValue(int[] array) {
		int m = 0;
		int length = array.length;
		for (int i = 0; i < length; ++i) {
			if (array[i] < array[m]) {
				m = i;
			}
		}
		return m;
	}

	public void addSuccese(String id) {
		// Stores each dish of the current category with a matching id in the local database, the
		// store that guests' favourites and Utils.checkFMenuId read.
		for (MenuList m : menuDataList.get(listIndex).getMenuList()) {
			if (m.getId().equals(id)) {
				dbHelper.insertProduct(m); // 本地收藏，未登录时的“我的❤”与 Utils.checkFMenuId 读它
			}
		}
		Toast.makeText(activity, "已添加到“我的❤”！", 100).show();
		// favorite is the icon on the last bound detail page.
		if (favorite.getVisibility() == View.VISIBLE) {
			favorite.setImageResource(R.drawable.caidandatu_btn_shoucang_on);
		}
	}

	public void delSuccese(String id) {
		// Deletion is by id alone; the tile was already removed from its column when the remove
		// icon was tapped.
		MenuList m = new MenuList();
		m.setId(id);
		dbHelper.deleteProduct(m);
		noGridDateCheck();
		Toast.makeText(activity, "已从“我的❤”中删除！", 100).show();
	}

	/**
	 * The reply replaces the favourites list, entry 0, and the waterfall is rebuilt only while
	 * entry 0 is still selected. The request is sent only while entry 0 is selected.
	 */
	public void initFevorites(MyFevoritesBean date) {
		menuDataList.get(0).setMenuList(date.getMenuList());
		if (listIndex == 0) {
			// The rebuild reads the favourites list that was just replaced.
			AddItemToContainer();
			noGridDateCheck(); // 瀑布流无图片时，显示无数据提示
		}
	}

	/** 设置滚动接口 */
	LazyScrollView.OnScrollListener guangListener = new LazyScrollView.OnScrollListener() {

		public void onTop() {

		}

		// Records the measured height of the scroll view while a menu list exists for the current
		// category.
		public void onAutoScroll(int l, int t, int oldl, int oldt) {
			if (menuDataList.get(listIndex).getMenuList() != null) {
				scroll_height = gridView.getMeasuredHeight();
			}
		}

		public void up() {

		}

		public void onBottom() {

		}
	};

	/**
	 * Wraps an image URL in a page with a fixed viewport and the image at full width; the URL is
	 * HTML-escaped, so a&b becomes a&amp;b and a quote cannot end the src attribute, and a null
	 * URL gives an empty src.
	 */
	private String getImgHtml(String imgUrl) {
		String imgHtmlHead = "<!DOCTYPE html><html><head><meta charset='utf-8' /><meta name='viewport' content='width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no' /><title>img</title></head><body style='padding:0; margin:0;'><img src='";
		String imgHtmlEnd = "' style='width:100%;' /></body></html>";
		return imgHtmlHead + (imgUrl == null ? "" : TextUtils.htmlEncode(imgUrl)) + imgHtmlEnd;
	}

	/**
	 * Pages are the views list passed in, shared rather than copied, so its size changes as views
	 * is cleared or refilled.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		private ArrayList<View> viewses = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> views) {
			viewses = views;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(View container, int position, Object object) {
			// Skips positions beyond a list that has already shrunk.
			if (position < viewses.size()) {
				((ViewPager) container).removeView(viewses.get(position));
			}
		}

		public int getCount() {
			return viewses.size();
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewses.get(position));
			return viewses.get(position);
		}
	}

	@Override
	protected int initFragmentID() {
		// The same id is passed to activity.initPop for this fragment's pop indicator.
		return 1002;
	}

	@Override
	protected void process() {
		display = activity.getWindowManager().getDefaultDisplay();
		// Column width is the display width minus a 102 dp margin, split between the columns: 1080
		// px at density 3 gives (1080 - 306) / 2 = 387 px.
		item_width = (display.getWidth() - (int) (102 * mDisplayMetrics.density)) / column_count;
		menuIndexId = activity.getIntent().getStringExtra("menuIndexId");
		// Created here and read by initDate, so process has to run before the menu data arrives.
		dbHelper = new MyMenuDBHelper(activity);
		initLazyScrollView();
		initPop();
		if (webView != null) {
			webView.clearCache(false);
			webView.onResume(); // 重新刷新网页中正在播放的视频
		}
	}

	@Override
	public void onPageResume() {
		super.onPageResume();
		activity.initPop(1002);
		// With no data loaded, a reload is forced whatever resumeTag says; resumeTag starts true,
		// so the first resume always loads.
		if (menuDataList == null || menuDataList.size() <= 0) {
			resumeTag = true;
		}
		if (webView != null) {
			webView.onResume(); // 重新刷新网页中正在播放的视频
		}
		if (resumeTag) {
			resumeTag = false;
			activity.requestNetData(new MenuNetHelper(NetHeaderHelper.getInstance(), activity, MenuFragment.this));
		}
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	protected String getBIPageName() {
		return "美味菜单页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "MenuFragment.java";
	}
}
