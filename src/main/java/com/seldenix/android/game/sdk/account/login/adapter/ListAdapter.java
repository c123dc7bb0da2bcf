/*
 * Shows a caller-owned list of UserEntity rows, each with either the phone or the display name,
 * and marks the row whose user id equals the selected id. A delete tap goes to the ListListener
 * with the tapped view, and that view's tag holds the row position, which can then be passed to
 * removeItem. removeItem and setSelectedUserID change the data and then call notifyDataSetChanged,
 * so visible rows are bound again.
 */
package com.seldenix.android.game.sdk.account.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldenix.android.game.sdk.account.UserEntity;
import com.seldenix.android.game.util.DynamicResource;

import java.util.List;

/**
 * 登录历史弹窗的列表：每行一个账号和删除按钮。删除按钮的 tag 是它所在行的位置。
 */
public class ListAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserEntity> mUsers;
    private boolean mShowPhone;
    private ListListener mListener;
    /**
     * Starts as "" and never becomes null, so the equals call in getView cannot throw even when no
     * row is selected.
     */
    private String mSelectedUserID = "";

    public interface ListListener {
        void onClick(View v);
    }

    /**
     * The list is used, not copied: removeItem takes the row out of the caller's list too.
     */
    public ListAdapter(Context context, List<UserEntity> users, boolean showPhone, ListListener listener) {
        mContext = context;
        mUsers = users;
        mShowPhone = showPhone;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after a removal and do not identify a user.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every value below is set again on each bind and nothing from the
        // row's previous user is left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext,
                    "xsdk_popwindow_account_item"), parent, false);
        }
        UserEntity user = mUsers.get(position);
        TextView tvAccount = (TextView) convertView.findViewById(DynamicResource.id(mContext, "tvAccount"));
        // With mShowPhone set, a user with no stored phone shows a blank row.
        tvAccount.setText(mShowPhone ? user.getPhone() : user.getDisplayAccount());
        tvAccount.setSelected(mSelectedUserID.equals(user.getUserId()));

        View delete = convertView.findViewById(DynamicResource.id(mContext, "tvDelete"));
        // The tag is set again on every bind, so after removeItem the rows below move up and get
        // their new positions. For example, deleting row 1 of 3 makes the old row 2 carry tag 1.
        delete.setTag(position);
        // A new listener is made on each bind and replaces the old one, and it checks mListener at
        // tap time, so a null listener makes the tap do nothing.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        return convertView;
    }

    /**
     * position must be in range or List.remove throws; the removal also changes the caller's list.
     */
    public void removeItem(int position) {
        mUsers.remove(position);
        notifyDataSetChanged();
    }

    public void setSelectedUserID(String userId) {
        // A null id is stored as "", so no row whose id is non-empty is selected.
        mSelectedUserID = userId == null ? "" : userId;
        notifyDataSetChanged();
    }
}
