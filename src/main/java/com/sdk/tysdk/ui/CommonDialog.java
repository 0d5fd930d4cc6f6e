package com.sdk.tysdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sdk.tysdk.utils.Ry;

/**
 * SDK通用对话框: 内容为一个布局, 样式为 tysdkn_dialog1 / tysdkn_dialog2
 */
public class CommonDialog extends Dialog {

    private final View mRoot;

    public CommonDialog(Context context, int layoutId) {
        this(context, layoutId, false);
    }

    /**
     * @param fullScreen true 时使用全屏样式 tysdkn_dialog2
     */
    public CommonDialog(Context context, int layoutId, boolean fullScreen) {
        super(context, theme(context, fullScreen));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRoot = LayoutInflater.from(context).inflate(layoutId, null, false);
        setContentView(mRoot);
        Window window = getWindow();
        if (window != null) {
            if (fullScreen) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private static int theme(Context context, boolean fullScreen) {
        Ry.init(context);
        return fullScreen ? Ry.style.tysdkn_dialog2 : Ry.style.tysdkn_dialog1;
    }

    /**
     * 对话框的根布局
     */
    public View getRoot() {
        return mRoot;
    }

    public View find(int id) {
        return mRoot.findViewById(id);
    }
}
