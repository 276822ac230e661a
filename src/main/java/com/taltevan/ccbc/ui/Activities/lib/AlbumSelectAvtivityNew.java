/*
 * Starts the system picker with multiple selection allowed, then turns its answer into Image
 * objects backed by copies in the app's cache. onActivityResult gathers the Uris and passes each
 * to copyToCache until limit images are kept. copyToCache deletes any copy that fails or does not
 * decode as an image, so only readable images are returned.
 */
package com.taltevan.ccbc.ui.Activities.lib;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.darsh.multipleimageselect.models.Image;
import com.taltevan.ccbc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import utils.Methods;

/**
 * Picks up to "limit" images (int extra, default 10) from the device's images. Each picked image
 * is copied into the cache folder, and RESULT_OK carries them as the Parcelable array list extra
 * "images" (Image objects whose path is the copy). Nothing picked gives RESULT_CANCELED.
 */
public class AlbumSelectAvtivityNew extends AppCompatActivity {

    private static final int REQUEST_PICK = 1;
    private String TAG = getClass().getSimpleName();
    int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_select);

        // A limit of 0 or less keeps no image, so the answer is RESULT_CANCELED.
        limit = getIntent().getIntExtra("limit", 10);

        // After a re-creation the earlier picker's result still reaches onActivityResult, so a
        // second picker is not started.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Pickers that ignore this flag return one Uri through getData, which is handled
            // below.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            try {
                startActivityForResult(intent, REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "no app to pick images", e);
                Methods.showToast(this, "No gallery app found");
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Image> images = new ArrayList<>();
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            // Several picks come as ClipData, while a single pick may come only through getData.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }

            // The limit counts kept images, not Uris, so unreadable entries are skipped and later
            // ones take their place. For example, with limit 2 and Uris a, bad, c, the images a
            // and c are kept with ids 0 and 2, since the id is the Uri index.
            for (int i = 0; i < uris.size() && images.size() < limit; i++) {
                File copy = copyToCache(uris.get(i), i);
                if (copy != null) {
                    images.add(new Image(i, copy.getName(), copy.getAbsolutePath(), true));
                }
            }
            // This compares the Uri count with limit, so 12 picks with limit 10 show the toast
            // even if some copies failed.
            if (uris.size() > limit) {
                Methods.showToast(this, "Only " + limit + " images can be selected");
            }
        }

        // A cancelled pick, another request code or no readable image all end here.
        if (images.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
        }
        finish();
    }

    /** Copies the image at uri to the cache folder. Returns null when it is unreadable or not an image. */
    private File copyToCache(Uri uri, int index) {
        // The index keeps names within one pick apart even when they share a millisecond.
        File file = new File(getCacheDir(), "album_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot copy " + uri, e);
            // Drops a partial copy so no half-written file is left in the cache.
            file.delete();
            return null;
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the header; width and height stay non-positive when the file is not a
        // decodable image.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            file.delete();
            return null;
        }
        return file;
    }
}
