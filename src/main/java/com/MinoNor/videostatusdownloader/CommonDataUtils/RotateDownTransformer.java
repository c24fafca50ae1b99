package com.MinoNor.videostatusdownloader.CommonDataUtils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Turns each page about its bottom centre as it slides: a page one width to the right is turned
 * 15 degrees anticlockwise, the shown page stands upright.
 */
public class RotateDownTransformer implements ViewPager.PageTransformer {
    private static final float ROTATION_PER_PAGE = -15f;

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight());
        page.setRotation(ROTATION_PER_PAGE * position);
    }
}
