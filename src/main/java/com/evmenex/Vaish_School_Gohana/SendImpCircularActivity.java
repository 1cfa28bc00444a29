/*
 * Sends a circular that must carry one picture. The user picks an image; on send it is uploaded
 * first, and the reply text is passed as circularPic to the inherited sendCircular. The parent's
 * onCreate uses the overridden layout and title hooks before this onCreate looks up the pick
 * button and the preview. Class and section selection, validation and the final post are all
 * inherited.
 */
package com.evmenex.Vaish_School_Gohana;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evmenex.Vaish_School_Gohana.Common.StaticClass;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSource;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// the same selection as SendCircularActivity, with a picture sent first
public class SendImpCircularActivity extends SendCircularActivity {

    /**
     * Request code for the single-image picker, checked in onActivityResult.
     */
    static final int PICK_IMAGE = 1;

    Button btnPickImg;
    ImageView ivCircularImg;
    /**
     * Picked image, kept until clearForm. null means no image has been picked.
     */
    Uri _imgUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_imp_circular;
    }

    @Override
    protected String getScreenTitle() {
        return "Send Imp Circular";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnPickImg = (Button) findViewById(R.id.btnPickImg);
        ivCircularImg = (ImageView) findViewById(R.id.ivCircularImg);

        btnPickImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select Image"), PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier image in place.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            _imgUri = data.getData();
            ivCircularImg.setImageURI(_imgUri);
        }
    }

    @Override
    protected void sendClick() {
        // Text and recipients are checked before the picture, so their messages come first.
        if (!validate())
            return;
        if (_imgUri == null) {
            Toast.makeText(this, "Select Image", Toast.LENGTH_SHORT).show();
            return;
        }

        byte[] bytes;
        // The whole image is read into memory. A read failure shows the same message as a missing
        // image.
        try (BufferedSource source = Okio.buffer(Okio.source(getContentResolver().openInputStream(_imgUri)))) {
            bytes = source.readByteArray();
        } catch (IOException e) {
            Toast.makeText(this, "Select Image", Toast.LENGTH_SHORT).show();
            return;
        }

        // The upload goes in form field "circularImg", named circular_<millis>.jpg.
        String name = "circular_" + System.currentTimeMillis() + ".jpg";
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), bytes);

        progress.show();
        _IAdminService.sendImgCircularClassWise(MultipartBody.Part.createFormData("circularImg", name, body)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progress.dismiss();
                String errMsg = response.headers().get("msg");
                String url = response.body();
                url = url == null ? "" : StaticClass.removeDoubleQuotes(url);

                // An empty reply or "f" means the upload failed, and the msg header is preferred
                // as the message. Any other text is taken as the picture's reference and the
                // circular is posted with it.
                if (url.equals("") || url.equals("f")) {
                    if (errMsg != null && !errMsg.equals(""))
                        Toast.makeText(SendImpCircularActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(SendImpCircularActivity.this, "Failed ! try again.", Toast.LENGTH_SHORT).show();
                } else {
                    // sendCircular shows the dialog again, so the two requests run one after the
                    // other.
                    sendCircular(url);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progress.dismiss();
                Toast.makeText(SendImpCircularActivity.this, StaticClass.msgSomwthingWentWrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void clearForm() {
        super.clearForm();
        // Dropping the picture means the next send needs a new pick.
        _imgUri = null;
        ivCircularImg.setImageDrawable(null);
    }
}
