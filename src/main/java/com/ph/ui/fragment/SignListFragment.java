/*
 * Shows a restaurant's sign list page by page in a pull-to-refresh list. A refresh resets the page
 * counter to 1 and clears the accumulated list before requesting page 1, while pulling up requests
 * the next page. Replies come back through onGetRestSignList, which parses signData.signList into
 * string maps. It passes them to setRestSign, which appends them and advances the page counter.
 */
package com.ph.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ph.R;
import com.ph.controller.rest.RestController;
import com.ph.controller.rest.RestControllerCallback;
import com.ph.controller.rest.RestControllerInterface;
import com.ph.ui.adapter.RestSignAdapter;
import com.ph.util.DateUtil;
import com.ph.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignListFragment extends Fragment implements RestControllerCallback, Handler.Callback, XListView.IXListViewListener{
	private View view;
	private XListView lv_sign;
	private RestControllerInterface rController;
    /**
     * Holds every page received since the last refresh. The adapter is given this whole list for
     * every page after the first.
     */
    private List<Map<String, String>> signList = new ArrayList<Map<String,String>>();
    private String restId = "";
    private Bundle bundle;
    private RestSignAdapter restSignAdapter;
    /**
     * Set when a next-page request goes out and cleared only after a page is parsed in
     * setRestSign, so repeated pull-ups send at most one request at a time.
     */
    private boolean isLoading = false;
    private int signPageNo = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rController = new RestController(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_signlist, null);
		initView();
		return view;
	}
	private void initView() {
		lv_sign = (XListView) view.findViewById(R.id.list_sign);
		lv_sign.setXListViewListener(this);
		lv_sign.setPullLoadEnable(true);
		initData();
	}
	private void initData() {
		bundle = getActivity().getIntent().getExtras();
		if(bundle != null)
			restId = bundle.getString("restId");
		signPageNo = 1;
		signList.clear();
		rController.getRestSignList(restId, signPageNo + "");
	}
	@Override
	public void onGetRestInfoResult(JSONObject result) {
	}
	@Override
	public void onGetAppVersionResult(JSONObject result) {
	}
	
	@Override
	public void onGetRestSignList(JSONObject result) {
		// Both indicators are stopped before any checks, so a null or incomplete reply does not
		// leave them running.
		lv_sign.stopRefresh();
		lv_sign.stopLoadMore();
    	if(result == null)
    		return;
    	if(result.has("signData")){
        	try {    		
        		JSONArray signArray = result.getJSONObject("signData").getJSONArray("signList");
        		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
                for (int i = 0; i < signArray.length(); i++) {
                	Map<String, String> map = new HashMap<String, String>();
                	JSONObject job = (JSONObject) signArray.opt(i);
                	Iterator<?> keys = job.keys();
                	while(keys.hasNext()){
                		String key = (String) keys.next(); 
                		map.put(key, job.getString(key));
                	}
                	list.add(map);
                }
                setRestSign(list);
			} catch (JSONException e) {
				e.printStackTrace();
			}	
        }    	
		
	}
    private void setRestSign(List<Map<String, String>> list) {
    	signList.addAll(list);
    	// For page 1, or when no adapter exists yet, a fresh adapter is built over just this page.
    	// Later pages reuse the adapter with the whole accumulated list. Example: after a refresh,
    	// page 1 gets a new adapter and the counter becomes 2. The next pull-up fetches page 2,
    	// which is appended, and the counter becomes 3.
    	if(restSignAdapter != null && signPageNo != 1){
    		restSignAdapter.setData(signList);
    		restSignAdapter.notifyDataSetChanged();
    	}else{
    		restSignAdapter = new RestSignAdapter(list, getActivity());
    		lv_sign.setAdapter(restSignAdapter);
    	}
        	
        lv_sign.setRefreshTime(DateUtil.getCurrentTime("hh:mm:ss"));
        signPageNo ++;
        isLoading = false;
	}
	@Override
	public void onGetRestActList(JSONObject result) {
	}
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	@Override
	public void onRefresh() {
		initData();
	}
	@Override
	public void onLoadMore() {
		if(!isLoading){
			rController.getRestSignList(restId, signPageNo + "");
			isLoading = true;
		}
	}
}
