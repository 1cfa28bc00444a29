/*
 * Shows video gallery entries in a grid, fetched from a remote service. onCreate builds the
 * service from a client made with the activity context, finds the grid, sets up the action bar,
 * then calls bindGallery. The request runs asynchronously. On a response the returned list becomes
 * the grid's adapter data. On failure a short toast shows the error message.
 */
package com.evmenex.Vaish_School_Gohana;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.VideoGalleryAdapter;
import com.evmenex.Vaish_School_Gohana.Model.VideoGallery;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IGalleryService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoGalleryActivity extends AppCompatActivity {

    private Context _context = this;
    private IGalleryService _IGalleryService;
    GridView grdVideoGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);
        // The service is created before bindGallery runs because bindGallery issues its call
        // through this field.
        _IGalleryService = ApiClient.getApiClientWithToken(_context).create(IGalleryService.class);

        grdVideoGallery = (GridView) findViewById(R.id.grdVideoGallery);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        // The up arrow this enables arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Video Gallery");

        bindGallery();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The up arrow is treated like the back button, and returning true marks the item as
            // handled.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }


        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void bindGallery()
    {
        // The grid field must already be assigned by this point, because the callback writes the
        // adapter into it.
        Call<ArrayList<VideoGallery>> call = _IGalleryService.getVideoGallery();
        call.enqueue(new Callback<ArrayList<VideoGallery>>() {
            @Override
            public void onResponse(Call<ArrayList<VideoGallery>> call, Response<ArrayList<VideoGallery>> response) {
                // Retrofit also calls onResponse for unsuccessful HTTP statuses, and body() is
                // then null; that value goes to the adapter as is.
                ArrayList<VideoGallery> list = response.body();
                VideoGalleryAdapter videoGalleryAdapter = new VideoGalleryAdapter(_context,list);
                grdVideoGallery.setAdapter(videoGalleryAdapter);
            }

            @Override
            public void onFailure(Call<ArrayList<VideoGallery>> call, Throwable t) {
                // A Throwable's message can be null, so the toast then reads just "Error : ".
                String err = t.getMessage() != null ? "Error : " + t.getMessage() : "Error : ";
                Toast.makeText(_context, err, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
