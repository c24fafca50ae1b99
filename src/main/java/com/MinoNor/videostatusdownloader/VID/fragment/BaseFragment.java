/*
 * Gives fragments two helpers that take the host activity as their context, a short toast and a
 * color lookup by resource id, so both need the fragment attached.
 */
package com.MinoNor.videostatusdownloader.VID.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class BaseFragment extends Fragment {

    @SuppressLint("WrongConstant")
    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    protected int getColorWrapper(int res) {
        return ContextCompat.getColor(getActivity(), res);
    }

}
