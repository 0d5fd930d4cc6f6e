/*
 * Full-screen splash activity that loads an optional callback class, shows a splash image, then
 * hands off to a game activity named in the manifest. The callback may return a positive delay
 * before or after the image is built, which replaces the fade animation with a timed jump.
 * Otherwise the image comes from a bundled drawable or an asset file, fades in over two seconds,
 * and its end triggers the same jump. TRCore.isLand is shared state set here and read while
 * choosing the image.
 */
package com.fentato.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentato.sdk.TYRUtils;
import com.fentato.sdk.bean.TYRModelP;
import com.fentato.sdk.cb.ISplashCB;
import com.fentato.sdk.net.CCCH;
import com.fentato.sdk.switc.SwitchChannelHandler;
import com.fentato.sdk.u.RR;

public class TYRSplashActvity extends Activity {
    private ISplashCB mISplashCB;
    @Override
    protected void onStart() {
        super.onStart();
        // Recomputed on every start so the shared orientation flag follows the current
        // configuration.
        TRCore.isLand = TYRUtils.appisLand(this);
    }

    /**
     * Returns 0 for a null context or an empty name or type; getIdentifier also returns 0 when no
     * resource matches.
     */
    private static int getId(String name, String type, Context context) {
        if (context==null)
            return 0;
        if (TextUtils.isEmpty(type))
            return 0;

        if (TextUtils.isEmpty(name))
            return 0;

        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CCCH.getCCCH().ddd();
        LinearLayout fl = new LinearLayout(this);
//        页面全屏
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before setContentView, because the framework rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(fl);

        // Set here as well as in onStart because onCreate runs first and reads the flag below when
        // choosing the image.
        TRCore.isLand=TYRUtils.appisLand(this);
        TYRModelP modelName = TYRUtils.getModelPName(this);
        TYRUtils.getGameName(this);
        if (modelName!=null){
            mISplashCB=(ISplashCB)TYRUtils.getObjectByFullPackageName(this,modelName.getSplash_p(),false);
        }
        if (mISplashCB!=null) {
            // A positive return is a delay in milliseconds before jump. Returning here skips the
            // image, the second callback and the animation; zero or less continues normally.
            long time=mISplashCB.onSetContentBefore(this,null);
            if (time>0){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jump();
                    }
                }, time);
                return;
            }
        }

        ImageView iv = new ImageView(this);
        Bitmap bitmap =null;
        String fileName = TYRUtils.getSplashImgName(this, TYRUtils.isLand(this));
        // The image is loaded only when a file name exists, even in the drawable branch, which
        // does not use the name.
        if (!TextUtils.isEmpty(fileName)){
            // When the switch is on, a bundled drawable is chosen by orientation; otherwise the
            // named asset file is decoded.
            if (SwitchChannelHandler.get_switch_tyy(this)) {
                if (TRCore.isLand){
                    int resId = RR.getId("tyr_splash_land","drawable",this);
                    bitmap=BitmapFactory.decodeResource(getResources(), resId);
                }else {
                    int resId = RR.getId("tyr_splash_port","drawable",this);
                    bitmap=BitmapFactory.decodeResource(getResources(), resId);
                }

            }else {
                bitmap=TYRUtils.getImageFromAssetsFile(this,fileName);
            }
            if (bitmap!=null) {
                iv.setImageBitmap(bitmap);
                // Applied only when decoding produced a bitmap; otherwise the view stays empty but
                // still animates and jumps.
                TYRUtils.setSplashIMG_SC(this, iv);
            }
        }
        String splashBGC = TYRUtils.getSplashBGC(this);
        if (!TextUtils.isEmpty(splashBGC)){
            // Only values starting with "#" are passed to parseColor, which throws on a malformed
            // string such as "#12".
            if (splashBGC.startsWith("#")){
                iv.setBackgroundColor(Color.parseColor(splashBGC));
            }

        }
        fl.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        if (mISplashCB!=null) {
            // Runs after the view is added. A positive delay replaces the fade animation with a
            // timed jump.
            long timeAfter=mISplashCB.onSetContentAfter(this,null);
            if (timeAfter>0){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jump();
                    }
                }, timeAfter);
                return;
            }
        }
        appendAnimation(iv);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, including Back, so the splash cannot be dismissed before jump runs.
        return true; //屏蔽所有按键
    }
    private void appendAnimation(ImageView iv) {

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        // A repeat count of 0 plays the fade once, so the REVERSE repeat mode never takes effect.
        alphaAnimation.setRepeatCount(00);
        alphaAnimation.setDuration(2000);
        iv.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the 2000 ms fade from transparent to opaque ends, control moves on.
                jump();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    void jump() {
        // The target activity name is read from the manifest entry looked up under
        // "JumpGameActivity".
        String jumpActivityName = TYRUtils.getJumpActivityNameByManifest(this, "JumpGameActivity");

        if (TextUtils.isEmpty(jumpActivityName)){
            // With no target configured, the splash simply closes instead of starting anything.
            finish();
            return;
        }
        TYRUtils.startGameMainActivity(this,jumpActivityName);

    }




}
