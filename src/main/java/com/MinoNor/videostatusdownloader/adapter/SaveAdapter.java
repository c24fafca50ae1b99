/*
 * Binds a list of saved media entries to RecyclerView rows. Each row shows a thumbnail loaded with
 * Glide, a type badge, and action buttons whose meaning depends on the status value given at
 * construction. The adapter holds the caller's own ArrayList object. Copy and delete tasks remove
 * entries from it on success, rebind every row, and notify the optional Listener once the list is
 * empty. A delete-mode flag, changed through setDeleteMode, shows the per-row delete button and
 * suppresses share actions. Tapping a row opens FullScreenSavedDetails with the whole list, the
 * tapped position and the status.
 */
package com.MinoNor.videostatusdownloader.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.MinoNor.videostatusdownloader.CommonDataUtils.Utility;
import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelSaved;
import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.UiActivity.FullScreenSavedDetails;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;

public class SaveAdapter extends RecyclerView.Adapter<SaveAdapter.AcademicVH> {
    private ArrayList<ModelSaved> list;
    private LayoutInflater inflater;
    /**
     * Read by every bind; setDeleteMode flips it and rebinds so all rows pick up the change.
     */
    private boolean deleteMode = false;
    private Context context;
    /**
     * Compared against 6 in binding and clicks: 6 gives share buttons, any other value gives the
     * save or delete icon and routes the button to copyTask.
     */
    private int status;
    /**
     * Optional and may stay null, so both tasks check it before calling onListClearListener.
     */
    private Listener listener;
    /**
     * Replaced by a new instance on each loadInterstitial call.
     */
    InterstitialAd interstitialAd;
    public interface Listener {
        void onListClearListener();
    }

    public SaveAdapter(Context context, ArrayList<ModelSaved> list, int status) {
        this.context = context;
        // Kept by reference, not copied, so removals made here also show up in the caller's list.
        this.list = list;
        this.status = status;
    }

    @Override
    public AcademicVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AcademicVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.status_list_item_saved, parent, false));
    }

    @Override
    public void onBindViewHolder(AcademicVH holder, int position) {
        final ModelSaved modelStatus = list.get(position);
        // fileType 2 gets the video badge; every other value, including unexpected ones, falls
        // back to the photo badge.
        if (modelStatus.fileType == 2) {
            holder.txtVideoImage.setImageResource(R.drawable.video);
        } else {
            holder.txtVideoImage.setImageResource(R.drawable.photo);
        }
        // Loads the thumbnail straight from the local file path, wrapped as a file Uri for Glide.
        Glide.with(context).load(Uri.fromFile(new File(modelStatus.filePath))).centerCrop().into(holder.imgStatus);
        if (status == 6) {
            holder.imgDownloadShare.setImageResource(R.drawable.share_select);
            holder.imgShareSavedWhatsApp.setVisibility(View.VISIBLE);
        } else {
            holder.imgShareSavedWhatsApp.setVisibility(View.GONE);
            // Outside status 6 the icon reflects isDownloaded: download_select once saved,
            // delete_select otherwise.
            if (modelStatus.isDownloaded) {
                holder.imgDownloadShare.setImageResource(R.drawable.download_select);
            } else {
                holder.imgDownloadShare.setImageResource(R.drawable.delete_select);
            }
        }
        if (isDeleteMode()) {
            holder.imgDeleteSavedStatus.setVisibility(View.VISIBLE);
        } else {
            holder.imgDeleteSavedStatus.setVisibility(View.GONE);
        }
        holder.imgDownloadShare.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(context));
        holder.imgDownloadShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In status 6 the button shares the file unless delete mode is on; otherwise it
                // starts copyTask whatever the mode, and copyTask does nothing if the file already
                // exists in the saved directory.
                if (status == 6) {
                    if (!isDeleteMode()) {
                        Utility.shareVideoAndImage(context, modelStatus.filePath);
                    }
                } else {
                    copyTask(modelStatus, holder.imgDownloadShare);

                }
            }
        });


        holder.imgDeleteSavedStatus.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(context));
        holder.imgDeleteSavedStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes with no confirmation step; the entry leaves the list only if the file
                // deletion reports success.
                deleteTask(modelStatus);
            }
        });
        holder.imgShareSavedWhatsApp.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(context));
        holder.imgShareSavedWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDeleteMode()) {
                    Utility.shareFileOnWhatsApp(context, modelStatus);
                }
            }
        });
        holder.main.setBackgroundResource(Utility.getClickableBG(context));
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FullScreenSavedDetails.class);
                // Sends the full list together with the tapped index and the status, so the detail
                // screen receives more than the single tapped item.
                intent.putExtra(FullScreenSavedDetails.EXTRA_LIST_MODEL_SAVED, list);
                // position is the one captured at this bind; removals call notifyDataSetChanged,
                // so rows are rebound and the captured value is refreshed.
                intent.putExtra(FullScreenSavedDetails.EXTRA_POSITION, position);
                intent.putExtra(FullScreenSavedDetails.EXTRA_STATUS, status);
                context.startActivity(intent);
            }
        });
    }


    /**
     * Builds a fresh interstitial with the placement id from the fb_Interstitial string resource
     * and requests it. The listener shows the ad as soon as onAdLoaded fires, and every other
     * callback is empty, so load errors are ignored.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(context, "" + context.getResources().getString(R.string.fb_Interstitial));
        interstitialAd.loadAd();

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (interstitialAd.isAdLoaded()) {
                    {
                        interstitialAd.show();
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        // A full refresh is used because the delete-button visibility of every visible row depends
        // on this flag.
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each child view once per holder, so later binds reuse the references instead of
     * searching the view tree again.
     */
    public static class AcademicVH extends RecyclerView.ViewHolder {
        LinearLayout main;
        ImageView imgDeleteSavedStatus, imgDownloadShare, imgShareSavedWhatsApp, imgStatus, txtVideoImage;

        public AcademicVH(View itemView) {
            super(itemView);
            main = itemView.findViewById(R.id.main);
            imgDeleteSavedStatus = itemView.findViewById(R.id.imgDeleteSavedStatus);
            imgDownloadShare = itemView.findViewById(R.id.imgDownloadShare);
            imgShareSavedWhatsApp = itemView.findViewById(R.id.imgShareSavedWhatsApp);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtVideoImage = itemView.findViewById(R.id.txtVideoImage);
        }
    }

    /**
     * Copies the file into the saved directory on a background thread behind a non-cancelable
     * progress dialog. If a file with the same name already exists there, nothing runs and no
     * message appears.
     */
    private void copyTask(final ModelSaved modelStatus, final ImageView imgDownloadShare) {
        Log.d("myFilName", modelStatus.toString());
        if (!Utility.isFileExistInSavedDire(modelStatus.fileName)) {

            new AsyncTask<Void, Void, Boolean>() {
                private ProgressDialog dialog;


                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = new ProgressDialog(context);
                    dialog.setMessage("Downloading......");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... params) {

                    // Only the file copy runs off the main thread here; the dialog and list
                    // changes wait for onPostExecute, which runs on the main thread.
                    return Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean isCopied) {
                    super.onPostExecute(isCopied);
                    // Keep the progress dialog visible for a second before dismissing it
                    new Handler().postDelayed(new DismissRunnable(), 1000);

                    // On success the entry is flagged as downloaded and removed from this list, so
                    // the saved row disappears from this screen once notifyDataSetChanged rebinds.
                    if (isCopied) {
                        Utility.showToast(context, "Status saved");
                        imgDownloadShare.setImageResource(R.drawable.download_select);
                        modelStatus.isDownloaded = true;
                        list.remove(modelStatus);
                        notifyDataSetChanged();
                    } else {
                        Utility.showToast(context, "Failed to save");
                    }
                    // Checked after either outcome; with one entry left, a successful save empties
                    // the list and triggers onListClearListener.
                    if (list.isEmpty() && listener != null) {
                        listener.onListClearListener();
                    }
                }

                // The Handler is created in onPostExecute, so it binds to the main looper and this
                // runs on the main thread one second later. The isShowing check skips dismissing a
                // dialog that is already closed.
                class DismissRunnable implements Runnable {

                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }

            }.execute();
        }
    }

    /**
     * Same shape as copyTask, but there is no existence pre-check and the dialog is dismissed as
     * soon as the result arrives.
     */
    private void deleteTask(final ModelSaved modelStatus) {

        new AsyncTask<Void, Void, Boolean>() {
            private ProgressDialog dialog;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(context);
                dialog.setMessage("Downloading......");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // The boolean result alone decides whether the entry is removed from the list.
                return Utility.deleteFileInSavedDir(modelStatus.filePath);
            }

            @Override
            protected void onPostExecute(Boolean isDeleted) {
                super.onPostExecute(isDeleted);

                if (dialog.isShowing())
                    dialog.dismiss();

                if (isDeleted) {
                    Utility.showToast(context, "Status deleted");
                    list.remove(modelStatus);
                    notifyDataSetChanged();
                } else {
                    Utility.showToast(context, "Failed to delete");
                }
                // Deleting the final entry, e.g. from a list of one, leaves size 0 and notifies
                // the listener that the list became empty.
                if (list.isEmpty() && listener != null) {
                    listener.onListClearListener();
                }
            }
        }.execute();
    }

    /**
     * Can be set at any time; tasks read the field when they finish, so whichever listener is
     * current at completion receives the call.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
