/*
 * Adds one menu item to the logged-in user's favourites and reports the outcome to MenuFragment.
 * The item id is fixed at construction, either copied from fragment.menuId or passed in
 * explicitly, and is sent with the user id from UserHelper. Result "0" calls fragment.addSuccese
 * with that id. Result "1" shows a fixed toast saying the item is already saved, and any other
 * result toasts the server message.
 */
package com.ph.fragment.nethelper;

import android.widget.Toast;

import com.ph.FragmentIndexActivity;
import com.ph.R;
import com.ph.bean.CommonBean;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.ph.fragment.MenuFragment;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class MenuAddToFNetHelper extends PizzaHutNetHelper {
    private FragmentIndexActivity activity;
    private MenuFragment fragment;
    /**
     * Captured once in a constructor, so later changes to fragment.menuId don't affect this
     * helper.
     */
    private String MenuID = "";

    public MenuAddToFNetHelper(HeaderInterface header,
                               FragmentIndexActivity activity, MenuFragment fragment) {
        super(header, activity);
        this.activity = activity;
        this.fragment = fragment;
        this.MenuID = fragment.menuId;
    }
    /**
     * Takes the id explicitly, for callers whose item differs from fragment.menuId.
     */
    public MenuAddToFNetHelper(HeaderInterface header,String id,
                               FragmentIndexActivity activity, MenuFragment fragment) {
        super(header, activity);
        this.activity = activity;
        this.fragment = fragment;
        this.MenuID = id;
    }


    @Override
    public HashMap<String, String> initParameter() {
        HashMap<String, String> parame = new HashMap<String, String>();
        parame.put("userId", UserHelper.getInstance(activity)
                .getUserId());
        parame.put("itemId", MenuID);
        return parame;
    }

    @Override
    public Object getModel() {
        return new CommonBean();
    }

    @Override
    public Object initParser() {
        return null;
    }

    @Override
    public String initServerUrl() {
        return activity.getString(R.string.menufavoriteadd_url);
    }

    @Override
    public void requestSuccess(Object arg0) {
        CommonBean commonBean = (CommonBean) arg0;
        // The result text picks one of three branches: "0" for added, "1" for already present, and
        // anything else for the server message.
        if (null != commonBean && commonBean.getResult() != null
                && "0".equals(commonBean.getResult())) {
            fragment.addSuccese(MenuID);
        }else if(null != commonBean && commonBean.getResult() != null
                && "1".equals(commonBean.getResult())){
            Toast.makeText(activity, "此美食早已在“我的❤”了，不用再添加啦~", 100).show();
        } else {
            Toast.makeText(activity,commonBean.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

}
