/*
 * Shows the stores found for one keyword. process reads the city, keyword and coordinates from the
 * launching Intent, titles the page and issues a request through SearchStoreNetHelpter. initDate
 * then loads the returned stores into the list, or shows the no-record hint when there are none. A
 * non-empty result also adds the keyword to the "keywords" preference history that
 * SearchStoreActivity reads, and tapping a row opens StoreDetailActivity for that store.
 */
package com.ph;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ph.adapter.StoreListShowAdapter;
import com.ph.bean.SearchResultBean;
import com.ph.bean.SignStoreList;
import com.ph.common.Constant;
import com.ph.common.NetHeaderHelper;
import com.ph.common.PizzaHutBaseActivity;
import com.ph.nethelper.SearchStoreNetHelpter;

import java.util.ArrayList;

public class SearchResultActivity extends PizzaHutBaseActivity{
	
	private ListView list;
	private TextView noHintView;
	private TextView back;
	private TextView searchHint;
	private StoreListShowAdapter adapter;
	/**
	 * Backing list shared with the adapter, so a row position is also an index into this list.
	 */
	private ArrayList<SignStoreList> listdates = new ArrayList<>();
	/**
	 * Keyword history: key "last" holds the highest used index, and keys "0" through "last" each
	 * hold one keyword.
	 */
	private SharedPreferences KeywWords;
	
	public String city = "";
	public String keywords = "";
	public String mLongitude = "";
	public String mLatitude = "";
	@Override
	
	protected int initPageLayoutID() {
		return R.layout.activity_searchresult;
	}
	@Override
	
	protected void process(Bundle savedInstanceState) {
		KeywWords = getSharedPreferences("keywords", MODE_PRIVATE);
		Intent date = getIntent();
		city = date.getStringExtra("city");
		keywords = date.getStringExtra("keyword");
		mLongitude = date.getStringExtra("Lon");
		mLatitude = date.getStringExtra("Lat");
		// searchHint must already have been assigned by initPageView, otherwise this line throws a
		// NullPointerException.
		searchHint.setText("\""+keywords+"\"的搜索结果");
		requestNetData(new SearchStoreNetHelpter(NetHeaderHelper.getInstance(),this));
		
	}
	@Override
	
	protected void initPageView() {
		back = (TextView) findViewById(R.id.searchresult_back);
		list = (ListView) findViewById(R.id.searchresult_list);
		noHintView = (TextView) findViewById(R.id.searchresult_noRecordHint);
		noHintView.setVisibility(View.GONE);
		searchHint = (TextView) findViewById(R.id.searchresult_searchhint);
	}
	@Override
	
	protected void initPageViewListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			
			public void onClick(View arg0) {
				finish();
				return;
				
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// arg2 is the tapped row position, and it is valid here because the adapter is
				// built over listdates itself.
				intent.putExtra("storeId", listdates.get(arg2).getStoreId());
				intent.putExtra("latitude", Constant.lat);
				intent.putExtra("longitude", Constant.lon);
				intent.putExtra("type", "1");
				intent.putExtra("city", city);
				intent.putExtra("keyword",keywords);
				intent.setClass(SearchResultActivity.this, StoreDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	
	public void initDate(SearchResultBean dates) {
		// A null or zero-length store array hides the list, shows the hint and detaches the
		// adapter; the keyword is not saved in this case.
		if(dates.getStoreList()==null||dates.getStoreList().length<=0){
			list.setVisibility(View.GONE);
			noHintView.setVisibility(View.VISIBLE);
			list.setAdapter(null);
			return;
		}
		addKeyWord();
		noHintView.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		// Stores are appended and listdates is never cleared, so a second call adds to the earlier
		// rows; an existing adapter is refreshed rather than replaced.
		for(int i = 0;i < dates.getStoreList().length;i++){
			listdates.add(dates.getStoreList()[i]);
		}
		if(adapter==null){
			adapter = new StoreListShowAdapter(listdates, this);
			list.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}		
	}
	
	@Override
	
	protected void onStop() {
		super.onStop();
	}

	@Override
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Saves keywords only if no slot from "0" to "last" already equals it. Example: with last=2
	 * and keys "0","1","2", a new word goes to key "3" and last becomes 3. With no history
	 * (last=-1), the word goes to key "0" and last becomes 0.
	 */
	public void addKeyWord() {
		boolean isHave = false ;
		int indexnum = KeywWords.getInt("last", -1);
		if (indexnum != -1) {
			for (int i = 0; i <= indexnum; i++) {
				// A missing index key reads as "" and never equals a non-empty keyword.
				if (KeywWords.getString(i + "", "").equals(keywords)) {
					isHave = true;
				}
			}
			if (isHave == false) {
				indexnum = KeywWords.getInt("last", -1) + 1;
				// The counter and the keyword are written in two separate commits, counter first.
				KeywWords.edit().putInt("last", indexnum).commit();
				KeywWords.edit().putString(indexnum + "", keywords).commit();
			}
		} else {
			indexnum = 0;
			KeywWords.edit().putInt("last", indexnum).commit();
			KeywWords.edit().putString(indexnum + "", keywords).commit();
		}
	}

	@Override
	
	protected String getBIPageName() {
		return "店铺搜索结果页面";
	}
	@Override
	
	protected String getBIPageClassName() {
		return "SearchResultActivity.java";
	}
}
