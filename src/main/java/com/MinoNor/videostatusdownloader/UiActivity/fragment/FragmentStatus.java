/*
 * newInstance stores the status number in the arguments, and onCreateView reads it back to build a
 * CheckAdapter around one list that lives as long as the fragment. A reload is triggered by the
 * swipe gesture, by fragmentBecameVisible and by onResume. Each reload goes through getFileList,
 * which empties the list, shows the spinner and starts a LoadStatusTask. The task fills its own
 * list off the main thread, and onPostExecute copies that list into the shared one on the main
 * thread. Because of this, the adapter's list is only ever changed on the main thread.
 */
package com.MinoNor.videostatusdownloader.UiActivity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.MinoNor.videostatusdownloader.CommonDataUtils.FragmentInterface;
import com.MinoNor.videostatusdownloader.CommonDataUtils.MyLinearLayoutManager;
import com.MinoNor.videostatusdownloader.CommonDataUtils.Utility;
import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelStatus;
import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.adapter.CheckAdapter;

import java.util.ArrayList;

/**
 * Status tab: the images and videos of the WhatsApp folder changed in the last 24 hours that the
 * saved folder doesn't hold yet, newest first, each with a button that saves it.
 */
public class FragmentStatus extends BaseFragment implements FragmentInterface {
    public static String EXTRA_STATUS = "status_a";

    private SwipeRefreshLayout swipeToRefresh;
    private View layoutEmpty;
    private ArrayList<ModelStatus> list = new ArrayList<>();
    private CheckAdapter adapterStatus;
    private int status;

    public static FragmentStatus newInstance(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_STATUS, status);
        FragmentStatus fragment = new FragmentStatus();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.status_fragment_status, container, false);
        // Without the argument, status defaults to 5, which makes Utility.getListFile read the
        // WhatsApp folder; any other value reads the saved folder.
        status = getArguments().getInt(EXTRA_STATUS, 5);
        viewFragment.findViewById(R.id.llChekedLayoutMOre).setVisibility(View.GONE);

        RecyclerView recyclerViewStatus = viewFragment.findViewById(R.id.recyclerViewStatus);
        swipeToRefresh = viewFragment.findViewById(R.id.swipeToRefresh);
        layoutEmpty = viewFragment.findViewById(R.id.layoutEmpty);
        // The adapter holds this list, which every reload refills in place.
        adapterStatus = new CheckAdapter(getContext(), list, status);
        recyclerViewStatus.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerViewStatus.setAdapter(adapterStatus);
        swipeToRefresh.setOnRefreshListener(new PullRefreshListener());

        // The background is resolved from the theme, so the button shows the theme's tap feedback.
        viewFragment.findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(Utility.getClickableBG(getActivity()));
        viewFragment.findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new OpenWhatsAppClick());
        return viewFragment;
    }

    class OpenWhatsAppClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Utility.openWhatsApp(getActivity());
        }
    }

    class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getFileList();
        }
    }

    private void getFileList() {
        // The empty view is hidden during a load; onPostExecute shows it again only if the result
        // is empty.
        layoutEmpty.setVisibility(View.GONE);
        swipeToRefresh.setRefreshing(true);
        // Clearing and notifying at once stops the adapter from showing stale rows while the task
        // runs.
        list.clear();
        adapterStatus.notifyDataSetChanged();
        new LoadStatusTask().execute();
    }

    /**
     * Reads the statuses into a new list off the main thread; that list replaces the adapter's on
     * the main thread.
     */
    class LoadStatusTask extends AsyncTask<Void, Void, ArrayList<ModelStatus>> {
        @Override
        protected ArrayList<ModelStatus> doInBackground(Void... voids) {
            // A fresh list keeps the background thread away from the list the adapter is reading.
            ArrayList<ModelStatus> statuses = new ArrayList<>();
            Utility.getListFile(status, statuses);
            return statuses;
        }

        @Override
        protected void onPostExecute(ArrayList<ModelStatus> statuses) {
            // Clearing before addAll replaces rather than appends, so two overlapping loads (for
            // example onResume plus fragmentBecameVisible) don't leave doubled rows.
            list.clear();
            list.addAll(statuses);
            adapterStatus.notifyDataSetChanged();
            swipeToRefresh.setRefreshing(false);
            if (list.isEmpty()) {
                layoutEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void fragmentBecameVisible() {
        // Every report that the page became visible reloads from disk, so files saved or removed
        // meanwhile are picked up.
        getFileList();
    }

    /**
     * Also reloads on coming back from StatusDetails, where the shown status may have been saved.
     */
    @Override
    public void onResume() {
        super.onResume();
        getFileList();
    }
}
