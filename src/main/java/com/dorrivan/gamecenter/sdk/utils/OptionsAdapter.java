/*
 * Turns a list of saved UserInfo accounts into list rows. Each row shows the account name and a
 * delete button, and the first row is labelled "最近登录". Tapping a row passes the account to the
 * listener. Delete removes the account through UserAccountUtil, reloads the list from there,
 * refreshes the views and then tells the listener the old position. Rows are inflated by resource
 * name via ResourceUtil, which is initialised from the activity if it has no context yet.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrivan.gamecenter.sdk.bean.UserInfo;

import java.util.List;

import org.json.JSONException;

public class OptionsAdapter extends BaseAdapter {
    private Activity activity;
    private OptionsListener mListener;
    private List<UserInfo> list;

    public OptionsAdapter(Activity activity, List<UserInfo> accountsList, OptionsListener listener) {
        this.activity = activity;
        this.mListener = listener;
        this.list = accountsList;

        // The ResourceUtil lookups in getView need a context, so one is set here if none exists.
        if (ResourceUtil.getContext() == null) {
            ResourceUtil.init(activity);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the name string rather than the UserInfo object.
        return list.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Recycled rows reuse the ViewHolder stored in their tag, which skips inflation and the id
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayout("dyb_user_sdk_option_item"), null);
            holder.tvName = convertView.findViewById(ResourceUtil.getId("dyb_item_text"));
            holder.btnDelete = convertView.findViewById(ResourceUtil.getId("dyb_item_del"));
            holder.layoutItem = convertView.findViewById(ResourceUtil.getId("dyb_listitem_relativeLayout"));
            holder.tvLastLogin = convertView.findViewById(ResourceUtil.getId("tv_last_login"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(list.get(position).getName());
        // Listeners are reset on every bind, so a recycled row acts on its current position rather
        // than the one it was first built for.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickItem(list.get(position));
            }
        });

        // Only index 0 gets the label. Recycled rows must have it cleared, or an old label would
        // reappear.
        if (position == 0) {
            holder.tvLastLogin.setText("最近登录");
        } else {
            holder.tvLastLogin.setText("");
        }

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    UserAccountUtil.removeJSON(list.get(position));
                    // The adapter's list is replaced with whatever getAccounts returns. If
                    // removeJSON throws, the old list stays, but the refresh and the callback
                    // still run.
                    list = UserAccountUtil.getAccounts();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyDataSetChanged();

                // Passes the removed row's old index, which now points at the following entry or
                // past the end of the list.
                mListener.onDeleteItem(position);
            }
        });

        return convertView;
    }
}
