/*
 * Base for the app's fragments; showToast logs any exception, such as a failure when no activity
 * is attached, instead of passing it up.
 */
package com.MinoNor.videostatusdownloader.UiActivity.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFragment extends Fragment {

    protected void showToast(String message) {
        try {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
