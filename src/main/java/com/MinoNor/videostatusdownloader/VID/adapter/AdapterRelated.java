/*
 * Binds a list of ModelVideo entries to a RecyclerView, showing each entry's thumbnail, title and
 * readable file size. A null entry stands for a loading row and gets its own layout, which is
 * never bound. Taps are passed, with the holder's current position, to the listener set through
 * setOnClickListenerItem, if one is set.
 */
package com.MinoNor.videostatusdownloader.VID.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.VID.model.ModelVideo;
import com.MinoNor.videostatusdownloader.VID.utility.Utility;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterRelated extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Binary units: MiB is 1024 × 1024 = 1048576 bytes, shared by both size formatters below.
     */
    private static final long KiB = 1024;
    private static final long MiB = KiB * KiB;

    /**
     * "#.##" keeps at most two decimals and drops trailing zeros, so 1.50 prints as 1.5.
     */
    private static final DecimalFormat format = new DecimalFormat("#.##");
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    int size;
    private Context context;
    private ArrayList<ModelVideo> list;
    private OnClickListenerItem onClickListenerItem;

    public AdapterRelated(Context context, ArrayList<ModelVideo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only these two values, so the null fallback below is never
        // reached for this list.
        if (viewType == VIEW_TYPE_ITEM) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_related, parent, false));
        } else if (viewType == VIEW_TYPE_LOADING) {
            return new LoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_loading_more, parent, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String fileSizeString = "";
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            ModelVideo modelVideo = list.get(position);
            Glide.with(context)
                    .load(modelVideo.getThumbImage())
                    .centerCrop()
                    .into(itemViewHolder.imgThumbVideoReleased);
            itemViewHolder.txtVideoTitleReleased.setText(modelVideo.getTitle());
            long fileSize = modelVideo.getFileSize();
            // The thresholds use strict less-than, so 1023 bytes reads "1023B" and exactly 1024
            // reads "1.0KB". Example: 1536 bytes gives 1536 / 1024 = 1.5; times 100 is 150, which
            // rounds to 150 and divides back to 1.5, shown as "1.5KB". Likewise 3500000 bytes
            // gives 3.3378…; 333.78 rounds to 334, shown as "3.34MB".
            if (fileSize < KiB) {
                fileSizeString = String.valueOf( fileSize).concat("B");
            } else if (fileSize < MiB) {
                fileSizeString = String.valueOf(Math.round(fileSize / 1024.0 * 100.0) / 100.0).concat("KB");
            }
            else {
                fileSizeString = String.valueOf(Math.round(fileSize / 1048576.0 * 100.0) / 100.0).concat("MB");
            }
            itemViewHolder.txtVideoSize.setText("" + fileSizeString);

        } else if (holder instanceof LoadingViewHolder) {

        }

    }
    /**
     * Formats a real file's length with the shared DecimalFormat. Unlike onBindViewHolder, it
     * changes unit only when strictly above a boundary, so exactly 1024 bytes gives "1024 B" and
     * 1536 gives "1.5 KiB". Throws IllegalArgumentException for a directory or a missing path.
     */
    public String getFileSize(File file) {
        if (!file.isFile()){
            throw new IllegalArgumentException("Expected a file");
        }
        final double length = file.length();
        if (length > MiB){
            return format.format(length / MiB) + " MiB";
        }
        if (length > KiB){
            return format.format(length / KiB) + " KiB";
        }
        return format.format(length) + " B";
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnClickListenerItem(OnClickListenerItem onClickListenerItem) {
        this.onClickListenerItem = onClickListenerItem;
    }

    public interface OnClickListenerItem {
        void onClickedItem(int position);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgThumbVideoReleased;
        TextView txtVideoTitleReleased;
        TextView txtVideoSize;

        public ItemViewHolder(View itemView) {
            super(itemView);

            imgThumbVideoReleased = itemView.findViewById(R.id.imgThumbVideoReleased);
            txtVideoTitleReleased = itemView.findViewById(R.id.txtVideoTitleReleased);
            txtVideoSize = itemView.findViewById(R.id.txtVideoSize);
            itemView.setBackgroundResource(Utility.getClickableBG(context));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the reported index reflects
                    // inserts and removals made after binding.
                    if (onClickListenerItem != null) {
                        onClickListenerItem.onClickedItem(getAdapterPosition());
                    }
                }
            });
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
