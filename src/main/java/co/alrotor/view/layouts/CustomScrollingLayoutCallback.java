/*
 * Shrinks each child of a curved Wear list according to how far its centre lies from the vertical
 * middle of the list. The base class applies its curve first.
 */
package co.alrotor.view.layouts;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.CurvingLayoutCallback;

public class CustomScrollingLayoutCallback extends CurvingLayoutCallback {
    private static final float MAX_ICON_PROGRESS = 0.65f;

    private float mProgressToCenter;

    public CustomScrollingLayoutCallback(Context context) {
        super(context);
    }

    @Override
    public void onLayoutFinished(View child, RecyclerView parent) {
        super.onLayoutFinished(child, parent);

        // Figure out % progress from top of screen to center
        final float centerOffset = ((float) child.getHeight() / 2.0f) / (float) parent.getHeight();
        // For example, a 40px child at y=180 in a 400px list gives 180/400 + 20/400 = 0.5, so its
        // centre sits at the middle and its scale stays 1.
        final float yRelativeToCenterOffset = (child.getY() / parent.getHeight()) +
                centerOffset;

        mProgressToCenter = Math.abs( 0.5f - yRelativeToCenterOffset );
        // Cap the distance so items never shrink below the minimum scale
        mProgressToCenter = Math.min(mProgressToCenter, MAX_ICON_PROGRESS);

        // With the cap at 0.65, the scale runs from 1 at the centre down to no less than 0.35 for
        // children far from it.
        child.setScaleX(1 - mProgressToCenter);
        child.setScaleY(1 - mProgressToCenter);
    }

}
