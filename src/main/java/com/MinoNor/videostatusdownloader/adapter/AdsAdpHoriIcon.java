/*
 * Feeds a RecyclerView with an endlessly repeating strip of ad entries, each showing an icon
 * loaded by Glide and an app name. addAll replaces the backing list and refreshes the view.
 * getItemCount then reports a near-endless count, and onBindViewHolder wraps each position back
 * into the list. Item taps go to a listener stored in a static field, so every instance of the
 * adapter shares the last one set.
 */
package com.MinoNor.videostatusdownloader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MinoNor.videostatusdownloader.CommonDataUtils.model.AddData;
import com.MinoNor.videostatusdownloader.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdsAdpHoriIcon extends RecyclerView.Adapter<AdsAdpHoriIcon.CustomViewHolder> {
    private String TAG = getClass().getSimpleName();
    private static MyClickListener myClickListener;
    ArrayList<AddData> data = new ArrayList<>();
    private Context context;

    public AdsAdpHoriIcon(Context c) {
        context = c;
    }

    @Override
    public AdsAdpHoriIcon.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads_icon, null);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdsAdpHoriIcon.CustomViewHolder viewHolder, int position) {
        // Wraps the carousel position into the list. For example, with 3 items, position 7 binds
        // item 7 % 3 = 1. The list is never empty here, because getItemCount gives 0 when it is
        // empty.
        position = position % data.size();
        viewHolder.txt_moreapps.setText(data.get(position).appname);
        Glide.with(context).load(data.get(position).appicon).centerCrop().into(viewHolder.img_moreapps);
    }

    @Override
    public int getItemCount() {
        // Endless carousel over the loaded items; nothing to show while empty
        return data.isEmpty() ? 0 : Integer.MAX_VALUE;
    }


    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView img_moreapps;
        TextView txt_moreapps;
        LinearLayout ll_main;


        public CustomViewHolder(View view) {
            super(view);
            img_moreapps = view.findViewById(R.id.img_moreapps);
            txt_moreapps = view.findViewById(R.id.txt_moreapps);
            ll_main = view.findViewById(R.id.ll_main);
            // One listener object per holder serves every tap on the row, whichever item is bound
            // to it.
            itemView.setOnClickListener(clickListener);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {

                // The reported position is the unwrapped carousel position, so a receiver must
                // reduce it modulo the list size itself to find the item.
                int pos = getAdapterPosition();
                if (myClickListener != null) {
                    myClickListener.onItemClick(pos, v);
                }

            }
        };


    }

    public static interface MyClickListener {
        public void onItemClick(int postion, View v);
    }

    public void addAll(ArrayList<AddData> obj) {
        try {
            // The list is cleared before copying, so a null argument leaves it empty after the
            // caught exception. notifyDataSetChanged runs in either case.
            data.clear();
            data.addAll(obj);

        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
        notifyDataSetChanged();
    }
}
