/*
 * Lists status files, each row showing a thumbnail from its local path and a video or photo badge,
 * with save, share, WhatsApp share, delete and open actions. The int status chooses the mode: 6
 * turns the main button into share and shows the WhatsApp button, and any other value makes it a
 * save button. Saving and deleting run as AsyncTasks behind a modal progress dialog. Each then
 * removes the entry from the list the caller passed in, refreshes the view, and tells the Listener
 * once that list is empty. Tapping a row shows an interstitial ad and opens StatusDetails with the
 * whole list.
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
import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelStatus;
import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.UiActivity.StatusDetails;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;

public class CheckAdapter extends RecyclerView.Adapter<CheckAdapter.AcademicVH> {

    private Context context;
    /**
     * This is the same list object the caller passed in. copyTask and deleteTask remove entries
     * from it, so the caller sees those removals too.
     */
    private ArrayList<ModelStatus> list;
    /**
     * When true, share and WhatsApp taps do nothing. The delete button ignores this flag.
     */
    private boolean deleteMode = false;
    /**
     * Mode selector compared against 6 when binding and handling clicks; it is also forwarded to
     * StatusDetails.
     */
    private int status;
    private LayoutInflater inflater;
    InterstitialAd interstitialAd;

    public CheckAdapter(Context context, ArrayList<ModelStatus> listModelStatus, int status) {
        this.context = context;
        this.list = listModelStatus;
        this.status = status;
    }

    @Override
    public CheckAdapter.AcademicVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckAdapter.AcademicVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.status_list_item_saved, parent, false));
    }

    @Override
    public void onBindViewHolder(AcademicVH holder, final int position) {

        final ModelStatus modelStatus = list.get(position);
        // fileType 2 gets the video badge; any other value gets the photo badge.
        if (modelStatus.fileType == 2) {
            holder.txtVideoImage.setImageResource(R.drawable.video);
        } else {
            holder.txtVideoImage.setImageResource(R.drawable.photo);
        }
        // The thumbnail is loaded from the local file path whatever the file type.
        Glide.with(context).load(Uri.fromFile(new File(modelStatus.filePath))).centerCrop().into(holder.imgStatus);


        if (status == 6) {

            holder.imgDownloadShare.setImageResource(R.drawable.share_select);
            holder.imgShareSavedWhatsApp.setVisibility(View.VISIBLE);

        } else {
            holder.imgShareSavedWhatsApp.setVisibility(View.GONE);

            if (modelStatus.isDownloaded) {
                holder.imgDownloadShare.setImageResource(R.drawable.download_select);
            } else {
                holder.imgDownloadShare.setImageResource(R.drawable.download_select);
            }
        }

        holder.imgDownloadShare.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(context));
        holder.imgDownloadShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside mode 6 the button saves the file; in mode 6 it shares unless delete mode
                // is on.
                if (status != 6) {
                    copyTask(modelStatus, holder.imgDownloadShare);
                } else {
                    if (!isDeleteMode()) {
                        Utility.shareVideoAndImage(context, modelStatus.filePath);
                    }
                }
            }
        });

        holder.imgDeleteSavedStatus.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(context));
        holder.imgDeleteSavedStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs at once, with no confirmation, whether or not delete mode is on.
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
                // Ad loading starts here but finishes later. The activity below starts right away,
                // and the ad appears afterwards from onAdLoaded.
                loadInterstitial();
                Intent intent = new Intent(context, StatusDetails.class);
                // The whole list plus the tapped index is passed, so StatusDetails receives every
                // entry. The position was captured at bind time, and each removal calls
                // notifyDataSetChanged, which rebinds rows with fresh positions.
                intent.putExtra(StatusDetails.EXTRA_LIST_MODEL_STATUS, list);
                intent.putExtra(StatusDetails.EXTRA_POSITION, position);
                intent.putExtra(StatusDetails.EXTRA_STATUS, status);
                context.startActivity(intent);
            }
        });


    }

    /**
     * Builds a fresh InterstitialAd on every call, using the placement id from
     * R.string.fb_Interstitial, and replaces the previous one in the field.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(context, "" + context.getResources().getString(R.string.fb_Interstitial));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Shows the ad as soon as it has loaded. The error, display and click callbacks do
                // nothing, so a failed load simply shows no ad.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        interstitialAd.loadAd();

        // Set the adListener
        interstitialAd.setAdListener(interstitialAdListener);

    }

    public void setDeleteMode(boolean newValue) {
        this.deleteMode = newValue;
        // Rebinds every row, although binding itself never reads deleteMode; the flag only matters
        // when a share button is tapped.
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
     * Holds the row views. txtVideoImage is an ImageView that shows the video or photo badge, not
     * text.
     */
    public static class AcademicVH extends RecyclerView.ViewHolder {

        LinearLayout main;

        ImageView imgStatus;

        ImageView txtVideoImage;

        ImageView imgDeleteSavedStatus;

        ImageView imgShareSavedWhatsApp;

        ImageView imgDownloadShare;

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

    private void copyTask(final ModelStatus modelStatus, final ImageView imgDownloadShare) {

        Log.d("myFilName",modelStatus.toString());
        // Does nothing, not even a toast, when a file of this name already exists in the saved
        // directory.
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
                protected Boolean doInBackground(Void... voids) {
                    // Runs off the main thread; the Boolean from Utility becomes result in
                    // onPostExecute.
                    return Utility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);


                    class DismissRunnable implements Runnable {
                        public void run() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }

                    // onPostExecute runs on the main thread, so this Handler posts back to it and
                    // the dialog stays up one more second. The isShowing check skips a dialog that
                    // is no longer showing.
                    new Handler().postDelayed(new DismissRunnable(), 1000);


                    if (result == true) {
                        Utility.showToast(context, "Status saved");
                        imgDownloadShare.setImageResource(R.drawable.download_select);
                        modelStatus.isDownloaded = true;
                        // Removes the saved entry from the shared list, so a status leaves this
                        // view once it has been saved.
                        list.remove(modelStatus);
                        notifyDataSetChanged();
                    } else {
                        Utility.showToast(context, "Failed to save");
                    }

                    // Also checked after a failure, so the listener fires whenever the list is
                    // empty at the end of the task.
                    if (list.isEmpty()) {
                        if (listener != null) {
                            listener.onListClearListener();
                        }
                    }
                }
            }.execute();

        }

    }


    private void deleteTask(final ModelStatus modelStatus) {
        new AsyncTask<Void, Void, Boolean>() {
            private ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(context);
                dialog.setMessage("Downloading.....");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                return Utility.deleteFileInSavedDir(modelStatus.filePath);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Unlike copyTask, this task closes the dialog at once.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (result == true) {
                    Utility.showToast(context, "Status deleted");

                    list.remove(modelStatus);
                    notifyDataSetChanged();
                } else {
                    Utility.showToast(context, "Failed to delete");
                }

                if (list.isEmpty()) {
                    if (listener != null) {
                        listener.onListClearListener();
                    }
                }
            }
        }.execute();

    }

    /**
     * Told through onListClearListener when a save or delete leaves the list empty; while null, no
     * one is told.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onListClearListener();

    }
}
