/*
 * Shows a restaurant's activity list in a pull-to-refresh list and passes a tapped entry to the
 * web layer. initData reads restId from the hosting activity's intent and asks the RestController
 * for the list. The controller is built with this fragment as its callback, so the reply comes
 * back through onGetRestActList. That method flattens each entry into a string map, and
 * setRestActivity binds the maps to a new adapter. A tap runs a JavaScript call, then switches
 * back to CordovaApp.
 */
package com.ph.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ph.CordovaApp;
import com.ph.R;
import com.ph.controller.rest.RestController;
import com.ph.controller.rest.RestControllerCallback;
import com.ph.controller.rest.RestControllerInterface;
import com.ph.ui.adapter.RestActAdapter;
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

public class ActListFragment extends Fragment implements
        RestControllerCallback, Handler.Callback {
    private View view;
    private XListView lv_act;
    private RestControllerInterface rController;
    private String restId = "";
    private Bundle bundle;
    private Handler handler;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rController = new RestController(this);
        // The handler's callback is this fragment, whose handleMessage returns false, so the
        // handler serves only to delay the switch back to CordovaApp.
        handler = new Handler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_actlist, null);
        initView();
        return view;
    }

    private void initView() {
        lv_act = (XListView) view.findViewById(R.id.list_act);
        // Only pull-to-refresh is enabled, which is why onLoadMore is left empty. A refresh
        // repeats the whole request.
        lv_act.setPullLoadEnable(false);
        lv_act.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        initData();
    }

    private void initData() {
        // Extras are read again on every call, so a refresh uses the current intent. Without
        // extras, restId keeps its last value.
        bundle = getActivity().getIntent().getExtras();
        if (bundle != null)
            restId = bundle.getString("restId");
        rController.getRestActList(restId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onGetRestInfoResult(JSONObject result) {
    }

    @Override
    public void onGetAppVersionResult(JSONObject result) {
    }

    @Override
    public void onGetRestSignList(JSONObject result) {
    }

    @Override
    public void onGetRestActList(JSONObject result) {
        // The refresh indicator is stopped before any checks, so a null reply still stops it.
        lv_act.stopRefresh();
        if (result == null)
            return;
        // Without an activity key the shown list stays as it was. A JSONException part way through
        // the loop has the same effect, because the adapter is set only after the loop finishes.
        if (result.has("activity")) {
            try {
                JSONArray array = result.getJSONArray("activity");
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (int i = 0; i < array.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject job = (JSONObject) array.opt(i);
                    Iterator<?> keys = job.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        map.put(key, job.getString(key));
                    }
                    list.add(map);
                }
                setRestActivity(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setRestActivity(final List<Map<String, String>> list) {
        lv_act.setAdapter(new RestActAdapter(list, getActivity()));
        lv_act.setRefreshTime(DateUtil.getCurrentTime("hh:mm:ss"));
        lv_act.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                    long arg3) {
                // Positions 1 and up are shifted down by one to index the list, so position 1
                // reads entry 0; position 0 also reads entry 0.
                if (pos >= 1) {
                    pos -= 1;
                }
                String storeId = restId;
                String activityid = list.get(pos).get("activityid");
                // With restId 42 and activityid abc, this builds
                // goActivityDetail(42,"abc",{'needBackSign':'YES'}) and hands it to
                // CordovaApp.CAPP.loadCustUrl. After 500 ms, CordovaApp is reordered to the front
                // and this activity is finished.
                CordovaApp.CAPP.loadCustUrl("javascript:" + "goActivityDetail("
                        + toJsArg(storeId) + "," + toJsArg(activityid)
                        + ",{'needBackSign':'YES'})");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(),
                                CordovaApp.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }, 500);
            }
        });
    }

    /**
     * Turns a value into a JavaScript literal. null becomes the bare word null, and an all-digit
     * string such as 42 stays unquoted. Anything else goes through JSONObject.quote, so abc
     * becomes "abc" with special characters escaped.
     */
    private static String toJsArg(String value) {
        if (value == null)
            return "null";
        if (TextUtils.isDigitsOnly(value))
            return value;
        return JSONObject.quote(value);
    }
}
