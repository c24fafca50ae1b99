/*
 * Shows video entries in a RecyclerView as either a full-width list or a two-column grid, along
 * with a header row and loading rows. Every row is a RecyclerViewWraper frame that inflates the
 * layout for its view type, and only list and grid rows are bound to data. The mode set through
 * setMode picks the item layout in getItemViewType and the width from which bind derives thumbnail
 * height; setMode does not notify the adapter itself. A null entry is the header, whose buttons
 * remove it and store a counter in PrefManager; item taps go to the registered
 * OnClickListenerItem.
 */
package com.MinoNor.videostatusdownloader.VID.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.VID.model.ModelVideo;
import com.MinoNor.videostatusdownloader.VID.utility.DatabaseHandler;
import com.MinoNor.videostatusdownloader.VID.utility.PrefManager;
import com.MinoNor.videostatusdownloader.VID.utility.Utility;
import com.MinoNor.videostatusdownloader.VID.utility.ViewWrapper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdapterVideo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_LOADING = 1;
    public static final int VIEW_TYPE_ITEM_LIST = 2;
    public static final int VIEW_TYPE_ITEM_GRID = 3;
    public static final int MODE_LIST = 0;
    public static final int MODE_GRID = 1;
    private static final int STATS_AD_DELTA = 5;
    private final static int VIEW_TYPE_HEADER = 4;
    /**
     * Shared scratch metrics, refilled by every RecyclerViewWraper constructor; the adapter
     * constructor and setMode use their own local instances instead.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Content width in pixels for the current mode, used by bind to derive thumbnail height. If
     * 22dp converts to 66px on a 1080px-wide screen, list mode gives 1080 - 66 = 1014.
     */
    int size;
    int mode = MODE_LIST;
    private Activity context;
    private ArrayList<ModelVideo> list;
    private DatabaseHandler db;
    private OnClickListenerItem onClickListenerItem;

    public AdapterVideo(final Activity context, final ArrayList<ModelVideo> list) {
        this.context = context;
        this.list = list;
        this.db = new DatabaseHandler(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.size = (displayMetrics.widthPixels - Utility.convertDpToPixel(22, context));
    }

    public void setMode(int mode) {
        this.mode = mode;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (mode == MODE_LIST) {
            size = displayMetrics.widthPixels - Utility.convertDpToPixel(22, context);
        } else {
            // Grid rows get half the screen width minus 12dp. If 12dp is 36px on a 1080px screen,
            // that is 540 - 36 = 504; integer division drops any odd pixel.
            size = (displayMetrics.widthPixels / 2) - Utility.convertDpToPixel(12, context);
        }
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int getItemViewType(int position) {
        // The null check must come first, because the checks that follow call getters on the
        // entry. An entry with no video id or no title is drawn as a loading row.
        if (list.get(position) == null)
            return VIEW_TYPE_HEADER;
        if (list.get(position).getVideoID() == null || list.get(position).getTitle() == null)
            return VIEW_TYPE_LOADING;
        // Any mode value other than MODE_LIST or MODE_GRID falls back to the list layout.
        if (mode == MODE_LIST)
            return VIEW_TYPE_ITEM_LIST;
        if (mode == MODE_GRID)
            return VIEW_TYPE_ITEM_GRID;
        return VIEW_TYPE_ITEM_LIST;
    }

    @Override
    public ViewWrapper<RecyclerViewWraper> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is handed to the frame, which inflates the matching layout; the holder is
        // only a ViewWrapper around that frame.
        return new ViewWrapper<>(new RecyclerViewWraper(context, viewType));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewWraper wrapper = (RecyclerViewWraper) holder.itemView;
        // Loading and header rows are never bound: their frames do not set the fields that bind
        // uses, so those fields stay null for such types.
        if (holder.getItemViewType() == VIEW_TYPE_ITEM_LIST || holder.getItemViewType() == VIEW_TYPE_ITEM_GRID)
            wrapper.bind(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnClickListenerItem(OnClickListenerItem onClickListenerItem) {
        this.onClickListenerItem = onClickListenerItem;
    }

    public interface OnClickListenerItem {
        void onFavUnFavClick(int position, ImageView imgFavUnFav);

        void onClickedItem(int position);
    }

    private class RecyclerViewWraper extends FrameLayout {
        private final int width;
        View layoutVideoThumbImgHolder;
        ImageView imgThumbVideo;
        TextView txtVideoTitle;
        View layoutItemClicked;
        ImageView imgFavUnFav;
        ImageView imgShareWhatsappListItem;

        /**
         * Also refreshes the shared displayMetrics and stores the full screen width, which bind
         * later uses as the thumbnail holder width.
         */
        public RecyclerViewWraper(final Activity context, int viewType) {
            super(context);
            context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
            // Only the list layout looks up the share icon; in grid frames
            // imgShareWhatsappListItem stays null, which bind checks for.
            if (viewType == VIEW_TYPE_LOADING) {
                inflate(context, R.layout.item_loading, this);
            } else if (viewType == VIEW_TYPE_ITEM_LIST) {
                inflate(context, R.layout.list_item_video_new, this);
                layoutVideoThumbImgHolder = findViewById(R.id.layoutVideoThumbImgHolder);
                imgThumbVideo = findViewById(R.id.imgThumbVideo);
                txtVideoTitle = findViewById(R.id.txtVideoTitle);
                layoutItemClicked = findViewById(R.id.layoutItemClicked);
                imgFavUnFav = findViewById(R.id.imgDeleteVideo);
                imgShareWhatsappListItem = findViewById(R.id.imgShareWhatsappListItem);
            } else if (viewType == VIEW_TYPE_ITEM_GRID) {
                inflate(context, R.layout.list_item_grid_video, this);
                layoutVideoThumbImgHolder = findViewById(R.id.layoutVideoThumbImgHolder);
                imgThumbVideo = findViewById(R.id.imgThumbVideo);
                txtVideoTitle = findViewById(R.id.txtVideoTitle);
                layoutItemClicked = findViewById(R.id.layoutItemClicked);
                imgFavUnFav = findViewById(R.id.imgDeleteVideo);
            } else if (viewType == VIEW_TYPE_HEADER) {
                inflate(context, R.layout.list_item_header, this);
                final PrefManager prefManager = new PrefManager(context);
                TextView txtTitle = findViewById(R.id.txtTitleHeader);
                TextView txtDesc = findViewById(R.id.txtDescHeader);
                // A stored count of exactly 5 keeps the layout's own header texts, and either tap
                // stores 6. Any other count swaps in the alternative strings, and either tap
                // stores 12. In both cases only layoutOnPlay calls
                // Utility.rateAppStatusDownloader.
                if (prefManager.getAfterHeaderAppCount() == 5) {
                    findViewById(R.id.layoutOnPlay).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utility.rateAppStatusDownloader(context, context.getPackageName());
                            // remove(null) drops the first null entry, which is this header.
                            // notifyDataSetChanged then redraws every row, because all later
                            // positions shift by one.
                            list.remove(null);
                            notifyDataSetChanged();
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
                    txtTitle.setText(context.getString(R.string.header_title_cool_insta));
                    txtDesc.setText(context.getString(R.string.header_desc_cool_insta));
                    findViewById(R.id.layoutOnPlay).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utility.rateAppStatusDownloader(context, context.getPackageName());
                            list.remove(null);
                            notifyDataSetChanged();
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
         * This overloads View.setLayoutParams rather than overriding it: only calls whose argument
         * is typed FrameLayout.LayoutParams reach it, and those have their width forced to
         * MATCH_PARENT.
         */
        public void setLayoutParams(FrameLayout.LayoutParams params) {
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            super.setLayoutParams(params);
        }

        public void bind(final int position) {
            final ModelVideo videoModel = list.get(position);

            // Width is the full screen width, while height is size / 1.78 truncated to int. With
            // size 1014 that is 569.66, so the holder is 569px tall; grid mode keeps the full
            // width but uses its smaller size.
            LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(width,(int) (size / 1.78));
            layoutVideoThumbImgHolder.setLayoutParams(param);
            layoutItemClicked.setBackgroundResource(Utility.getClickableBG(context));
            imgFavUnFav.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(context));

            imgFavUnFav.setVisibility(View.GONE);
            // the grid layout has no share button
            if (imgShareWhatsappListItem != null)
                imgShareWhatsappListItem.setVisibility(View.GONE);
            Glide.with(context)
                    .load(videoModel.getThumbImage())
                    .centerCrop()
                    .into(imgThumbVideo);
            txtVideoTitle.setText(Utility.getThreeWordTitle(videoModel.getTitle()));
            // The icon reflects isFav at bind time. onFavUnFavClick receives the ImageView, so the
            // caller can change its image without a rebind.
            if (videoModel.isFav())
                imgFavUnFav.setImageResource(R.drawable.ic_fave_active);
            else
                imgFavUnFav.setImageResource(R.drawable.ic_fave);

            // The position captured here is the one at bind time. On a tap the listener runs
            // first, then Utility.showInterstitialIfNeed, which is called even when no listener is
            // set.
            layoutItemClicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListenerItem != null) {
                        onClickListenerItem.onClickedItem(position);
                    }
                    Utility.showInterstitialIfNeed(context);
                }
            });
            imgFavUnFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListenerItem != null) {
                        onClickListenerItem.onFavUnFavClick(position, imgFavUnFav);
                    }
                    Utility.showInterstitialIfNeed(context);
                }
            });
        }
    }
}
