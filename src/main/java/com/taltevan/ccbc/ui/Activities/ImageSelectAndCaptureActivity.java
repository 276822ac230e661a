package com.taltevan.ccbc.ui.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

import java.io.IOException;
import java.io.InputStream;

import utils.Constant;
import utils.Methods;

/**
 * Picks one image, from the camera when the boolean extra "camera" is true, else from the device's
 * images. The picked image is left in Constant.selectedBitmap and the result is RESULT_OK; the
 * result Intent carries nothing. A cancelled or failed pick gives RESULT_CANCELED and leaves
 * Constant.selectedBitmap as it was. The extra "multiple" is read but only one image is picked.
 */
public class ImageSelectAndCaptureActivity extends AppCompatActivity {

    private static final int REQUEST_CAMERA = 1, REQUEST_GALLERY = 2;
    private String TAG = getClass().getSimpleName();
    boolean camera, multiple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select_and_capture);

        camera = getIntent().getBooleanExtra("camera", false);
        multiple = getIntent().getBooleanExtra("multiple", false);
        Log.i(TAG, "camera: " + camera + " multiple: " + multiple);

        // After a re-creation the picker started before is still pending; do not start another.
        if (savedInstanceState == null) {
            startPicker();
        }
    }

    private void startPicker() {
        Intent intent;
        int requestCode;
        if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            requestCode = REQUEST_CAMERA;
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            requestCode = REQUEST_GALLERY;
        }
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app to pick an image", e);
            Methods.showToast(this, camera ? "No camera app found" : "No gallery app found");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CAMERA) {
                // Without an output Uri the camera app returns a small preview under "data".
                Bundle extras = data.getExtras();
                if (extras != null && extras.get("data") instanceof Bitmap) {
                    bitmap = (Bitmap) extras.get("data");
                }
            } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                bitmap = decode(data.getData());
            }
        }

        if (bitmap != null) {
            Constant.selectedBitmap = bitmap;
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Decodes the image at uri, halving its size while the shorter side stays at least
     * Constant.imageSize. Returns null when it cannot be read or is not an image.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();

            int shorter = Math.min(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            while (shorter / (sample * 2) >= Constant.imageSize) {
                sample *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot read " + uri, e);
            return null;
        }
    }
}
