/*
 * Shows a list of moreappBean entries, each as a square thumbnail loaded by Glide above the app
 * package text. Each holder sizes its thumbnail to a quarter of the screen width less padding.
 * Taps on the row, title or thumbnail all report the holder's adapter position to an optional
 * ItemMoreClickListener.
 */
package com.MinoNor.videostatusdownloader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MinoNor.videostatusdownloader.CommonDataUtils.model.moreappBean;
import com.MinoNor.videostatusdownloader.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class FMoreAdapter extends RecyclerView.Adapter<FMoreAdapter.MyViewHolder> {

    private Context mContext;
    private List<moreappBean> albumList;
    private ItemMoreClickListener clickListener;
    /**
     * Shared by all holders and overwritten by each new one. Every holder computes the same value,
     * since it depends only on screen width and one dimension.
     */
    private int mWidth;

    public void setClickListener(ItemMoreClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, count;
        public ImageView thumbnail, overflow;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.thumbnail);
            // Four columns with four paddings removed. For example, a 1080 px screen with 12 px
            // padding gives (1080 - 48) / 4 = 258 px per side.
            mWidth = (itemView.getResources().getDisplayMetrics().widthPixels
                    - (itemView.getResources().getDimensionPixelSize(R.dimen.inline_padding) * 4)) / 4;
            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            layoutParams.height = mWidth;
            layoutParams.width = mWidth;
            // Width and height are set to the same value, so the thumbnail is square.
            thumbnail.setLayoutParams(layoutParams);
            view.setTag(view);
            // The row, title and thumbnail all route to the same onClick, so a tap anywhere on the
            // item reports the same position.
            view.setOnClickListener(this);
            title.setOnClickListener(this);
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is no
                // longer bound to an item, and the listener receives it unchanged.
                clickListener.onClick(v, getAdapterPosition());
            }
        }
    }

    public FMoreAdapter(Context mContext, List<moreappBean> albumList) {

        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fmoreapp, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        moreappBean album = albumList.get(position);
        // The title text is the package string, not a display name.
        holder.title.setText(album.getApp_Package());
        Glide.with(mContext).load(album.getIMG_URL()).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public interface ItemMoreClickListener {
        void onClick(View view, int position);
    }
}
