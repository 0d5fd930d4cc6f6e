/*
 * Two hooks a channel implements, called before and after the splash content is set.
 */
package com.fentato.sdk.cb;

import android.app.Activity;

/**
 * 渠道闪屏回调：返回值大于 0 时，闪屏在这么多毫秒后跳转到游戏。
 */
public interface ISplashCB {

    long onSetContentBefore(Activity activity, Object obj);

    long onSetContentAfter(Activity activity, Object obj);
}
