/*
 * Lists saved videos from a list of videoBean entries, showing each entry's name and a Glide
 * thumbnail loaded from its path. Each row's overflow button opens a popup menu whose actions look
 * up the entry by the position captured at bind time. Share sends the file to WhatsApp through a
 * chooser, play opens it with a video viewer, and delete asks for confirmation before removing the
 * file and its row. The list is held by reference, so deletions also change the list given to the
 * constructor.
 */
package com.MinoNor.videostatusdownloader.VID.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.VID.UI.Album;
import com.MinoNor.videostatusdownloader.VID.model.videoBean;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.DataObjectHolder> {

    /**
     * The same list object the caller passed in; delete removes entries from it directly.
     */
    private List<videoBean> albumList;
    /**
     * Used for Glide, the popup, dialogs, toasts, and starting the share and play activities.
     */
    private final Activity mActivity;

    /**
     * Looks up the row's views once per inflated row, so binding does no view searches.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView label;
        ImageView play, more1, imgVideoThumb;

        public DataObjectHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tvtext1);
            play = itemView.findViewById(R.id.play);
            more1 = itemView.findViewById(R.id.more1);
            imgVideoThumb = itemView.findViewById(R.id.imgVideoThumb);
        }
    }

    public AlbumAdapter(Album mActivity, ArrayList<videoBean> myDataset) {
        albumList = myDataset;
        this.mActivity = mActivity;
    }

    @Override
    public AlbumAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false, so RecyclerView can add the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        return new AlbumAdapter.DataObjectHolder(view);
    }


    @Override
    public void onBindViewHolder(AlbumAdapter.DataObjectHolder holder, final int position) {

        final videoBean videoBean = albumList.get(position);
        holder.label.setText(videoBean.getName());

        // asBitmap asks Glide for a still image, centre-cropped into the thumbnail; the launcher
        // icon shows until it arrives, and thumbnail(0.5f) loads a half-size copy first.
        Glide.with(mActivity)
                .load(videoBean.getPath())
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcer)
                .thumbnail(0.5f)
                .into(holder.imgVideoThumb);


        holder.more1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new menu is built on each tap, anchored to the button that was tapped.
                PopupMenu popup = new PopupMenu(mActivity, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.albumpopup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.share:
                                String path = albumList.get(position).getPath();
                                Intent ishare = new Intent(Intent.ACTION_SEND);
                                // Uses any MIME type, the file as EXTRA_STREAM and fixed text;
                                // setPackage limits the chooser's targets to the WhatsApp package.
                                ishare.setType("*/*");
                                ishare.putExtra(android.content.Intent.EXTRA_TEXT, "Here comes the url");
                                ishare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                                ishare.setPackage("com.whatsapp");
                                mActivity.startActivity(Intent.createChooser(ishare, "Share video and caption"));
                                break;

                            case R.id.play:
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(albumList.get(position).getPath())));
                                // setDataAndType sets the URI and the video/mp4 type together;
                                // calling setType alone would clear the URI given to the
                                // constructor.
                                intent.setDataAndType(Uri.fromFile(new File(albumList.get(position).getPath())), "video/mp4");
                                mActivity.startActivity(intent);

                                break;

                            case R.id.delete:
                                // The file is deleted only on YES; NO just closes the dialog.
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle);
                                builder.setTitle("Confirm Delete...");
                                builder.setMessage("Are you really want to Delete?");
                                builder.setIcon(R.drawable.ic_deleteicon);
                                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // A file that is gone already counts as deleted. One
                                        // that can't be deleted keeps its row.
                                        File file = new File(albumList.get(position).getPath());
                                        if (file.exists() && !file.delete()) {
                                            Toast.makeText(mActivity, "Failed to delete", Toast.LENGTH_LONG).show();
                                            dialog.cancel();
                                            return;
                                        }


                                        Toast.makeText(mActivity, "Deleted", Toast.LENGTH_LONG).show();
                                        // notifyDataSetChanged rebinds every row, so the rows
                                        // after the removed one get listeners with their new,
                                        // shifted positions.
                                        albumList.remove(position);
                                        notifyDataSetChanged();
                                        dialog.cancel();

                                    }
                                });

                                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();

                                    }
                                });

                                builder.show();
                                break;

                        }
                        // Returning false reports that this listener did not consume the menu
                        // item.
                        return false;
                    }
                });
                popup.show();
            }
        });
    }


    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
