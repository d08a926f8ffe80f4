/*
 * Requests a page of nearby stores for LocalFragment. The request uses the position in
 * Constant.lat and Constant.lon plus the fragment's city, type and paging fields. Like the cookie
 * dialog helper, it keeps the bean from getModel in the model field and reads that field in
 * requestSuccess, so getModel must run first for the same request. Result "0" passes the bean to
 * fragment.initDate, and other results show the server message in an alert. Both constructors
 * clear the static SAMULATION flag.
 */
package com.ph.fragment.nethelper;

import com.ph.FragmentIndexActivity;
import com.ph.R;
import com.ph.bean.SignActivityBean;
import com.ph.common.Constant;
import com.ph.common.PizzaHutNetHelper;
import com.ph.fragment.LocalFragment;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class LocalStoreListNetHelper extends PizzaHutNetHelper {
    private LocalFragment fragment;
    /**
     * Package-private, unlike fragment. model is filled each time getModel is called.
     */
    FragmentIndexActivity activity;
    SignActivityBean model;

    /**
     * Reported through isShowDialog. The four-argument constructor can set it to false.
     */
    private boolean isShow = true;
    public LocalStoreListNetHelper(HeaderInterface header,
            FragmentIndexActivity activity, LocalFragment fragment) {
        super(header, activity);
        this.activity = activity;
        AbsInitApplication.SAMULATION = false;
        this.fragment=fragment;
    }
    public LocalStoreListNetHelper(HeaderInterface header,
        FragmentIndexActivity activity, LocalFragment fragment, boolean isShow) {
        super(header, activity);
        this.activity = activity;
        this.isShow = isShow;
        AbsInitApplication.SAMULATION = false;
        this.fragment=fragment;
    }

    @Override
    public HashMap<String, String> initParameter() {
        // All six values are read when the base calls initParameter, not at construction. Changing
        // fragment.page between requests therefore changes the page that is sent.
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("latitude", Constant.lat);
        hashmap.put("longitude", Constant.lon);
        hashmap.put("city", fragment.cityName);
        hashmap.put("type", fragment.type);
        hashmap.put("pageNo", fragment.page);
        hashmap.put("pageSize", fragment.pageSize);
        return hashmap;
    }

    @Override
    public Object initParser() {
        return null;
    }

    @Override
    public String initServerUrl() {
        return activity.getString(R.string.LocalStoreList_url);
    }

    @Override
    public void requestSuccess(Object arg0) {
        // The split is on the result text "0"; anything else shows the server message through the
        // activity.
        if (model.getResult().equals("0")) {
            fragment.initDate(model);
        }else{
            activity.showSimpleAlertDialog(model.getMessage());
        }
    }

    @Override
    public Object getModel() {
         model = new SignActivityBean();
        return model;
    }

    @Override
    public boolean isShowDialog() {
        return isShow;
    }

    @Override
    public String simulationData() {
        // Returns the fixed file name "SignActivityDate.json" to the base's simulationData hook.
        String fileaName = "SignActivityDate.json";
        return fileaName;
    }

    @Override
    public void requestNetDataFail(ErrorInfo errorInfo) {
        // Only report the failure when nothing is shown yet
        if(!fragment.hasDate){
            super.requestNetDataFail(errorInfo);
        }
    }

}
