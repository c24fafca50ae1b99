/*
 * newInstance puts the status into the arguments under the key that FragmentSavedDetails reads.
 * onCreateView then takes the parent's view and hooks up its left and right tap areas. Each tap is
 * passed to the hosting activity, cast to StatusDetails. The page must therefore be hosted by
 * StatusDetails or a subclass of it.
 */
package com.MinoNor.videostatusdownloader.UiActivity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.MinoNor.videostatusdownloader.CommonDataUtils.model.ModelStatus;
import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.UiActivity.StatusDetails;

/**
 * StatusDetails' page for one status: FragmentSavedDetails' image or video, with the side taps
 * stepping through StatusDetails. The lists load their files as ModelSaved, which the page reads.
 */
public class FragmentStatusDetails extends FragmentSavedDetails {

    public static FragmentStatusDetails newInstance(ModelStatus modelStatus) {
        Bundle bundle = new Bundle();
        // EXTRA_MODEL_STATUS is inherited, so the parent's onCreateView finds the model where it
        // expects it.
        bundle.putSerializable(EXTRA_MODEL_STATUS, modelStatus);
        FragmentStatusDetails fragment = new FragmentStatusDetails();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent's layout must contain clickLeft and clickRight for the lookups below.
        View vFragmentDetails = super.onCreateView(inflater, container, savedInstanceState);
        vFragmentDetails.findViewById(R.id.clickLeft).setOnClickListener(new PreviousClick());
        vFragmentDetails.findViewById(R.id.clickRight).setOnClickListener(new NextClick());
        return vFragmentDetails;
    }

    /**
     * What happens at the first or last page is left to StatusDetails' IfAvailable methods.
     */
    class PreviousClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((StatusDetails) getActivity()).changePreviousTabIfAvailable();
        }
    }

    class NextClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((StatusDetails) getActivity()).changeNextTabIfAvailable();
        }
    }
}
