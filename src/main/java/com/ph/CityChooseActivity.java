/*
 * Shows a region picker. process reads the launch extras and screen width, then requests the city
 * list over the network. initDates copies the returned cities into a static list and starts a
 * worker thread that groups them by letter, then posts back through a Handler to build the rows
 * inside R.id.text_cities. While building, the rows add a running pixel estimate to the static
 * count and record each letter's value in the static map, which the A–Z side bar's touch handler
 * uses as a scroll target. A selectable row finishes with result 1001 and its name in the "city"
 * extra; leaving without choosing finishes with 1002.
 */
package com.ph;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ph.bean.CityData;
import com.ph.bean.CitysBean;
import com.ph.common.Constant;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.nethelper.CityListNetHelper;
import com.yek.android.tools.GetPhoneState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;


public class CityChooseActivity extends PizzaHutBaseActivity {

	private TextView back, title;

	/**
	 * Bar letters in order; a touch on the bar at slot n looks up num[n] as the key into map.
	 */
	String[] num = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };

	/**
	 * Screen width set in process, falling back to 480 when GetPhoneState returns nothing; it
	 * picks which fixed row heights are added to count.
	 */
	static int phoneSize = 480;

	/**
	 * Running y estimate in pixels of the list built so far; process resets it to 0 before each
	 * load.
	 */
	static int count = 0;
	/**
	 * Letter key to the count value reached just after that letter's header row, used as the
	 * scroll target for that letter.
	 */
	static Map<String, Integer> map = new HashMap<String, Integer>();
	/**
	 * Set from the "type" extra; "1" makes back navigation report Constant.CityName, any other
	 * value Constant.HomeCityName.
	 */
	private static String type = "1";

	/**
	 * Cities from the last response, shared with the worker thread and checked by the bar's touch
	 * handler, so the bar does nothing before data arrives.
	 */
	private static List<CityData> citys;
	
	/**
	 * From the "dateTag" extra, default "1"; when not "1", the located-area row carries an
	 * unavailable note and tapping it only shows a dialog.
	 */
	static String dateTag = "1";

	/**
	 * Pixel height of one letter slot on the bar, set in process from the bar bitmap's height over
	 * 26.
	 */
	private float split;
	private ImageView bar;
	private TextView cityHint;
	private ScrollView scrollView;
	private Integer index;

	@Override
	protected int initPageLayoutID() {

		return R.layout.activity_citychoose;
	}

	public class Cities {
		private List<CityData> cities = new ArrayList<CityData>();

		public Cities() {

		}

		public List<CityData> getCities() {
			return cities;
		}

		public void setCities(List<CityData> cities) {
			this.cities = cities;
		}
	}

	/**
	 * Click handler for the located-area row when dateTag isn't "1". It stores the name in
	 * Constant.ChooseCityName first, then either returns it with result 1001 or, for any other
	 * dateTag, keeps the activity open and shows a notice that the area has no restaurant and
	 * another must be chosen.
	 */
	public static class CurrentCityClickListener implements View.OnClickListener {

		Activity activity;

		String city = "";

		public CurrentCityClickListener(String city, Activity activity) {
			this.city = city;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Constant.ChooseCityName = city;
			if (dateTag.equals("1")) {
				Intent in = new Intent();
				in.putExtra("city", city);
				activity.setResult(1001, in);
				activity.finish();
			} else {
				AlertDialog.Builder adb = new AlertDialog.Builder(activity);
				adb.setTitle("温馨提示：");
				adb.setMessage("抱歉该区域暂无必胜客欢乐餐厅，请选择其他区域");
				adb.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				adb.show();
			}
		}
	}

	/**
	 * Used for the located-area row when dateTag is "1": stores the name and returns it to the
	 * caller with result 1001.
	 */
	public static class CityClickListener implements View.OnClickListener {

		Activity activity;

		String city = "";

		public CityClickListener(String city, Activity activity) {
			this.city = city;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Constant.ChooseCityName = city;
			Intent in = new Intent();
			in.putExtra("city", city);
			activity.setResult(1001, in);
			activity.finish();
		}
	}

	/**
	 * System back returns result 1002 with the stored name for the current type, even when that
	 * name is null or empty, unlike the header back button.
	 */
	@Override
	public void onBackPressed() {
		Intent in = new Intent();
		if (type.equals("1")) {
			in.putExtra("city", Constant.CityName);
		} else {
			in.putExtra("city", Constant.HomeCityName);
		}
		setResult(1002, in);
		finish();
	}

	private void initHeadView() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.leftBtn);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent();
				// The header back button refuses to leave while the name for the current type is
				// null or empty, so the caller gets a non-empty name with 1002 from this path.
				if (type.equals("1")
						&& (Constant.CityName == null || Constant.CityName
								.equals(""))) {
					showSimpleAlertDialog("您还未选择区域");
				} else if (!type.equals("1")
						&& (Constant.HomeCityName == null || Constant.HomeCityName
								.equals(""))) {
					showSimpleAlertDialog("您还未选择区域");
				} else {
					if (type.equals("1")) {
						in.putExtra("city", Constant.CityName);
					} else {
						in.putExtra("city", Constant.HomeCityName);
					}
					setResult(1002, in);
					finish();
				}
			}
		});
		title.setText("选择区域");
		back.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);

	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void initPageView() {
		initHeadView();
		bar = (ImageView) findViewById(R.id.chooseCity_bar);
		cityHint = (TextView) findViewById(R.id.chooseCity_hint);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Consumes every touch by returning true; it reacts only once citys holds at least one
		// entry.
		bar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (citys != null && citys.size() > 0) {


					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						float y = event.getY();
						// Maps the finger's y to a letter slot: with split 20, y = 65 gives 65 /
						// 20 = 3.25, cast to 3, letter "D"; slots outside 0..25 are ignored.
						int number = (int) (y / split);

						if (number >= 0 && number < 26) {
							String code = num[number];

							cityHint.setText(code);
							cityHint.setVisibility(View.VISIBLE);

							// Letters without cities have no map entry, so the hint still shows
							// but the list doesn't scroll.
							index = map.get(code);
							if (index != null) {
								scrollView.scrollTo(0, index);
							}
						}

						break;
						
					// Lifting the finger clears and hides the hint; the scroll position stays
					// where the last move left it.
					case MotionEvent.ACTION_UP:
						cityHint.setText("");
						cityHint.setVisibility(View.GONE);
						
						break;

					}

				}
				return true;
			}
		});

	}

	@Override
	protected String getBIPageName() {
		return "选择城市页面";
	}

	@Override
	protected String getBIPageClassName() {
		return "CityChooseActivity.java";
	}

	@Override
	protected void process(Bundle bundle) {
		// These fields are static and outlive the activity instance, so count and both flags are
		// reset before the new extras are read.
		count = 0;
		type = "1";
		dateTag = "1";
		type = getIntent().getStringExtra("type");
		if (type == null || type.equals("")) {
			type = "1";
		}
		dateTag = getIntent().getStringExtra("dateTag");
		if (dateTag == null || dateTag.equals("")) {
			dateTag = "1";
		}
		if (GetPhoneState.getScreenSize(CityChooseActivity.this) != null
				&& GetPhoneState.getScreenSize(CityChooseActivity.this).length > 0) {
			phoneSize = GetPhoneState.getScreenSize(CityChooseActivity.this)[0];
		}

		Bitmap azBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.zimubar);

		// getHeight() / 26 is integer division before widening, so a 530-pixel bar gives split
		// 20.0; touches in its bottom 10 pixels then give slot 26 and are ignored.
		split = azBitmap.getHeight() / 26;

		requestNetData(new CityListNetHelper(NetHeaderHelper.getInstance(),
				this));
	}

	/**
	 * Called with the city-list response: replaces citys with the array's entries in order, and
	 * starts the worker only when there is at least one, so an empty or null array leaves the list
	 * unbuilt and the bar inactive. The Handler is created here, so the row building is posted to
	 * the looper of the thread calling this method.
	 */
	public void initDates(CitysBean date) {
		citys = new ArrayList<CityData>();
		if (date.getCityData() != null && date.getCityData().length > 0) {
			for (int i = 0; i < date.getCityData().length; i++) {
				citys.add(date.getCityData()[i]);
			}
			Handler handler = new Handler();
			Thread th = new Thread(GetCitiesRunnable.getInstance(this, handler));
			th.start();
		}

	}

	/**
	 * One shared instance: getInstance reuses it and overwrites its activity and handler on every
	 * call, so a run uses whatever was set last.
	 */
	static class GetCitiesRunnable implements Runnable {
		private static GetCitiesRunnable runnable;

		Activity activity;

		private Handler handler;

		private GetCitiesRunnable() {
		}

		public static Runnable getInstance(Activity activity, Handler handler) {
			if (runnable == null) {
				runnable = new GetCitiesRunnable();
			}
			runnable.activity = activity;
			runnable.handler = handler;
			return runnable;
		}

		@Override
		public void run() {
			try {
				// Grouping runs on the worker thread; creating and adding views is posted back
				// through handler.
				final Map<String, List<CityData>> cities = getGroupCities(citys);
				final Activity paramActivity = this.activity;

				handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							// Current-area rows are added first so their heights are in count
							// before any letter offset is recorded.
							prepareCurrentCity(paramActivity);
							prepareCities(cities, paramActivity);
						} catch (Exception e) {

						}
					}

					private void prepareCities(
							Map<String, List<CityData>> cities,
							Activity paramActivity) {

						// Keys arrive in TreeMap order, so letters are laid out alphabetically. At
						// phoneSize 480 with a located city, prepareCurrentCity leaves count at 63
						// + 65 = 128; letter A adds 45 for 173, stored as A's offset; three A
						// cities add 3 × 70 for 383; B then adds 45 and stores 428.
						for (String key : cities.keySet()) {
							// Letter header height by width: 51 from 640, 45 from 480, 36 from
							// 320, and 45 below 320.
							if (phoneSize >= 640) {
								count = count + 51;
							} else if (phoneSize >= 480) {
								count = count + 45;
							} else if (phoneSize >= 320) {
								count = count + 36;
							} else {
								count = count + 45;
							}
							map.put(key, count);
							LinearLayout layout = (LinearLayout) activity
									.findViewById(R.id.text_cities);
							TextView letter = new TextView(paramActivity);
							letter.setText(key);
							letter.setPadding(15, 5, 0, 5);
							letter.setGravity(Gravity.CENTER_VERTICAL);
							letter.setBackgroundResource(R.drawable.ba_title);
							letter.setTextColor(Color.WHITE);
							letter.setTextSize(14);
							layout.addView(letter);

							prepareGroupCities(activity, layout, cities, key,
									letter);

						}

					}

					private void prepareGroupCities(Activity activity,
							LinearLayout layout,
							Map<String, List<CityData>> cities, String key,
							TextView letter) {
						// Each city row plus its divider image adds one height, 79, 70, 59 or 68
						// by the same width bands.
						for (CityData city : cities.get(key)) {
							if (phoneSize >= 640) {
								count = count + 79;
							} else if (phoneSize >= 480) {
								count = count + 70;
							} else if (phoneSize >= 320) {
								count = count + 59;
							} else {
								count = count + 68;
							}
							TextView letterCity = new TextView(activity);

							letterCity.setOnClickListener(new EnsureCityOnclick(
									city, activity));
							letterCity.setText(city.getName());
							letterCity.setPadding(20, 20, 0, 20);
							letterCity.setTextSize(14);
							letterCity.setTextColor(Color.BLACK);
							letterCity.setBackgroundColor(Color.WHITE);
							layout.addView(letterCity);

							ImageView image = new ImageView(activity);
							image.setBackgroundDrawable(activity.getResources()
									.getDrawable(R.drawable.table_line));
							layout.addView(image);
						}

					}

					private void prepareCurrentCity(Activity activity) {

						// 63 covers the current-selection header and row, which are always added;
						// 65 more is added only when a located area exists.
						count = count + 63;
						LinearLayout layout = (LinearLayout) activity
								.findViewById(R.id.text_cities);
						TextView currentChooseCityTitle = new TextView(activity);
						currentChooseCityTitle
								.setBackgroundResource(R.drawable.ba_title);
						currentChooseCityTitle.setTextSize(14);
						currentChooseCityTitle.setPadding(15, 5, 0, 5);
						currentChooseCityTitle.setText("当前选中区域");
						currentChooseCityTitle.setTextColor(Color.WHITE);
						layout.addView(currentChooseCityTitle);

						TextView currentChooseCity = new TextView(activity);
						// The current-selection row is display only: it shows the chosen name, the
						// not-chosen text, or, when dateTag isn't "1", the location-unavailable
						// text.
						if (dateTag.equals("1")) {
							if (Constant.ChooseCityName != null
									&& !Constant.ChooseCityName.equals("")) {
								currentChooseCity
										.setText(Constant.ChooseCityName);
								currentChooseCity.setOnClickListener(null);
							} else {
								currentChooseCity.setText("未选择");
								currentChooseCity.setOnClickListener(null);
							}

						} else {
							currentChooseCity.setText("当前位置无法获取");
							currentChooseCity.setOnClickListener(null);
						}
						currentChooseCity.setTextColor(Color.BLACK);
						currentChooseCity.setBackgroundColor(Color.WHITE);
						currentChooseCity.setTextSize(14);
						currentChooseCity.setPadding(20, 20, 0, 20);
						layout.addView(currentChooseCity);

						// The located-area section appears only for a non-empty
						// Constant.CurrentCity.
						if (Constant.CurrentCity != null
								&& !Constant.CurrentCity.equals("")) {
							count = count + 65;
							TextView currentCityTitle = new TextView(activity);
							currentCityTitle
									.setBackgroundResource(R.drawable.ba_title);
							currentCityTitle.setTextSize(14);
							currentCityTitle.setPadding(15, 5, 0, 5);
							currentCityTitle.setText("定位区域");
							currentCityTitle.setTextColor(Color.WHITE);
							layout.addView(currentCityTitle);

							TextView currentCity = new TextView(activity);
							if (dateTag.equals("1")) {
								currentCity.setText(Constant.CurrentCity);
								currentCity
										.setOnClickListener(new CityClickListener(
												Constant.CurrentCity, activity));
							} else {
								currentCity
										.setText(Constant.CurrentCity
												+ "(抱歉该区域暂无必胜客欢乐餐厅)");
								currentCity
										.setOnClickListener(new CurrentCityClickListener(
												Constant.CurrentCity, activity));
							}
							currentCity.setTextColor(Color.BLACK);
							currentCity.setBackgroundColor(Color.WHITE);
							currentCity.setTextSize(14);
							currentCity.setPadding(20, 20, 0, 20);
							layout.addView(currentCity);
						}

					}

				});

			} catch (Exception e) {
			}

		}

	}

	/**
	 * Linear search of num: returns the slot of code, or -1 when code is null or not one of the 26
	 * uppercase letters.
	 */
	public int indexof(String code){
		for (int i = 0; i < num.length; i++) {
			if (num[i].equals(code)) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Row click handler for listed cities: records city.getName() in Constant.ChooseCityName and
	 * finishes with result 1001 and that name.
	 */
	static class EnsureCityOnclick implements View.OnClickListener {

		private CityData city;

		private Activity activity;

		public EnsureCityOnclick(CityData city, Activity activity) {
			this.city = city;
			this.activity = activity;
		}

		@Override
		public void onClick(View arg0) {
			Constant.ChooseCityName = city.getName();
			Intent in = new Intent();
			in.putExtra("city", city.getName());
			activity.setResult(1001, in);
			activity.finish();
		}

	}

	/**
	 * Groups cities by getLetter() into a TreeMap ordered by CustomerCompare; each group keeps the
	 * input order, and a repeated letter appends to its existing list. A null letter makes the
	 * comparator throw on insertion.
	 */
	public static Map<String, List<CityData>> getGroupCities(List<CityData> citys) {
		Map<String, List<CityData>> citiesGroupByLetter = new TreeMap<String, List<CityData>>(
				new CustomerCompare());

		for (CityData city : citys) {
			List<CityData> group = citiesGroupByLetter.get(city.getLetter());
			if (group == null) {
				group = new ArrayList<CityData>();
				citiesGroupByLetter.put(city.getLetter(), group);
			}
			group.add(city);
		}
		return citiesGroupByLetter;
	}

	/**
	 * Returns 0 for every index.
	 */
	private int getYByIndex(int index) {
		return 0;
	}

	/**
	 * Plain String.compareTo order, so uppercase letters sort A to Z; keys compare by UTF-16 code
	 * units, which puts "a" after "Z".
	 */
	public static class CustomerCompare implements Comparator<String> {

		@Override
		public int compare(String ob1, String ob2) {
			return ob1.compareTo(ob2);

		}
	}

}
