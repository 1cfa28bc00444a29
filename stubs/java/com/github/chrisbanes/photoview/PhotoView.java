// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry here serves:
// an ImageView that zooms on pinch.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private float _scale = 1f;
    private final ScaleGestureDetector _detector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales the whole view; the real PhotoView instead zooms the drawn image and also
                // supports panning and double-tap zoom.
                _scale = Math.max(1f, Math.min(_scale * detector.getScaleFactor(), 3f));
                setScaleX(_scale);
                setScaleY(_scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return _detector.onTouchEvent(event);
    }
}
