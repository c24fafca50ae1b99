/*
 * Lists the paths of .mp4 files and folders found under the download directory on external
 * storage, shows them in a RecyclerView with AdMob express ads mixed in, and lets the user play or
 * delete each entry. getFavVideo empties the shared list and starts LoadFilesTask, which fills
 * fileList through getfile, copies the paths into list and then refreshes adapterVideo. A load
 * runs when the view is created, when the host reports the fragment visible, and on
 * swipe-to-refresh. The scroll listener drives the FAB and scroll animations of the host, so the
 * host activity must be a Vid_Main, or the casts there throw.
 */
package com.MinoNor.videostatusdownloader.VID.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.VID.UI.Vid_Main;
import com.MinoNor.videostatusdownloader.VID.UI.VideoShowPlay;
import com.MinoNor.videostatusdownloader.VID.adapter.AdapterVideoFav;
import com.MinoNor.videostatusdownloader.VID.utility.DatabaseHandler;
import com.MinoNor.videostatusdownloader.VID.utility.FragmentInterface;
import com.MinoNor.videostatusdownloader.VID.utility.PrefManager;
import com.MinoNor.videostatusdownloader.VID.utility.Utility;
import com.clockbyte.admobadapter.expressads.AdViewWrappingStrategyBase;
import com.clockbyte.admobadapter.expressads.AdmobExpressRecyclerAdapterWrapper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements FragmentInterface so the host can trigger a reload on visibility and a scroll to the
 * top.
 */
public class FragmentFav extends BaseFragment implements FragmentInterface {

    /**
     * Set on the RecyclerView in place of adapterVideo, which it wraps.
     */
    AdmobExpressRecyclerAdapterWrapper adapterWrapper;
    View ChildView1;
    int rvimPosition1;

    private PrefManager prefManager;

    private DatabaseHandler db;
    private LinearLayoutManager mLayoutManager;


    private SwipeRefreshLayout swipeToRefreshVideo;
    private RecyclerView recyclerViewVideo;
    private AdapterVideoFav adapterVideo;
    private TextView txtMessage;
    private boolean didUserTouchRecycler = false;
    /**
     * Each flag makes its scroll direction call the host's animation once, until a scroll the
     * other way resets it.
     */
    private boolean hasAnimatedDown = false, hasAnimatedUp = false;

    /**
     * Paths shown by the adapter; on some launches its first entry is a null header.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Accumulator for getfile, which never clears it, so each scan must clear it first, as
     * onPreExecute does.
     */
    private ArrayList<File> fileList = new ArrayList<File>();

    /**
     * Walks dir depth first and appends to fileList each subdirectory itself, then its contents,
     * plus each file whose name ends in ".mp4" (case-sensitive). It returns that same shared list.
     * A dir that listFiles can't read, or that has nothing in it, adds nothing. Example: a dir
     * holding sub/b.mp4 and sub/c.txt yields [sub, sub/b.mp4].
     */
    @NonNull
    public ArrayList<File> getfile(File dir) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    fileList.add(listFile[i]);
                    getfile(listFile[i]);
                } else {
                    if (listFile[i].getName().endsWith(".mp4")) {
                        fileList.add(listFile[i]);
                    }
                }
            }
        }
        return fileList;
    }


    // ---- Init
    public static FragmentFav newInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        FragmentFav fragment = new FragmentFav();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Besides reloading, resets the touch and animation flags so the next scroll animates again,
     * but only after the user touches the list.
     */
    @Override
    public void fragmentBecameVisible() {
        getFavVideo();
        didUserTouchRecycler = false;
        hasAnimatedDown = false;
        hasAnimatedUp = false;
    }

    @Override
    public void onFabGoToTopClicked() {
        // Guards a call that comes before onCreateView has set the RecyclerView.
        if (recyclerViewVideo != null) {
            recyclerViewVideo.smoothScrollToPosition(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);

        // The shared layout has an upload section that this screen hides.
        view.findViewById(R.id.layoutVideoUpload).setVisibility(View.GONE);

        db = new DatabaseHandler(getActivity());
        prefManager = new PrefManager(getActivity());

        swipeToRefreshVideo = view.findViewById(R.id.swipeToRefreshVideo);
        recyclerViewVideo = view.findViewById(R.id.recyclerViewVideo);
        txtMessage = view.findViewById(R.id.txtMessage);

        adapterVideo = new AdapterVideoFav(getActivity(), list);
        mLayoutManager = new LinearLayoutManager(getActivity());

        recyclerViewVideo.setLayoutManager(mLayoutManager);
        recyclerViewVideo.setItemAnimator(new DefaultItemAnimator());

        // Must follow the creation of adapterVideo, because the ad wrapper built here wraps it and
        // becomes the recycler's adapter.
        initRecyclerViewItems();

        recyclerViewVideo.setOnTouchListener(new TouchListener());
        recyclerViewVideo.addOnScrollListener(new ScrollListener());

        adapterVideo.setOnClickListenerItem(new ItemClickListener());
        swipeToRefreshVideo.setOnRefreshListener(new RefreshListener());

        getFavVideo();
        return view;
    }

    /**
     * Empties the list and notifies the adapter before scanning so stale rows vanish at once;
     * clearing the recycled view pool drops cached row views. Both branches below start the same
     * load; they differ only in the null header entry.
     */
    private void getFavVideo() {
        txtMessage.setVisibility(View.GONE);

        list.clear();
        recyclerViewVideo.getRecycledViewPool().clear();
        adapterVideo.notifyDataSetChanged();

        if (prefManager.getAfterHeaderAppCount() == 5 || prefManager.getAfterHeaderAppCount() == 11) {
            // On the 5th and 11th launch the list starts with the header row, a null entry.
            list.add(null);
            swipeToRefreshVideo.setRefreshing(true);
            new LoadFilesTask().execute();
        } else {
            swipeToRefreshVideo.setRefreshing(true);
            new LoadFilesTask().execute();
        }
    }

    private void initRecyclerViewItems() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int screenWidth = Utility.convertPixelsToDp(width, getActivity());
        int padding = 20;
        int leftRightMargin = 4;
        int leftRightMarginCard = 2;

        int adWidth = screenWidth - (padding + leftRightMargin + leftRightMarginCard);
        AdSize adSize = new AdSize(adWidth,132);
        Log.d("myHeiWid", "" + adWidth);
        String[] testDeviceIds = {"", ""};
        // Ads start at index 4 and then come one after every 5 data rows, up to 10000 ads.
        adapterWrapper = AdmobExpressRecyclerAdapterWrapper.builder(getActivity())
                .setLimitOfAds(10000)
                .setFirstAdIndex(4)
                .setNoOfDataBetweenAds(5)
                .setTestDeviceIds(testDeviceIds)
                .setViewTypeBiggestSource(3)
                .setAdapter(adapterVideo)
                .setAdViewWrappingStrategy(new AdViewWrappingStrategyBase() {
                    @NonNull
                    @Override
                    protected ViewGroup getAdViewWrapper(ViewGroup parentViewGroup) {
                        // Inflated without attaching, because the RecyclerView attaches the
                        // wrapper itself.
                        return (ViewGroup) LayoutInflater.from(parentViewGroup.getContext())
                                .inflate(R.layout.native_express_ad_container, parentViewGroup, false);
                    }

                    @Override
                    protected void addAdViewToWrapper(@NonNull final ViewGroup adViewWrapper,
                                                      @NonNull final NativeExpressAdView adView) {

                        // The ad goes into the inner ad_container, not into the wrapper's root.
                        ViewGroup adContainer = adViewWrapper.findViewById(R.id.ad_container);
                        adContainer.addView(adView);
                    }

                    @Override
                    protected void recycleAdViewWrapper(@NonNull final ViewGroup adViewWrapper,
                                                        @NonNull final NativeExpressAdView adView) {

                        // Removes only the first NativeExpressAdView child, so the wrapper can
                        // hold another ad when it is reused. The break matters, since removing a
                        // child shifts the indices of the rest.
                        ViewGroup adContainer = adViewWrapper.findViewById(R.id.ad_container);
                        for (int i = 0; i < adContainer.getChildCount(); i++) {
                            if (adContainer.getChildAt(i) instanceof NativeExpressAdView) {
                                adContainer.removeViewAt(i);
                                break;
                            }
                        }
                    }

                })
                .build();

        recyclerViewVideo.setAdapter(adapterWrapper);

    }

    /**
     * The directory scan, and the copy of its paths into list, which the adapter also holds, run in
     * onPreExecute on the UI thread, right after getFavVideo has emptied list, so a load that
     * overlaps another can't mix their entries. The adapter is told about the new contents only
     * in onPostExecute.
     */
    class LoadFilesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            File file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + Utility.DIRECTORY_DOWNLOAD);
            // getfile appends, so without this a reload would repeat the paths of the last scan.
            fileList.clear();
            getfile(file);
            // Directories are in fileList too, so their paths also end up in list.
            for (int i = 0; i < fileList.size(); i++) {
                System.out.print("IN " + fileList.get(i).getAbsolutePath());
                list.add(fileList.get(i).getAbsolutePath());
            }
            System.out.print("list::" + list);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Stops the refresh spinner that getFavVideo started.
            swipeToRefreshVideo.setRefreshing(false);
            recyclerViewVideo.getRecycledViewPool().clear();
            adapterVideo.notifyDataSetChanged();

            // When the null header entry was added, list isn't empty, so this message stays hidden
            // on those launches even if no files were found.
            if (list.isEmpty()) {
                txtMessage.setVisibility(View.VISIBLE);
                txtMessage.setText("You have no downloads");
            }
        }
    }

    // ---- Listener
    class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Scroll animations run only after a real touch, so a scroll from code alone, like the
            // go-to-top after a visibility reset, triggers none.
            didUserTouchRecycler = true;
            // Returning false leaves the touch for the RecyclerView to scroll with.
            return false;
        }
    }

    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int lastCompletelyVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
            // NO_POSITION means no item is fully visible, and the FAB keeps its current state.
            // An index of 14 or more shows the FAB; a lower index hides it.
            if (lastCompletelyVisibleItem != RecyclerView.NO_POSITION && lastCompletelyVisibleItem >= 14) {
                ((Vid_Main) getActivity()).showFabButton();
            } else if (lastCompletelyVisibleItem != RecyclerView.NO_POSITION) {
                ((Vid_Main) getActivity()).hideFabButton();
            }

            // A positive dy calls onScrollUp once and sets hasAnimatedDown, so further positive dy
            // values do nothing until a call with dy of zero or less. That call runs onScrollDown
            // once and re-arms the positive branch. A dy of 0 counts as the second case.
            if (dy > 0) {
                if (didUserTouchRecycler && !hasAnimatedDown) {
                    ((Vid_Main) getActivity()).onScrollUp();
                    hasAnimatedDown = true;
                    hasAnimatedUp = false;
                    Log.e("scroll", "up");
                }
            } else {
                if (didUserTouchRecycler && !hasAnimatedUp) {
                    ((Vid_Main) getActivity()).onScrollDown();
                    hasAnimatedUp = true;
                    hasAnimatedDown = false;
                    Log.e("scroll", "down");
                }
            }

        }
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getFavVideo();
        }
    }

    /**
     * Uses the position it gets directly as an index into list, so clicking the null header would
     * pass a null extra.
     */
    class ItemClickListener implements AdapterVideoFav.OnClickListenerItem {
        @Override
        public void onClickedItem(int position) {
            Log.e("video_id", "f" + list.get(position));
            Intent intent = new Intent(getActivity(), VideoShowPlay.class);
            intent.putExtra("video_id", list.get(position));
            startActivity(intent);
        }

        /**
         * The "NO" choice only closes the dialog and changes nothing.
         */
        class NegativeClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        @Override
        public void onDeleteButtonClicked(final int position, final ImageView view) {
            // Asks for confirmation first; the index captured here is the one removed when "YES"
            // is pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Delete");
            builder.setMessage("Are you sure you want to delete?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The file is deleted first; one that is gone already counts as deleted, and
                    // one that can't be deleted keeps its entry.
                    File file = new File(list.get(position));
                    if (file.exists() && !file.delete()) {
                        showToast("Failed to delete");
                        return;
                    }
                    // The entry is removed only after the file is gone, which keeps list in step
                    // with the disk.
                    list.remove(position);

                    // A full refresh rather than an item removal, after dropping cached row views.
                    recyclerViewVideo.getRecycledViewPool().clear();
                    adapterVideo.notifyDataSetChanged();

                    if(list.isEmpty()){
                        txtMessage.setVisibility(View.VISIBLE);
                        txtMessage.setText("You have no downloads");
                    }

                    // Shown only after a deletion that succeeded or found the file already gone.
                    showToast("Removed from downloads");
                }
            });
            builder.setNegativeButton("NO", new NegativeClickListener());
            builder.show();
        }
    }
}
