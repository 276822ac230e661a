/*
 * Shows one photo and, on Crop, cuts out its centred square. A local file is decoded at once into
 * source, while a URL is loaded into the view. The click handler prefers source and otherwise
 * takes the view's bitmap, so either path can be cropped.
 */
package com.taltevan.ccbc.ui.Activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

import models.UserImages;
import utils.Constant;
import utils.Methods;

/**
 * Crops one gallery photo, given as the "obj" extra (a UserImages with a local file or an image
 * URL). Crop keeps the centred square of the image, leaves it in Constant.selectedBitmap and
 * returns RESULT_OK; Back returns RESULT_CANCELED.
 */
public class ImageCroppingActivity extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();
    ImageView imgCrop;
    Button btnCrop;
    UserImages userImage;
    /**
     * Set only for a local file. It stays null for a URL image, whose bitmap is taken from imgCrop
     * when Crop is tapped.
     */
    Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cropping);

        imgCrop = findViewById(R.id.imgCrop);
        btnCrop = findViewById(R.id.btnCrop);

        userImage = (UserImages) getIntent().getSerializableExtra("obj");
        if (userImage != null) {
            if (userImage.getBitMap() != null) {
                // decodeFile gives null for a file it cannot decode, so source stays null and the
                // view is empty; Crop then shows the toast.
                source = BitmapFactory.decodeFile(userImage.getBitMap().getAbsolutePath());
                imgCrop.setImageBitmap(source);
            } else if (userImage.getImgUrl() != null && userImage.getImgUrl().length() > 0) {
                // Loads asynchronously; Crop takes the bitmap from the view once it is there.
                Methods.loadImage(this, userImage.getImgUrl(), imgCrop);
            }
        }

        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = source;
                if (bitmap == null) {
                    Drawable drawable = imgCrop.getDrawable();
                    // While the URL load is pending, the drawable may be null or not a
                    // BitmapDrawable, so bitmap stays null.
                    if (drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    }
                }
                if (bitmap == null) {
                    Methods.showToast(ImageCroppingActivity.this, "Image is not loaded yet");
                    return;
                }
                Constant.selectedBitmap = centreSquare(bitmap);
                Log.i(TAG, "cropped to " + Constant.selectedBitmap.getWidth() + " px");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private Bitmap centreSquare(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Half the spare width or height is cut from each side. For example, 4000x3000 gives size
        // 3000, x 500 and y 0. With 1001x1000 the division rounds down, x is 0 and the last column
        // is dropped.
        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;
        return Bitmap.createBitmap(bitmap, x, y, size, size);
    }
}
