/*
 * Loads the home screen data for Constant.HomeCityName and passes it to NewsFragment. Constructing
 * it clears the static SAMULATION flag shared through AbsInitApplication. On result "0" the bean
 * goes to fragment.initDate, and any other result shows the server message through the activity's
 * alert. Network errors reach the base handler only while the fragment has no data yet, so a
 * failed reload leaves the current content on screen.
 */
package com.ph.fragment.nethelper;

import com.ph.FragmentIndexActivity;
import com.ph.R;
import com.ph.bean.HomeBean;
import com.ph.common.Constant;
import com.ph.fragment.NewsFragment;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.ConnectNetHelper;
import com.yek.android.net.ErrorInfo;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class HomeNetHelper extends ConnectNetHelper {
    private FragmentIndexActivity activity;
    private NewsFragment fragment;

    public HomeNetHelper(HeaderInterface header,
                                    FragmentIndexActivity activity, NewsFragment fragment) {
        super(header, activity);
        this.activity = activity;
        this.fragment = fragment;
        // The field is static and app-wide, so every construction resets it to false for all code
        // that reads it.
        AbsInitApplication.SAMULATION = false;
    }

    @Override
    public boolean isShowDialog() {
        return false;
    }


    @Override
    public HashMap<String, String> initParameter() {
        HashMap<String, String> parame = new HashMap<String, String>();
        // Sends HomeCityName, a separate field from the CurrentCity that the other helpers send.
        parame.put("city", Constant.HomeCityName);
        return parame;
    }

    @Override
    public Object getModel() {
        HomeBean model = new HomeBean();
        return model;
    }

    @Override
    public Object initParser() {
        return null;
    }
    @Override
    public String simulationData() {
        String fileaName = "Home.json";
        return fileaName;
    }

    @Override
    public String initServerUrl() {
        return activity.getString(R.string.index_url);
    }

    @Override
    public void requestSuccess(Object arg0) {

        HomeBean indexBean = (HomeBean) arg0;
        if (null != indexBean && indexBean.getResult() != null
                && "0".equals(indexBean.getResult())) {
            fragment.initDate(indexBean);
        } else {
            activity.showSimpleAlertDialog(indexBean.getMessage());
        }

    }

    @Override
    public void requestNetDataFail(ErrorInfo errorInfo) {
        // Only report the failure when nothing is shown yet
        if(!fragment.hasDate){
            super.requestNetDataFail(errorInfo);
        }
    }
}
