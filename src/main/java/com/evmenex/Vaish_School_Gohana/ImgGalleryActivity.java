/*
 * Lists the image gallery categories for the stored entity id in a grid and opens a slide screen
 * for a tapped category. onCreate sets up the toolbar and spinner, builds an API client without a
 * token, and calls bindImageGallery. bindImageGallery fetches the categories and either toasts "No
 * Image Found" or fills the grid. imgCat_click passes the category id and name on as intent
 * extras.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.ImgGalleryCategoryAdapter;
import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;
import com.evmenex.Vaish_School_Gohana.Model.GalleryCat;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IGalleryService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImgGalleryActivity extends AppCompatActivity {


    GridView grdImgCat;
    ProgressDialog progress;
    IGalleryService _IGalleryService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_gallery);
        Toolbar toolbar = findViewById(R.id.myToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);     // for display back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Gallery Event");

        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        grdImgCat = (GridView) findViewById(R.id.grdImgCat);

        // This screen uses getApiClient without a token, unlike the others here, which call
        // getApiClientWithToken.
        _IGalleryService = ApiClient.getApiClient().create(IGalleryService.class);

        bindImageGallery();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void bindImageGallery() {
        progress.show();
        // The entity id is read from preferences at request time, and the category request is
        // keyed by it.
        int entityId = MySharedPref.getEntityId(this);

        Call<ArrayList<GalleryCat>> call = _IGalleryService.getGalleryCat(entityId);
        call.enqueue(new Callback<ArrayList<GalleryCat>>() {
            @Override
            public void onResponse(Call<ArrayList<GalleryCat>> call, Response<ArrayList<GalleryCat>> response) {
                progress.dismiss();

                ArrayList<GalleryCat> lustCat = response.body();
                // A null body is replaced with an empty list, so no reply and no categories both
                // show the same toast.
                if (lustCat == null) lustCat = new ArrayList<>();

                if (lustCat.size() == 0) {
                    Toast.makeText(ImgGalleryActivity.this, "No Image Found", Toast.LENGTH_SHORT).show();

                } else {
                    // This passes response.body() rather than lustCat, but they are the same list
                    // here, because the else branch is reached only when the body is non-null and
                    // not empty.
                    ImgGalleryCategoryAdapter imgGalleryAdapter = new ImgGalleryCategoryAdapter(ImgGalleryActivity.this, response.body());
                    grdImgCat.setAdapter(imgGalleryAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GalleryCat>> call, Throwable t) {
                // A failure only closes the spinner, with no message, leaving the grid empty.
                progress.dismiss();
            }
        });
    }


    /**
     * This method is public so code outside this class can open a category; galleryCatId and
     * catName are the extra keys the slide screen receives.
     */
    public void imgCat_click(int catId, String catName) {
        Intent intent = new Intent(this, ImgGallerySlidesActivity.class);
        intent.putExtra("galleryCatId", catId);
        intent.putExtra("catName", catName);
        startActivity(intent);
    }
}
