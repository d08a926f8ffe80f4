/*
 * Loads the standard menu for the current user and passes it to MenuFragment.initDate on result
 * "0". Other results show the server message through the alert of FragmentIndexActivity. That
 * branch casts the stored Activity, so the constructor must receive a FragmentIndexActivity, or
 * the cast throws ClassCastException. Construction clears the static SAMULATION flag, and
 * simulationData names "menuDate.json".
 */
package com.ph.fragment.nethelper;

import android.app.Activity;

import com.ph.FragmentIndexActivity;
import com.ph.R;
import com.ph.bean.MenuNormalBean;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.ph.fragment.MenuFragment;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class MenuNetHelper extends PizzaHutNetHelper {
    /**
     * Typed as Activity, although the failure branch in requestSuccess casts it to
     * FragmentIndexActivity.
     */
    private Activity activity;
    private MenuFragment fragment;

    public MenuNetHelper(HeaderInterface header, Activity activity, MenuFragment fragment) {
        super(header, activity);
        this.activity = activity;
        AbsInitApplication.SAMULATION = false;
        this.fragment = fragment;
    }

    @Override
    public HashMap<String, String> initParameter() {
        HashMap<String, String> parame = new HashMap<String, String>();
        // Only userId is sent; this request carries no city.
        parame.put("userId", UserHelper.getInstance(activity)
                .getUserId());
        return parame;
    }


    @Override
    public Object getModel() {
        MenuNormalBean model = new MenuNormalBean();
        return model;
    }

    @Override
    public Object initParser() {
        return null;
    }
    @Override
    public String simulationData() {
        String fileaName = "menuDate.json";
        return fileaName;
    }
    @Override
    public String initServerUrl() {
        return activity.getString(R.string.menunormal_url);
    }

    @Override
    public void requestSuccess(Object arg0) {
        MenuNormalBean menuNormalBean = (MenuNormalBean) arg0;
        // On any result other than "0", the activity is cast to FragmentIndexActivity to reach
        // showSimpleAlertDialog.
        if (null != menuNormalBean && menuNormalBean.getResult() != null
                && "0".equals(menuNormalBean.getResult())) {
            fragment.initDate(menuNormalBean);
        } else {
            ((FragmentIndexActivity) activity).showSimpleAlertDialog(menuNormalBean.getMessage());
        }
    }
}
