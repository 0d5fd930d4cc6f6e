/*
 * Shows short toasts wrapped as "< s >", logging each through TYRL and posting to the main looper
 * when called off it. show_e is gated by the static tag flag and show is not; both return early on
 * a null context.
 */
package com.fentato.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.reflect.Field;

public class TYRT {
	static boolean tag = true;

	public static final void show_e(final Context context, final String s) {
		// tag starts true and is package-private, so classes in this package can silence show_e.
		if (!tag) {
			return;
		}
		if (context == null) {
			return;
		}
		// Toast needs a Looper thread, so off-main callers hand the same showToast call to a
		// main-thread Handler.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			TYRL.e("tysdk_show_nomain_e","" + s);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(context, s);
				}
			});
		} else {
			TYRL.e("tysdk_show_e","" + s);
			showToast(context, s);
		}
	}

	public static final void show(final Context context, final String s) {
		if (context == null) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			TYRL.e("tysdk_show_nomain","" + s);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(context, s);
				}
			});
		} else {
			TYRL.e("tysdk_show","" + s);
			showToast(context, s);
		}
	}

	private static void showToast(Context context, String s) {
		Toast.makeText(context, "< " + s + " >", Toast.LENGTH_SHORT).show();
	}

	private static int getStatusBarHeight(Context context) {
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(obj).toString());
			return context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e1) {
			e1.printStackTrace();
			return 0;
		}
	}
}
