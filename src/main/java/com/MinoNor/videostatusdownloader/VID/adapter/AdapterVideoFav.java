/*
 * Shows a list of strings as video cards in a RecyclerView, with null entries standing in for a
 * promo header card. getItemViewType maps null to the header type and anything else to the item
 * type; onCreateViewHolder builds a RecyclerViewWraper for that type, and onBindViewHolder fills
 * only item cards. Header cards wire their own clicks when created: they remove the null from the
 * shared list, call Utility.rateAppStatusDownloader or just dismiss, and write a new count to
 * PrefManager. Item taps are forwarded to an optional OnClickListenerItem, and every button tap
 * also calls Utility.showInterstitialIfNeed.
 */
package com.MinoNor.videostatusdownloader.VID.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.VID.utility.DatabaseHandler;
import com.MinoNor.videostatusdownloader.VID.utility.PrefManager;
import com.MinoNor.videostatusdownloader.VID.utility.Utility;
import com.MinoNor.videostatusdownloader.VID.utility.ViewWrapper;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class AdapterVideoFav extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type values returned by getItemViewType and passed to RecyclerViewWraper, which picks
     * the layout to inflate from them.
     */
    private static final int VIEW_TYPE_ITEM_LIST = 1;
    private static final int VIEW_TYPE_HEADER = 2;
    private static final int VIEW_TYPE_BANNER_ADS = 3;

    /**
     * The caller's list, held by reference; the header's click handlers remove the null entry from
     * this same object.
     */
    private ArrayList<String> list;
    private Context context;
    private DatabaseHandler db;
    private OnClickListenerItem onClickListenerItem;
    /**
     * Card width in pixels, fixed in the constructor; bind derives the thumbnail height from it.
     */
    int size;


    /**
     * The context must be an Activity: it is cast here to read the screen width, and again when
     * sharing.
     */
    public AdapterVideoFav(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
        db = new DatabaseHandler(context);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Screen width less 22dp; for example, a 1080px screen where 22dp converts to 66px gives a
        // size of 1014.
        size = (width - Utility.convertDpToPixel(22, context));
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the header; each header click removes only the first null from the
        // list.
        if (list.get(position) == null)
            return VIEW_TYPE_HEADER;
        else
            return VIEW_TYPE_ITEM_LIST;
    }

    @Override
    public ViewWrapper<RecyclerViewWraper> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<>(new RecyclerViewWraper(context, viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Expects the holder's item view to be the RecyclerViewWraper created in
        // onCreateViewHolder, so that bind can be reached.
        RecyclerViewWraper itemView = (RecyclerViewWraper) holder.itemView;
        final String item = list.get(position);
        // Header cards need no binding; their content and clicks were set when the view was
        // created.
        if (holder.getItemViewType() == VIEW_TYPE_ITEM_LIST) {
            itemView.bind(item, position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();

    }

    public void setOnClickListenerItem(OnClickListenerItem onClickListenerItem) {
        this.onClickListenerItem = onClickListenerItem;
    }

    /**
     * Row view that inflates either the video card or the header layout into itself, chosen once
     * by view type; RecyclerView reuses an instance only for rows of the same type.
     */
    private class RecyclerViewWraper extends FrameLayout {
        View layoutVideoThumbImgHolder, layoutItemClicked;
        TextView txtVideoTitle;
        ImageView imgDeleteVideo, imgShareWhatsappListItem, imgThumbVideo;

        public RecyclerViewWraper(final Context context, int viewType) {
            super(context);
            if (viewType == VIEW_TYPE_ITEM_LIST) {
                inflate(context, R.layout.list_item_video_new, this);
                layoutVideoThumbImgHolder = findViewById(R.id.layoutVideoThumbImgHolder);
                imgThumbVideo = findViewById(R.id.imgThumbVideo);
                txtVideoTitle = findViewById(R.id.txtVideoTitle);
                layoutItemClicked = findViewById(R.id.layoutItemClicked);
                imgDeleteVideo = findViewById(R.id.imgDeleteVideo);
                imgShareWhatsappListItem = findViewById(R.id.imgShareWhatsappListItem);
            } else {
                inflate(context, R.layout.list_item_header, this);
                final PrefManager prefManager = new PrefManager(context);
                View layoutBtnPlayBg = findViewById(R.id.layoutBntPlayBg);

                ImageView imgAppIconHeader = findViewById(R.id.imgAppIconHeader);
                TextView txtTitleHeader = findViewById(R.id.txtTitleHeader);
                TextView txtDescHeader = findViewById(R.id.txtDescHeader);
                // A stored count of 5 keeps the header layout as inflated; any other value swaps
                // in the colour, icon and texts below. Either variant has a play tap that calls
                // Utility.rateAppStatusDownloader and a close tap that only dismisses, and both
                // remove the header row.
                if (prefManager.getAfterHeaderAppCount() == 5) {
                    findViewById(R.id.layoutOnPlay).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utility.rateAppStatusDownloader(context, context.getPackageName());
                            // ArrayList.remove(Object) drops the first null, which is the header
                            // row, and notifyDataSetChanged redraws the list without it.
                            list.remove(null);
                            notifyDataSetChanged();
                            // After acting on the count-5 header, the count is set to 6, whether
                            // the user played or closed it.
                            prefManager.setAfterHeaderAppCount(6);
                        }
                    });
                    findViewById(R.id.imgCloseHeader).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            prefManager.setAfterHeaderAppCount(6);
                            list.remove(null);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    layoutBtnPlayBg.setBackgroundColor(ContextCompat.getColor(context, R.color.header_insta_bio));
                    imgAppIconHeader.setImageResource(R.mipmap.ic_launcer);
                    txtTitleHeader.setText(context.getString(R.string.header_title_cool_insta));
                    txtDescHeader.setText(context.getString(R.string.header_desc_cool_insta));
                    findViewById(R.id.layoutOnPlay).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utility.rateAppStatusDownloader(context, context.getPackageName());
                            list.remove(null);
                            notifyDataSetChanged();
                            // The other header variant stores 12 instead of 6.
                            prefManager.setAfterHeaderAppCount(12);
                        }
                    });
                    findViewById(R.id.imgCloseHeader).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            prefManager.setAfterHeaderAppCount(12);
                            list.remove(null);
                            notifyDataSetChanged();
                        }
                    });

                }
            }
        }

        /**
         * Forces full width whenever params of this type are applied, so the card spans the
         * RecyclerView whatever width was requested.
         */
        public void setLayoutParams(FrameLayout.LayoutParams params) {

            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            super.setLayoutParams(params);
        }

        public void bind(final String model, final int position) {
            // Keeps the thumbnail close to a 16:9 shape; with a size of 1014, 1014 / 1.78 is
            // 569.66, which the cast cuts down to 569px.
            layoutVideoThumbImgHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (size / 1.78)));

            layoutItemClicked.setBackgroundResource(Utility.getClickableBG(context));
            imgDeleteVideo.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(context));
            imgShareWhatsappListItem.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(context));

            // Visibility is set on every bind because a recycled card may keep state from an
            // earlier row; the title stays hidden even though its text is still set below.
            imgDeleteVideo.setVisibility(View.VISIBLE);
            imgShareWhatsappListItem.setVisibility(View.VISIBLE);
            txtVideoTitle.setVisibility(View.GONE);

            // Glide decodes the image at 370x200 and centre-crops it to fill the view, whatever
            // holder height was computed above.
            Glide.with(context).load(model).override(370, 200).centerCrop().into(imgThumbVideo);
            txtVideoTitle.setText(Utility.getThreeWordTitle(model));

            layoutItemClicked.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional, so taps made before setOnClickListenerItem only
                    // reach the interstitial check; position is the value captured at bind time.
                    if (onClickListenerItem != null)
                        onClickListenerItem.onClickedItem(position);
                    Utility.showInterstitialIfNeed(context);
                }
            });
            imgDeleteVideo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListenerItem != null)
                        onClickListenerItem.onDeleteButtonClicked(position, imgDeleteVideo);

                    Utility.showInterstitialIfNeed(context);
                }
            });

            imgShareWhatsappListItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing goes ahead only if Utility.checkIfAppInstallForAction passes for
                    // action 1 and the file built from the model string exists; otherwise the tap
                    // only runs the interstitial check.
                    if (Utility.checkIfAppInstallForAction((Activity) context, 1)) {
                        Log.e("model:","" + model);
                        File file = Utility.createFile(model);
                        if (file != null && file.exists())
                            Utility.shareVideo((Activity) context, 1, model);
                    }
                    Utility.showInterstitialIfNeed(context);
                }
            });
        }
    }

    /**
     * Callbacks to the screen that hosts the list; positions are adapter positions, which count a
     * header row if one is present.
     */
    public interface OnClickListenerItem {
        public void onClickedItem(int position);

        public void onDeleteButtonClicked(int position, ImageView imgDelete);
    }
}
