package com.MinoNor.videostatusdownloader.UiActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelSaved;
import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelStatus;
import com.MinoNor.videostatusdownloader.UiActivity.fragment.FragmentSavedDetails;

/**
 * StatusDetails' pager over the saved items, with FragmentSavedDetails pages. It is opened with
 * the list under "model_saved"; its button shares the shown item for any status but 5.
 */
public class FullScreenSavedDetails extends StatusDetails {
    public static final String EXTRA_LIST_MODEL_SAVED = "model_saved";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_LIST_MODEL_STATUS, getIntent().getSerializableExtra(EXTRA_LIST_MODEL_SAVED));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment newPage(ModelStatus modelStatus) {
        return FragmentSavedDetails.newInstance((ModelSaved) modelStatus);
    }
}
