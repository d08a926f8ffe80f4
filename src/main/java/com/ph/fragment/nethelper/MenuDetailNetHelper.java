/*
 * Loads the detail for one menu item, together with the current user id, and hands it to
 * MenuFragment.initMenuDetail on result "0". Any other result toasts the server message. The menu
 * id isn't a constructor argument: setMenuId must be called before the base builds the request, or
 * the menuId entry holds null. Construction clears the static SAMULATION flag.
 */
package com.ph.fragment.nethelper;

import android.app.Activity;
import android.widget.Toast;

import com.ph.R;
import com.ph.bean.MenuDetailBean;
import com.ph.common.PizzaHutNetHelper;
import com.ph.common.UserHelper;
import com.ph.fragment.MenuFragment;
import com.yek.android.base.AbsInitApplication;
import com.yek.android.net.HeaderInterface;

import java.util.HashMap;

public class MenuDetailNetHelper extends PizzaHutNetHelper {
    private Activity activity;
    private MenuFragment fragment;
    private String menuId;

    public MenuDetailNetHelper(HeaderInterface header, Activity activity, MenuFragment fragment) {
        super(header, activity);
        this.activity = activity;
        AbsInitApplication.SAMULATION = false;
        this.fragment = fragment;
    }

    @Override
    public HashMap<String, String> initParameter() {
        HashMap<String, String> parame = new HashMap<String, String>();
        parame.put("menuId", menuId);
        parame.put("userId", UserHelper.getInstance(activity)
                .getUserId());
        return parame;
    }


    @Override
    public Object getModel() {
        MenuDetailBean model = new MenuDetailBean();
        return model;
    }

    @Override
    public Object initParser() {
        return null;
    }
    @Override
    public String simulationData() {
        return "menunromal";
    }
    @Override
    public String initServerUrl() {
        return activity.getString(R.string.menudetail_url);
    }

    @Override
    public void requestSuccess(Object arg0) {
        MenuDetailBean menuDetailBean = (MenuDetailBean) arg0;
        if (null != menuDetailBean && menuDetailBean.getResult() != null
                && "0".equals(menuDetailBean.getResult())) {
            fragment.initMenuDetail(menuDetailBean);
        } else {
            Toast.makeText(activity,menuDetailBean.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the id that initParameter reads. The helper keeps the last id, so call this again
     * before requesting a different item.
     */
    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
}
