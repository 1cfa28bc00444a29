/*
 * Adds a top-right toggle button to the standard video controls when they are anchored. The
 * button's state comes from the "fullScreenInd" extra of the hosting activity's intent, where "y"
 * means full screen. A click relaunches PlayVideoByUrlActivity with the opposite value and
 * finishes the current activity.
 */
package com.evmenex.Vaish_School_Gohana.Common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

import com.evmenex.Vaish_School_Gohana.PlayVideoByUrlActivity;

//a MediaController with a button that switches PlayVideoByUrlActivity to full screen and back
public class FullScreenMediaController extends MediaController {

    private ImageButton fullScreen;
    /**
     * "y" when the extra says so; a missing extra becomes the empty string, and every value other
     * than "y" counts as not full screen.
     */
    private String isFullScreen;

    public FullScreenMediaController(Context context) {
        super(context);
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);

        fullScreen = new ImageButton(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        // The margin is in pixels and moves the button in from the right edge.
        params.rightMargin = 80;
        addView(fullScreen, params);

        // The context must be an Activity, since the cast throws ClassCastException otherwise.
        isFullScreen = ((Activity) getContext()).getIntent().getStringExtra("fullScreenInd");
        if (isFullScreen == null) isFullScreen = "";
        fullScreen.setImageResource(android.R.drawable.ic_menu_zoom);
        fullScreen.setContentDescription(isFullScreen.equals("y") ? "Exit Full Screen" : "Full Screen");

        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //the activity takes the url from MySharedPref when none is passed
                Intent intent = new Intent(getContext(), PlayVideoByUrlActivity.class);
                if (isFullScreen.equals("y")) {
                    intent.putExtra("fullScreenInd", "");
                } else {
                    intent.putExtra("fullScreenInd", "y");
                }
                Activity activity = (Activity) getContext();
                activity.startActivity(intent);
                // Finishing the current activity leaves only the relaunched one, so toggling does
                // not stack players.
                activity.finish();
            }
        });
    }
}
