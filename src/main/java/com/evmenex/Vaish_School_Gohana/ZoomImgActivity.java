/*
 * Opens one image in a PhotoView so it can be zoomed, reading its location from the "imgPath"
 * intent extra. A missing extra becomes an empty string, so a single check covers both cases and
 * shows a toast instead of loading. Otherwise Picasso loads the path into the view and shows an
 * animated placeholder meanwhile.
 */
package com.evmenex.Vaish_School_Gohana;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ZoomImgActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_img_gallery);
        String imgPath = getIntent().getStringExtra("imgPath");
        imgPath = imgPath == null ? "" : imgPath;

        if (imgPath.equals(""))
        {
            Toast.makeText(this,"Path is null", Toast.LENGTH_SHORT).show();
        }
        else
        {
            PhotoView imgZoomGalleryImage = (PhotoView) findViewById(R.id.photo_view);

            // Both callback methods are empty, so a successful or failed load has no further
            // effect in this activity.
            Picasso.with(this)
                    .load(imgPath)
                    .placeholder(R.drawable.progress_animation)
                    .into(imgZoomGalleryImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
        }
    }
}
