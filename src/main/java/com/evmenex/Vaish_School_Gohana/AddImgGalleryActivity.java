/*
 * Admin screen for a gallery. It loads the entity's categories into a spinner and lets the user
 * add a category, pick one, view its images, upload several images to it and delete single images.
 * The chosen category lives in _catId, which is 0 while the prompt row is selected, and every
 * image call uses it. Saves, uploads and deletes share the answer callback, which reads an
 * "s"/"f"/message reply and reloads either the categories or the images. Each request shows the
 * shared progress dialog and each callback dismisses it.
 */
package com.evmenex.Vaish_School_Gohana;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Adapter.ImgGalleryAdminAdapter;
import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;
import com.evmenex.Vaish_School_Gohana.Common.StaticClass;
import com.evmenex.Vaish_School_Gohana.Model.GalleryCat;
import com.evmenex.Vaish_School_Gohana.Model.ImgGallery;
import com.evmenex.Vaish_School_Gohana.Retrofit.ApiClient;
import com.evmenex.Vaish_School_Gohana.Retrofit.Interface.IGalleryService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSource;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddImgGalleryActivity extends AppCompatActivity {

    /**
     * Request code passed to the image chooser and matched in onActivityResult.
     */
    private static final int PICK_IMAGES = 1;

    Spinner spGalleryCat;
    EditText etCatName;
    Button btnAddCat, btnSelectImg;
    GridView grdImg;
    ProgressDialog progress;
    IGalleryService _IGalleryService;
    /**
     * Categories in server order. Spinner position p maps to _listCat.get(p - 1) because position
     * 0 is the prompt.
     */
    ArrayList<GalleryCat> _listCat = new ArrayList<>();
    ArrayList<ImgGallery> _listImg = new ArrayList<>();
    /**
     * Id of the selected category. 0 means none, and image selection is then refused.
     */
    int _catId = 0;
    private Context _context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_img_gallery);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Image Gallery");

        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        spGalleryCat = findViewById(R.id.spGalleryCat);
        etCatName = findViewById(R.id.etCatName);
        btnAddCat = findViewById(R.id.btnAddCat);
        btnSelectImg = findViewById(R.id.btnSelectImg);
        grdImg = findViewById(R.id.grdImg);

        // The service comes from the token-aware client, unlike the one on the About School
        // screen.
        _IGalleryService = ApiClient.getApiClientWithToken(this).create(IGalleryService.class);

        btnAddCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCategory();
            }
        });

        btnSelectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Images can only be added to a chosen category, since the upload is sent to
                // _catId.
                if (_catId == 0) {
                    Toast.makeText(_context, "Select Category", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // EXTRA_ALLOW_MULTIPLE lets the picker return several images in ClipData.
                // onActivityResult handles both that case and a single Uri.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(intent, "Select Images"), PICK_IMAGES);
            }
        });

        // Categories are fetched only when the StaticClass check returns true. Otherwise the
        // spinner stays empty and no category can be chosen.
        if (StaticClass.showToastwhenNoInternetAvailableBoolean(_context)) {
            bindCategory();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void bindCategory() {
        progress.show();
        _IGalleryService.getGalleryCat(MySharedPref.getEntityId(_context)).enqueue(new Callback<ArrayList<GalleryCat>>() {
            @Override
            public void onResponse(Call<ArrayList<GalleryCat>> call, Response<ArrayList<GalleryCat>> response) {
                progress.dismiss();
                // A non-empty msg header stops the rebinding, so the spinner keeps its previous
                // adapter and listener.
                String errMsg = response.headers().get("msg");
                if (errMsg == null) errMsg = "";
                if (!errMsg.equals("")) {
                    Toast.makeText(_context, "Error : " + errMsg, Toast.LENGTH_SHORT).show();
                    return;
                }
                _listCat = response.body();
                if (_listCat == null) _listCat = new ArrayList<>();

                ArrayList<String> listName = new ArrayList<>();
                // The prompt row sits at position 0, and category names follow in server order,
                // shifted by one.
                listName.add("Select Category");
                for (GalleryCat cat : _listCat) {
                    listName.add(cat.galleryCatName);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context, android.R.layout.simple_list_item_1, listName);
                spGalleryCat.setAdapter(adapter);
                // The listener is set again on every reload and replaces the earlier one.
                spGalleryCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 clears the selection and shows an empty grid without asking
                        // the server.
                        if (position == 0) {
                            _catId = 0;
                            _listImg = new ArrayList<>();
                            grdImg.setAdapter(new ImgGalleryAdminAdapter(_context, _listImg));
                        } else {
                            // Example: categories [A (id 7), B (id 9)] sit at positions 1 and 2,
                            // so position 2 reads _listCat.get(1) and _catId becomes 9.
                            _catId = _listCat.get(position - 1).galleryCatId;
                            // the last category's pictures go until the new category's answer
                            _listImg = new ArrayList<>();
                            grdImg.setAdapter(new ImgGalleryAdminAdapter(_context, _listImg));
                            bindImages();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            @Override
            public void onFailure(Call<ArrayList<GalleryCat>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveCategory() {
        // A blank or all-whitespace name is refused with an inline error. The trimmed text is what
        // gets saved.
        if (etCatName.getText().toString().trim().matches("")) {
            etCatName.setError("Enter Category Name");
            return;
        }
        GalleryCat cat = new GalleryCat();
        cat.galleryCatName = etCatName.getText().toString().trim();
        cat.entityId = MySharedPref.getEntityId(_context);
        progress.show();
        // images=false: on success the name box is cleared and the category list is reloaded.
        _IGalleryService.saveImgGalleryCat(cat).enqueue(answer("Saved Successfully !", false));
    }

    private void bindImages() {
        progress.show();
        // Unlike the category load, this does not check the msg header. A null body is treated as
        // an empty list.
        _IGalleryService.getImgGallery_byCatId(_catId).enqueue(new Callback<ArrayList<ImgGallery>>() {
            @Override
            public void onResponse(Call<ArrayList<ImgGallery>> call, Response<ArrayList<ImgGallery>> response) {
                progress.dismiss();
                _listImg = response.body();
                if (_listImg == null) _listImg = new ArrayList<>();
                if (_listImg.size() == 0) {
                    Toast.makeText(_context, "No Image Found", Toast.LENGTH_SHORT).show();
                }
                // The grid is rebuilt with a new adapter even when the list is empty, so the
                // previous category's images disappear.
                grdImg.setAdapter(new ImgGalleryAdminAdapter(_context, _listImg));
            }

            @Override
            public void onFailure(Call<ArrayList<ImgGallery>> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker and a missing result are all ignored.
        if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) return;

        ArrayList<Uri> listUri = new ArrayList<>();
        // Multiple picks arrive in ClipData and a single pick in getData. ClipData is checked
        // first.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                listUri.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            listUri.add(data.getData());
        }

        List<MultipartBody.Part> parts = new ArrayList<>();
        try {
            for (int i = 0; i < listUri.size(); i++) {
                byte[] bytes;
                // Each image is read fully into memory. Try-with-resources closes the stream even
                // when reading throws.
                try (BufferedSource source = Okio.buffer(Okio.source(getContentResolver().openInputStream(listUri.get(i))))) {
                    bytes = source.readByteArray();
                }
                // The index keeps names distinct when the millis repeat, e.g. img_<millis>_0.jpg
                // and img_<millis>_1.jpg.
                String name = "img_" + System.currentTimeMillis() + "_" + i + ".jpg";
                // Every part uses the form field name "images", so the server receives them as one
                // repeated field.
                parts.add(MultipartBody.Part.createFormData("images", name, RequestBody.create(MediaType.parse("image/*"), bytes)));
            }
        } catch (IOException e) {
            Toast.makeText(_context, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // No Uri was found, so no request is made.
        if (parts.size() == 0) return;

        uploadImages(parts);
    }

    private void uploadImages(List<MultipartBody.Part> parts) {
        progress.show();
        // images=true: on success the current category's images are reloaded.
        _IGalleryService.saveImageGallery(_catId, parts).enqueue(answer("Uploaded Successfully !", true));
    }

    //--called by ImgGalleryAdminAdapter
    public void delImage_byImgId(final int imgId) {
        // Asks for confirmation first. "No" only closes the dialog, and no request is sent.
        new AlertDialog.Builder(this)
                .setTitle("Confirm ?")
                .setMessage("Do you really want to delete ?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        progress.show();
                        // On success the grid reloads from _catId, so it shows whichever category
                        // is selected when the reply arrives.
                        _IGalleryService.delImgGallery_byImgId(imgId).enqueue(answer("Deleted Successfully !", true));
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    //the server's answer to a save, an upload or a delete: "s", "f" or a message
    private Callback<String> answer(final String done, final boolean images) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progress.dismiss();
                // The body is the reply text, and a non-empty msg header replaces it. Example:
                // body "s" with header "Duplicate name" shows "Duplicate name" and reloads
                // nothing.
                String msg = response.body();
                if (msg == null) msg = "";
                String errMsg = response.headers().get("msg");
                if (errMsg != null && !errMsg.equals("")) msg = errMsg;

                // Matching ignores case, so "S" and "F" count too. Any other text, including an
                // empty one, is shown as it is.
                if (msg.equalsIgnoreCase("s")) {
                    Toast.makeText(_context, done, Toast.LENGTH_SHORT).show();
                    // The flag picks what to refresh: images after an upload or delete, the
                    // category list after a category save.
                    if (images) {
                        bindImages();
                    } else {
                        etCatName.setText("");
                        bindCategory();
                    }
                } else if (msg.equalsIgnoreCase("f")) {
                    Toast.makeText(_context, "Failed ! try again.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progress.dismiss();
                // On a network or conversion failure nothing is reloaded.
                Toast.makeText(_context, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
