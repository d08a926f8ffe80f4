/*
 * Fetches the logged-in user's favourite menu items, sending only the user id from UserHelper.
 * Result "0" hands the bean to MenuFragment.initFevorites, and any other result shows the server
 * message in a short toast. Unlike the menu and detail helpers, it leaves the static SAMULATION
 * flag untouched and supplies no simulationData file.
 */
package com.ph.fragment.nethelper;

import android.widget.Toast;

import com.ph.FragmentIndexActivity;
import com.ph.R;
import com.ph.bean.MyFevoritesBean;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.ph.fragment.MenuFragment;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class MyFevoritesNetHelper extends PizzaHutNetHelper {
    private FragmentIndexActivity activity;
    private MenuFragment fragment;

    public MyFevoritesNetHelper(HeaderInterface header,
                                FragmentIndexActivity activity, MenuFragment fragment) {
        super(header, activity);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public HashMap<String, String> initParameter() {
        HashMap<String, String> parame = new HashMap<String, String>();
        parame.put("userId", UserHelper.getInstance(activity)
                .getUserId());
        return parame;
    }

    @Override
    public Object getModel() {
        MyFevoritesBean model = new MyFevoritesBean();
        return model;
    }

    @Override
    public Object initParser() {
        return null;
    }

    @Override
    public String initServerUrl() {
        return activity.getString(R.string.menufavoritelist_url);
    }

    @Override
    public void requestSuccess(Object arg0) {
        MyFevoritesBean commonBean = (MyFevoritesBean) arg0;
        // Success depends only on the result text "0"; every other result is toasted as-is.
        if (null != commonBean && commonBean.getResult() != null
                && "0".equals(commonBean.getResult())) {
            fragment.initFevorites(commonBean);
        } else {
            Toast.makeText(activity, commonBean.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
