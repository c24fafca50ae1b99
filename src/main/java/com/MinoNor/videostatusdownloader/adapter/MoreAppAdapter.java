/*
 * Shows BeanMoreApp entries as square Glide thumbnails with the app name, sized so four fit across
 * the screen. Binding prefers the logo URL and falls back to IMG_URL when that URL is empty or
 * null. Taps on the row, title or thumbnail report the adapter position to an optional
 * MoreAppItemClickListener.
 */
package com.MinoNor.videostatusdownloader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MinoNor.videostatusdownloader.CommonDataUtils.model.BeanMoreApp;
import com.MinoNor.videostatusdownloader.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MyViewHolder> {

    private Context mContext;
    private List<BeanMoreApp> albumList;
    private MoreAppItemClickListener clickListener;

    public void setClickListener(MoreAppItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, count;
        public ImageView thumbnail, overflow;
        /**
         * Per-holder side length, computed once when the holder is created and reused for every
         * item bound to it.
         */
        private final int mWidth;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.thumbnail);
            // Screen width minus four inline paddings, split into four. For example, a 720 px
            // screen with 8 px padding gives (720 - 32) / 4 = 172 px.
            mWidth = (itemView.getResources().getDisplayMetrics().widthPixels
                    - (itemView.getResources().getDimensionPixelSize(R.dimen.inline_padding) * 4)) / 4;
            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            layoutParams.height = mWidth;
            layoutParams.width = mWidth;
            // Width and height both get mWidth, so the thumbnail is square whatever size the item
            // layout gives it.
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
                // The position is RecyclerView.NO_POSITION (-1) when the holder is no longer bound
                // to an item, and it is passed on unchanged.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public MoreAppAdapter(Context mContext, List<BeanMoreApp> albumList) {

        this.mContext = mContext;
        // Keeps the caller's list by reference, so later changes to it appear once the adapter is
        // notified.
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_moreapps, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BeanMoreApp album = albumList.get(position);
        holder.title.setText(album.getName());
        String img = album.getLogoUrl();
        try {
            // An empty or null logo URL falls back to IMG_URL; any other logo URL is used as is.
            if (img.equals("")) {
                Glide.with(mContext).load(album.getIMG_URL()).into(holder.thumbnail);
            } else {
                Glide.with(mContext).load(album.getLogoUrl()).into(holder.thumbnail);
            }
        } catch (Exception e) {
            // Reached when the logo URL is null and equals throws. It is printed, and IMG_URL is
            // loaded instead, as for an empty logo URL.
            System.out.println(""+e.toString());
            // Any exception from the try block lands here, so a failure inside the logo load also
            // falls back to IMG_URL.
            Glide.with(mContext).load(album.getIMG_URL()).into(holder.thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public interface MoreAppItemClickListener {
        void onItemClick(View view, int position);
    }
}
