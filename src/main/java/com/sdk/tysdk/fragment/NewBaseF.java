package com.sdk.tysdk.fragment;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;

import com.sdk.tysdk.utils.AppUtils;

/**
 * SDK页面的基类
 */
public abstract class NewBaseF extends Fragment {

    /**
     * 屏幕方向变化
     *
     * @param isLand 是否横屏
     */
    abstract void onScreenOrientationChange(boolean isLand);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onScreenOrientationChange(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    protected void show(String msg) {
        AppUtils.show(getActivity(), msg);
    }
}
