/*
 * Puts a floating icon into an activity's decor view through a single shared instance that
 * remembers which activity holds it. showFloat moves the icon to a new activity or only refreshes
 * it on the same one; refresh chooses the plain or red-dot image from TYAppService.hasnewnotice,
 * and RedEvent updates that flag while the icon is shown. removeView detaches the view and
 * unregisters from the event bus, and recycle also drops the shared instance so the next
 * getInstance creates a new one.
 */
package com.sdk.tysdk.ui.buoy;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.event.RedEvent;
import com.sdk.tysdk.interfaces.OnFloatViewClickListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.LG;
import com.sdk.tysdk.utils.Ry;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏界面上的悬浮图标: 加在 Activity 的 DecorView 上, 不需要悬浮窗权限
 */
public final class FloatViewImpl {
    private static final String TAG = "FloatViewImpl";
    private static FloatViewImpl sInstance;

    private Activity mActivity;
    private ImageView mFloatView;
    /** 加到 DecorView 上的布局根 */
    private View mRootView;
    private OnFloatViewClickListener mListener;

    private FloatViewImpl(Activity activity) {
        mActivity = activity;
    }

    /**
     * The activity passed on the first call is kept; later calls ignore their argument, and
     * showFloat replaces mActivity.
     */
    public static synchronized FloatViewImpl getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new FloatViewImpl(activity);
        }
        return sInstance;
    }

    public void setOnFloatViewClickListener(OnFloatViewClickListener listener) {
        mListener = listener;
    }

    /**
     * 显示悬浮图标 (已显示在其他 Activity 上时先移除)
     */
    public void showFloat(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            LG.e(TAG, "showFloat: activity is null or finishing");
            return;
        }
        // Same activity with the view still attached: only the image is updated, which also avoids
        // registering on the bus twice.
        if (mRootView != null && mActivity == activity && mRootView.getParent() != null) {
            refresh();
            return;
        }
        // Otherwise any earlier view is detached and the bus registration dropped before a new
        // view is built.
        removeView();
        mActivity = activity;
        Ry.init(activity);
        View decor = activity.getWindow().getDecorView();
        if (!(decor instanceof ViewGroup)) {
            LG.e(TAG, "showFloat: decor view is not a ViewGroup");
            return;
        }
        View view = LayoutInflater.from(activity).inflate(Ry.layout.tysdkn_float_view, (ViewGroup) decor, false);
        // The inflated root may itself be the ImageView, or contain one found by id.
        mFloatView = (ImageView) (view instanceof ImageView ? view : view.findViewById(Ry.id.tysdkn_iv_float));
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
        // Pinned to the left edge, vertically centred, at its natural size.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        ((ViewGroup) decor).addView(view, lp);
        mRootView = view;
        refresh();
        // Registered only while a view is attached; removeView undoes it.
        TYEvent.getDefault().register(this);
    }

    /**
     * 按 TYAppService.hasnewnotice 显示红点图标
     */
    public void refresh() {
        if (mFloatView == null) {
            return;
        }
        mFloatView.setImageResource(TYAppService.hasnewnotice
                ? Ry.drawable.tysdkn_floating_view_icon_norma_red
                : Ry.drawable.tysdkn_floating_view_icon_norma);
    }

    public boolean isShowing() {
        return mRootView != null && mRootView.getParent() != null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedEvent(RedEvent event) {
        // The shared flag is written first, so a later showFloat on another activity also draws
        // the red dot.
        TYAppService.hasnewnotice = event.isRed;
        refresh();
    }

    public void removeFloat() {
        removeView();
    }

    private void removeView() {
        TYEvent.getDefault().unregister(this);
        if (mRootView != null && mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        mRootView = null;
        mFloatView = null;
    }

    /**
     * 移除悬浮图标并释放
     */
    public static synchronized void recycle() {
        // Listener and activity are cleared so nothing keeps the activity after release.
        if (sInstance != null) {
            sInstance.removeView();
            sInstance.mListener = null;
            sInstance.mActivity = null;
            sInstance = null;
        }
    }
}
