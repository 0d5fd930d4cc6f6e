/*
 * Adapts a list of saved UserInfo accounts to list rows that show the username and a delete
 * control, and reports row taps and delete taps to one Onclick listener.
 */
package com.sdk.tysdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.tysdk.db.UserInfo;
import com.sdk.tysdk.utils.Ry;

import java.util.List;

/**
 * 已保存账号列表
 */
public class AccountListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; a null list shows as empty.
     */
    private final List<UserInfo> mList;
    private final Activity mActivity;
    private Onclick mOnclick;

    public AccountListAdapter(List<UserInfo> list, Activity activity) {
        mList = list;
        mActivity = activity;
        Ry.init(activity);
    }

    public void setOnclick(Onclick onclick) {
        mOnclick = onclick;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a view is inflated only when none is passed in.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(Ry.layout.tysdkn_login_dialog_account_list_item, parent, false);
        }
        final UserInfo info = getItem(position);
        TextView account = (TextView) convertView.findViewById(Ry.id.tysdkn_login_dialog_account_list_item_account);
        View delete = convertView.findViewById(Ry.id.tysdkn_login_dialog_account_list_item_delete);
        account.setText(info.username);
        // Listeners are reset on every bind so that a recycled row reports its current item, not
        // the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnclick may be called after rows are
                // bound; with no listener set, taps do nothing.
                if (mOnclick != null) {
                    mOnclick.onClick(info);
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnclick != null) {
                    mOnclick.onDelete(info);
                }
            }
        });
        return convertView;
    }

    public interface Onclick {
        void onClick(UserInfo info);

        void onDelete(UserInfo info);
    }
}
