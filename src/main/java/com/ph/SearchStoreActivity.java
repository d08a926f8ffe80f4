/*
 * Store search entry page. It shows the saved keyword history, takes a keyword that is typed or
 * tapped from the history, and opens SearchResultActivity with the keyword and city. History comes
 * from the "keywords" preferences in the "last" and index-key layout that
 * SearchResultActivity.addKeyWord writes. onResume rebuilds the list each time the page comes back
 * to the front, so newly saved keywords appear. The city label can be changed through
 * CityChooseActivity, whose result updates City and Constant.CityName.
 */
package com.ph;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ph.adapter.SearchCityListAdapter;
import com.ph.common.Constant;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.common.Utils;

import java.util.ArrayList;

/**
 * 搜索店铺页面
 * 
 */
public class SearchStoreActivity extends PizzaHutBaseActivity implements View.OnClickListener{
	/**
	 * Preference file name; it must match the name SearchResultActivity uses for its history.
	 */
	public final static String KEYWORDS = "keywords";
	public final static String INDEX = "index";
	private TextView mCity, mSearchBtn,mSearchHint;
	private TextView mBack;
	private LinearLayout mChoose;
	private EditText mSearchWords;
	private ListView mSearchList;
	private SearchCityListAdapter adapter;

	public String Lat = "";
	public String Lon = "";
	public String City = "";
	public String KeyWords = "";
	private SharedPreferences keywords;
	/**
	 * Highest history index read from "last", or -1 when there is no history.
	 */
	private int indexnum;
	private ArrayList<String> listdate;
	
	@Override
	
	protected void process(Bundle savedInstanceState) {
		listdate = new ArrayList<String>();
		City = getIntent().getStringExtra("city");
		// A missing or empty "city" extra falls back to a default name in City, and the label
		// keeps its layout text.
		if(City!=null&&!City.equals("")){
		mCity.setText(City);
			
		}else{
			City="上海";
		}
		
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before initListView appends, otherwise every resume would add the whole history
		// again.
		listdate.clear();
		keywords= getSharedPreferences(KEYWORDS, MODE_PRIVATE);
		indexnum = keywords.getInt("last", -1);	
		initListView();

	}
	
	@Override
	
	protected int initPageLayoutID() {
		return R.layout.activity_searchstore;
	}
	
	@Override
	protected void initPageView() {
		mSearchWords = (EditText) findViewById(R.id.searchstore_edit);
		mSearchHint = (TextView) findViewById(R.id.searchstore_searchhint);
		mCity = (TextView) findViewById(R.id.searchstore_cityname);
		mBack = (TextView) findViewById(R.id.searchstore_back);
		mSearchList = (ListView) findViewById(R.id.searchstore_list);
		mSearchBtn = (TextView) findViewById(R.id.searchstore_searchbtn);
		mChoose = (LinearLayout) findViewById(R.id.searchstore_topll);
	}

	@Override
	protected void initPageViewListener() {
		mSearchBtn.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mChoose.setOnClickListener(this);
		mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A tapped history row runs the search again with its stored word.
				doSearch(listdate.get(arg2));
			}
		});
	}

	@Override
	public void onClick(View v) {
		int which = v.getId();
		switch (which) {
		case R.id.searchstore_back:
			Utils.hideKeybord(SearchStoreActivity.this);
			finish();
			break;
		case R.id.searchstore_topll:
			chooseCity();
			break;
		case R.id.searchstore_searchbtn:
			String keyword = mSearchWords.getText().toString();
			doSearch(keyword);
			
			
			break;
		}
	}
	private void doSearch(String keyword){
		// A null or empty keyword only shows an alert and does not navigate; whitespace-only text
		// passes this check.
		if( keyword!=null && !keyword.equals("")){
			String isHad = "false";
			mSearchHint.setVisibility(View.VISIBLE);
			mSearchHint.setText("搜索记录");
			for(int i =0;i<listdate.size();i++){
				if(keyword.equals(listdate.get(i))){
					isHad = "true";
					break;
				}
			}
			Intent intent = new Intent();
			intent.setClass(SearchStoreActivity.this, SearchResultActivity.class);
			intent.putExtra("keyword", keyword);
			intent.putExtra("city", City);
			intent.putExtra("lat", Lat);
			intent.putExtra("lon", Lon);
			startActivity(intent);
			Utils.hideKeybord(SearchStoreActivity.this);
		}else{
			showSimpleAlertDialog("请输入门店名称或地址");
		}
	}
	
	private void chooseCity() {
		Utils.hideKeybord(SearchStoreActivity.this);
		// The label's current text is published to Constant.CityName before the chooser opens.
		Constant.CityName = mCity.getText().toString();
		Intent intent = new Intent();
		intent.setClass(this, CityChooseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Request code 1001 is the one onActivityResult checks for.
		startActivityForResult(intent, 1001);
	}
	
	private void  initListView(){
		// Reads keys "0" through "last" in order. For example, last=1 gives two rows, and a
		// missing key adds "" as a row.
		indexnum=keywords.getInt("last", -1);
		if(indexnum!=-1){
			mSearchHint.setVisibility(View.VISIBLE);
			for(int i=0;i<=indexnum;i++){
				
				
					listdate.add(keywords.getString(i+"", ""));
					
				
			}
			mSearchHint.setText("搜索记录");
			// The adapter is created once over listdate; later calls only notify it, because the
			// same list object is changed in place.
			if(adapter==null){			
				adapter = new SearchCityListAdapter(listdate,this);
				mSearchList.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();

			}
			
					
		}else{
			// With no history the hint is hidden, and the list stays empty but still gets its
			// adapter.
			mSearchHint.setVisibility(View.GONE);
			
			if(adapter==null){			
				adapter = new SearchCityListAdapter(listdate,this);
				mSearchList.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();

			}
			
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on request 1001 with a non-null "city" extra; resultCode is not checked.
		if (requestCode == 1001 && data != null && data.getStringExtra("city") != null) {
			Constant.CityName = data.getStringExtra("city");
			mCity.setText(Constant.CityName);
			City = Constant.CityName;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	
	protected String getBIPageName() {
		return "店铺搜索页面";
	}
	@Override
	
	protected String getBIPageClassName() {
		return "SearchStoreActivity.java";
	}
}
