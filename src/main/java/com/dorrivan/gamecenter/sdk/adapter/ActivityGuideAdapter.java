/*
 * Shows a list of ActivityGuideBean entries as RecyclerView rows, each with a title, a description
 * and a join label. Tapping the label opens a DybUserCenterDlg whose arguments carry the entry's
 * ctype under the key "redirectType". The layout and view ids are found by name through
 * ResourceUtil, so ResourceUtil needs a context before the first row is created. The list is kept
 * by reference. The dialog is shown on the fragment manager of whatever activity
 * DybSdkMatrix.getActivity() returns when the label is tapped.
 */
package com.dorrivan.gamecenter.sdk.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.bean.ActivityGuideBean;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.newdlg.DybUserCenterDlg;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

import java.util.List;

public class ActivityGuideAdapter extends RecyclerView.Adapter<ActivityGuideAdapter.MyViewHolder> {
    /**
     * Stored as passed in, not copied, and must not be null, because getItemCount and
     * onBindViewHolder read it directly.
     */
    private List<ActivityGuideBean> mData;

    public ActivityGuideAdapter(List<ActivityGuideBean> data) {
        mData = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Gives ResourceUtil the parent's context if it has none yet, since getLayout and getId
        // below resolve resource names through it.
        if (ResourceUtil.getContext() == null) {
            ResourceUtil.init(parent.getContext());
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceUtil.getLayout("dyb_activity_guide_item"), parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ActivityGuideBean bean = mData.get(position);
        holder.titleTv.setText(bean.getTitle());
        holder.contentTv.setText(bean.getContent());
        holder.joinTv.setText("去参加");
        // A fresh listener is attached on every bind because holders are reused; it captures this
        // position's bean, so a recycled row opens the dialog for the entry it currently shows.
        holder.joinTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DybUserCenterDlg dlg = new DybUserCenterDlg();
                Bundle bundle = new Bundle();
                bundle.putString("redirectType", bean.getCtype());
                dlg.setArguments(bundle);
                FragmentManagerDlgUtils.showDialog(DybSdkMatrix.getActivity().getFragmentManager(), dlg,
                        "DybUserCenterDlg");
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleTv;
        TextView contentTv;
        TextView joinTv;

        /**
         * Looks up the three TextViews once per holder, so each bind only sets text and the
         * listener.
         */
        MyViewHolder(View v) {
            super(v);
            this.rootView = v;
            titleTv = v.findViewById(ResourceUtil.getId("dyb_activity_title"));
            contentTv = v.findViewById(ResourceUtil.getId("dyb_activity_description"));
            joinTv = v.findViewById(ResourceUtil.getId("dyb_activity_join"));
        }
    }
}
