/*
 * Removes one menu item from the logged-in user's favourites. The item id is given to the
 * constructor and sent with the user id from UserHelper. Result "0" calls fragment.delSuccese with
 * that same id, and any other result shows the server message in a short toast.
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

public class MenuDelFNetHelper extends PizzaHutNetHelper {
    private FragmentIndexActivity activity;
    private MenuFragment fragment;
    /**
     * Fixed at construction. The same id is sent to the server and then passed back to delSuccese.
     */
    private String menuId;
    public MenuDelFNetHelper(HeaderInterface header,String id,
        FragmentIndexActivity activity, MenuFragment fragment) {
        super(header, activity);
        this.activity = activity;
        this.fragment = fragment;
        this.menuId = id;
    }

    @Override
    public HashMap<String, String> initParameter() {
        HashMap<String, String> parame = new HashMap<String, String>();
        parame.put("userId", UserHelper.getInstance(activity)
                .getUserId());
        parame.put("itemId", menuId);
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
        return activity.getString(R.string.menufavoritedel_url);
    }

    @Override
    public void requestSuccess(Object arg0) {
        CommonBean commonBean = (CommonBean) arg0;
        // Success depends only on the result text "0"; no other result is treated specially.
        if (null != commonBean && commonBean.getResult() != null
                && "0".equals(commonBean.getResult())) {
            fragment.delSuccese(menuId);
        } else {
            Toast.makeText(activity,commonBean.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

}
