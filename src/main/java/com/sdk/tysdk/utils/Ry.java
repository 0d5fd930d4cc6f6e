/*
 * Holds resource ids for the SDK's views, layouts, drawables and styles as static int fields that
 * are resolved at runtime. init takes the host package name and, for each of the four nested
 * classes, looks up every static int field by its own name under the matching resource type, then
 * writes the result back by reflection. Until init has run, every field is 0, so it must be called
 * with a valid context before any id is used. The field name is the lookup key, so renaming a
 * field changes which resource it resolves to.
 */
package com.sdk.tysdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * SDK资源id, 运行时按名字从宿主应用中查找
 */
public final class Ry {
    private static final String TAG = "Ry";
    /**
     * The package whose resources were last loaded; init sets it only after all four classes have
     * been filled, so the early return applies only once a full pass has finished for that
     * package.
     */
    private static String sPackageName;

    private Ry() {
    }

    /**
     * View ids, resolved with type "id". These fields must stay static and non-final: fill skips
     * non-static fields, and Field.setInt cannot write a static final field.
     */
    public static final class id {
        public static int fl;
        public static int tysdk_back_ll;
        public static int tysdk_center_user_views_title;
        public static int tysdk_userinfo_progressweb;
        public static int tysdkn_dialog_account_listview;
        public static int tysdkn_dialog_code;
        public static int tysdkn_dialog_copy;
        public static int tysdkn_dialog_forget_b1;
        public static int tysdkn_dialog_forget_b2;
        public static int tysdkn_dialog_forget_back;
        public static int tysdkn_dialog_forget_input1;
        public static int tysdkn_dialog_forget_input2;
        public static int tysdkn_dialog_forget_input3;
        public static int tysdkn_dialog_forget_input4;
        public static int tysdkn_dialog_input_et;
        public static int tysdkn_dialog_inputtext_nvi;
        public static int tysdkn_dialog_inputtext_pos;
        public static int tysdkn_dialog_message_close;
        public static int tysdkn_dialog_message_content;
        public static int tysdkn_dialog_message_konw;
        public static int tysdkn_dialog_message_title;
        public static int tysdkn_dialog_pay_close;
        public static int tysdkn_dialog_pay_goto;
        public static int tysdkn_dialog_pay_money;
        public static int tysdkn_dialog_pay_nopass;
        public static int tysdkn_dialog_pay_pass;
        public static int tysdkn_dialog_regist_account;
        public static int tysdkn_dialog_regist_sms_root;
        public static int tysdkn_dialog_tv1;
        public static int tysdkn_dialog_tv2;
        public static int tysdkn_dialog_wb;
        public static int tysdkn_dialog_wb_title;
        public static int tysdkn_imgs_tv;
        public static int tysdkn_imgs_vp;
        public static int tysdkn_input_account_root;
        public static int tysdkn_iv_float;
        public static int tysdkn_login_commit;
        public static int tysdkn_login_dialog_account_list_item_account;
        public static int tysdkn_login_dialog_account_list_item_delete;
        public static int tysdkn_login_pass;
        public static int tysdkn_login_pass_show;
        public static int tysdkn_login_username;
        public static int tysdkn_login_username_s;
        public static int tysdkn_login_wj;
        public static int tysdkn_login_zc;
        public static int tysdkn_logout_close;
        public static int tysdkn_logout_logout;
        public static int tysdkn_only_dialog_close;
        public static int tysdkn_only_dialog_tv1;
        public static int tysdkn_only_dialog_tv2;
        public static int tysdkn_pay_left_wdye;
        public static int tysdkn_pay_left_wdye_tv;
        public static int tysdkn_pay_right_wdye;
        public static int tysdkn_pay_right_wdye_tv;
        public static int tysdkn_pay_tyb_back;
        public static int tysdkn_pay_tyb_bottom_layout;
        public static int tysdkn_pay_tyb_bottom_pay;
        public static int tysdkn_pay_tyb_bottom_yue;
        public static int tysdkn_pay_tyb_bottom_yue_s;
        public static int tysdkn_pay_tyb_bottom_zfb;
        public static int tysdkn_pay_tyb_bottom_zfb_s;
        public static int tysdkn_pay_tyb_item_1;
        public static int tysdkn_pay_tyb_item_1_s;
        public static int tysdkn_pay_tyb_item_2;
        public static int tysdkn_pay_tyb_item_2_s;
        public static int tysdkn_pay_tyb_item_3;
        public static int tysdkn_pay_tyb_item_3_s;
        public static int tysdkn_pay_tyb_item_4;
        public static int tysdkn_pay_tyb_item_4_s;
        public static int tysdkn_pay_tyb_item_5;
        public static int tysdkn_pay_tyb_item_5_s;
        public static int tysdkn_pay_tyb_item_6;
        public static int tysdkn_pay_tyb_item_6_et;
        public static int tysdkn_pay_tyb_right_layout;
        public static int tysdkn_pay_tyb_right_pay;
        public static int tysdkn_pay_tyb_right_yue;
        public static int tysdkn_pay_tyb_right_yue_s;
        public static int tysdkn_pay_tyb_right_zfb;
        public static int tysdkn_pay_tyb_right_zfb_s;
        public static int tysdkn_pay_tyb_tv;
        public static int tysdkn_pay_tyb_zk;
        public static int tysdkn_reg_dilog_commit;
        public static int tysdkn_reg_dilog_input1;
        public static int tysdkn_reg_dilog_input2;
        public static int tysdkn_reg_dilog_input3;
        public static int tysdkn_reg_dilog_retrun;
        public static int tysdkn_reg_dilog_send_sms;
        public static int tysdkn_regist_title;
        public static int tysdkn_updata_dialog;
        public static int tysdkn_webview_click;
        public static int tysdkn_webview_func;
        public static int tysdkn_webview_func_text;
        public static int tysdkn_webview_icon;
    }

    /**
     * Layout ids, resolved with type "layout".
     */
    public static final class layout {
        public static int tysdkn_dialog_forget;
        public static int tysdkn_dialog_inputtext;
        public static int tysdkn_dialog_typay_pass;
        public static int tysdkn_dialog_wb;
        public static int tysdkn_float_view;
        public static int tysdkn_imge_f;
        public static int tysdkn_login_dialog;
        public static int tysdkn_login_dialog_account_list;
        public static int tysdkn_login_dialog_account_list_item;
        public static int tysdkn_logout_dialog;
        public static int tysdkn_pay_ty_f;
        public static int tysdkn_phone_registe_dialog;
        public static int tysdkn_show_dialog_dialog;
        public static int tysdkn_show_dialog_messge;
        public static int tysdkn_show_dialog_updata;
        public static int tysdkn_ty_act;
        public static int tysdkn_webview_f;
    }

    /**
     * Drawable ids, resolved with type "drawable".
     */
    public static final class drawable {
        public static int tysdkn_floating_view_icon_norma;
        public static int tysdkn_floating_view_icon_norma_red;
        public static int tysdkn_pay_item;
        public static int tysdkn_pay_item_s;
    }

    /**
     * Style ids, resolved with type "style".
     */
    public static final class style {
        public static int tysdkn_dialog1;
        public static int tysdkn_dialog2;
    }

    /**
     * 按名字填充所有资源id
     */
    public static synchronized void init(Context context) {
        // A null context is logged and leaves every field unchanged.
        if (context == null) {
            Log.e(TAG, "init: context is null");
            return;
        }
        String packageName = context.getPackageName();
        // The first call compares against null and fills; a repeat call for the same package
        // returns at once, while a context from a different package fills again.
        if (packageName.equals(sPackageName)) {
            return;
        }
        Resources resources = context.getResources();
        // Each type is filled on its own, and a missing resource in one class does not stop the
        // others.
        fill(id.class, "id", resources, packageName);
        fill(layout.class, "layout", resources, packageName);
        fill(drawable.class, "drawable", resources, packageName);
        fill(style.class, "style", resources, packageName);
        // Recorded last, so a pass that throws partway through is redone on the next call.
        sPackageName = packageName;
    }

    private static void fill(Class<?> clazz, String type, Resources resources, String packageName) {
        // getDeclaredFields returns every field of the nested class in no guaranteed order; the
        // order is irrelevant because each field is set on its own.
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Only static int fields are targets, because setInt with a null receiver needs a
            // static field and resource ids are ints.
            if (!Modifier.isStatic(modifiers) || field.getType() != int.class) {
                continue;
            }
            // getIdentifier returns 0 when packageName has no resource of this name and type, e.g.
            // after a field is renamed but its resource is not.
            int value = resources.getIdentifier(field.getName(), type, packageName);
            // A missing resource is logged, but 0 is still written, so the field reads as 0 rather
            // than keeping an id from an earlier package.
            if (value == 0) {
                Log.e(TAG, "resource not found: " + type + "/" + field.getName());
            }
            try {
                // A null receiver is how reflection writes a static field.
                field.setInt(null, value);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "init: " + e.getMessage());
            }
        }
    }
}
