/*
 * Shows the images of one gallery category in a two-column grid. onCreate reads the category id
 * and title from the launching intent, sets up the toolbar and the Retrofit service, then starts
 * an asynchronous fetch. The callback fills the shared image list and attaches the adapter, or
 * shows a toast when nothing came back or the call failed. img_click reads that same list by
 * position to open a zoom screen for one image.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.ImgGalleryAdapter;
import com.evmenex.Vaish_School_Gohana.Model.ImgGallery;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IGalleryService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImgGallerySlidesActivity extends AppCompatActivity {

    private String TAG = MainActivity.class.getSimpleName();

    private ProgressDialog pDialog;
    private RecyclerView recyclerView;
    private ImgGalleryAdapter imgGalleryAdapter;

    /**
     * Replaced wholesale by the response in onResponse; img_click indexes into whichever list is
     * current.
     */
    private ArrayList<ImgGallery> _listImgGallery;
    IGalleryService _IGalleryService;
    GridView grdImgSlider;

    int _catId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_gallery_slides);

        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent, and that value is sent unchanged in the
        // request.
        _catId = intent.getIntExtra("galleryCatId", 0);
        String catName = intent.getStringExtra("catName");

        Toolbar toolbar = findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);     // for display back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(catName);

        recyclerView = (RecyclerView) findViewById(R.id.rvImgSlider);
        pDialog = new ProgressDialog(this);
        _listImgGallery = new ArrayList<ImgGallery>();
        _IGalleryService = ApiClient.getApiClient().create(IGalleryService.class);

        // Must run after the service is created, because getImgGallery calls it straight away.
        getImgGallery();

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void getImgGallery() {

        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so views can be touched there.
        Call<ArrayList<ImgGallery>> call = _IGalleryService.getImgGallery_byCatId(_catId);

        call.enqueue(new Callback<ArrayList<ImgGallery>>() {
            @Override
            public void onResponse(Call<ArrayList<ImgGallery>> call, Response<ArrayList<ImgGallery>> response) {
                // The body is null for non-success responses; swapping in an empty list lets the
                // size check below treat that as "no images".
                _listImgGallery = response.body();

                if (_listImgGallery == null)
                    _listImgGallery = new ArrayList<ImgGallery>();

                // When the list is empty, no adapter is set and the grid stays blank.
                if (_listImgGallery.size() == 0) {
                    Toast.makeText(ImgGallerySlidesActivity.this, "No Image Found", Toast.LENGTH_SHORT).show();

                } else {
                    imgGalleryAdapter = new ImgGalleryAdapter(ImgGallerySlidesActivity.this, _listImgGallery);
                    recyclerView.setLayoutManager(new GridLayoutManager(ImgGallerySlidesActivity.this, 2));
                    recyclerView.setAdapter(imgGalleryAdapter);
                }
            }


            @Override
            public void onFailure(Call<ArrayList<ImgGallery>> call, Throwable t) {
                // Called for network or conversion errors, not for HTTP error codes.
                Toast.makeText(ImgGallerySlidesActivity.this, "Error : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * position must be a valid index into _listImgGallery, the same list the adapter was built
     * from.
     */
    public void img_click(int position) {
        Intent intent = new Intent(this, ZoomImgActivity.class);
        intent.putExtra("imgPath", _listImgGallery.get(position).imgName);
        startActivity(intent);
    }
}
