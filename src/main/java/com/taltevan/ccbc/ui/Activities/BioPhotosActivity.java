/*
 * Shows a barber's gallery photos in a sliding banner and, for barbers, lets them add photos from
 * the camera or the device gallery, crop existing ones, delete them and upload pending changes. On
 * start, a barber loads their own gallery by user id; any other user first looks up the provider
 * by barber number, then loads the gallery for each returned id, with the editing buttons hidden.
 * selectedImages is the shared list that the banner shows; entries flagged new hold a local JPEG
 * file and wait for upload. doCallAndCheck uploads them one at a time, and each successful upload
 * callback marks its entry done and calls it again until no new entry remains. updateBanner runs
 * after each change to the list so the slider, page indicator and counter match it.
 */
package com.taltevan.ccbc.ui.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.lib.AlbumSelectAvtivityNew;
import com.taltevan.ccbc.ui.Adapter.AdpImageSlider;
import com.darsh.multipleimageselect.models.Image;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.flyco.pageindicator.indicator.RoundCornerIndicaor;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.UserImages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class BioPhotosActivity extends BaseActivity {

    LinearLayout backPhotos;
    private TextView tvStatus;

    /**
     * Holds this activity; used as the Context for helpers, intents and toasts inside the
     * anonymous listeners.
     */
    private BioPhotosActivity mContext;


    /**
     * Shared "Saving..." loader for the upload chain. The upload button shows it, and it is
     * dismissed when the chain ends or an upload fails. getGalleryPhotos and deleteGalleryImage
     * use their own local loaders, which shadow this field.
     */
    ProgressDialog dialog;
    private ImageView btnPicImage, btnUpdateGallery;
    private String IMAGE_VALIDATION_TOAST = "Image Limit Exceeds";

    private RoundCornerIndicaor indicator;
    private AdpImageSlider banner;
    /**
     * Index of the entry being cropped, and the page that updateBanner moves the indicator to.
     */
    private int selectedPosition = 0;
    /**
     * Gallery entries in banner order. An entry with isNew true carries a local file waiting for
     * upload. An empty image id marks a fresh image; a non-empty one marks a cropped replacement
     * for an image already stored.
     */
    public ArrayList<UserImages> selectedImages = new ArrayList<>();
    /**
     * Request codes that tell the three results apart in onActivityResult. RECURSIVE_CALL counts
     * the retries left for failed new-image uploads and is reset to 4 on success or once retries
     * run out.
     */
    private int PICK_IMAGE_CODE = 0x41, PICK_IMAGE_CODE_Multiple = 0x62,
            REQUEST_CODE_FOR_CROPPING = 99,
            RECURSIVE_CALL = 4;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Read once from the app object when the activity is constructed, so a later change to the
     * limit is not seen by this screen.
     */
    private final int IMAGES_LIMIT = Constant.appObj.getImageLimit();
    private Realm mRealm;
    /**
     * Sum of the list size and the size of the last multi-pick, set in the multi-pick branch and
     * also checked by the camera branch.
     */
    int totalsize = 0;
    Button deleteImage;
    /**
     * Page currently shown, kept up to date by the page-change listener; the delete button acts on
     * the entry at this index.
     */
    int deleteImagePosition = 0;
    String deleteImageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bio_photos);

        mContext = this;
        deleteImage = findViewById(R.id.deleteImage);

        // Used only in getGalleryPhotos, to commit any Realm transaction left open.
        mRealm = RealmSingleton.getRealM(mContext);

        // Clears the shared bitmap slot that onActivityResult reads camera and cropping results
        // from.
        Constant.selectedBitmap = null;
        dialog = Methods.getLoader(mContext, "Saving...");

        backPhotos=findViewById(R.id.backPhotos);

        tvStatus = findViewById(R.id.tvStatus);

        //make popup for taking image from camera gallery

        btnPicImage = findViewById(R.id.btnPicImage);

        banner = findViewById(R.id.banner_circle);
        indicator = findViewById(R.id.indicator_circle);
        btnUpdateGallery = findViewById(R.id.btnUpdateGallery);

        // Barbers see and edit their own gallery. Other users get a read-only view of their
        // barber's gallery, found through the provider lookup.
        if (Constant.appObj.isBarber()) {
            getGalleryPhotos(Constant.appObj.getUserId());
        } else {
            btnPicImage.setVisibility(View.GONE);
            btnUpdateGallery.setVisibility(View.GONE);
            getProviderDetails(Constant.appObj.getBarberNumber());
        }

        backPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnUpdateGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection the tap does nothing. Otherwise the loader shown here stays
                // up until doCallAndCheck finds nothing left to upload or an upload fails.
                if (Methods.isConnectTointernet(mContext)) {
                    dialog.show();
                    doCallAndCheck();
                }
            }
        });

        Log.i(TAG, "position: " + banner.getVerticalScrollbarPosition());
        banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "position from page: " + position);

                // Tracked so the delete button knows which entry is on screen.
                deleteImagePosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        banner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                // Only barbers can crop. selectedPosition is remembered so the cropping result
                // replaces this same entry.
                if (Constant.appObj.isBarber()) {
                    selectedPosition = position;
                    startActivityForResult(new Intent(mContext, ImageCroppingActivity.class).putExtra("obj", selectedImages.get(selectedPosition)), REQUEST_CODE_FOR_CROPPING);
                }
            }
        });

        btnPicImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                Log.i(TAG, String.valueOf(selectedImages.size()));
                // When the list is within this bound, a popup offers camera or gallery, and each
                // choice is routed to addImage.
                if (selectedImages.size() > 50) {
                    Toast.makeText(BioPhotosActivity.this, "Image limit exceeds!", Toast.LENGTH_LONG).show();
                } else {
                    Methods.setPopupMnu(mContext, (ImageView) v, R.menu.menu_image_option,
                            new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.camera:
                                            Log.e("abc", "Camera");
                                            addImage(true);
                                            return true;
                                        case R.id.gallery:
                                            Log.e("abc", "Gallery");
                                            addImage(false);
                                            return true;
                                        default:
                                            return false;
                                    }
                                }
                            });
                }
            }
        });

        // Placeholder counter shown until the first gallery response arrives.
        tvStatus.setText("0" + "/" + IMAGES_LIMIT);

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedImages.size() > 0) {
                    // Asks for confirmation first. On confirm, it sends the image id of the entry
                    // on the tracked page.
                    Methods.Confirmation_Message("Alert!", "Are you sure to delete this photo", mContext, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i(TAG, "delete Image id: " + selectedImages.get(deleteImagePosition).getImageId());
                            deleteGalleryImage(selectedImages.get(deleteImagePosition).getImageId());
                        }
                    });


                } else {
                    Toast.makeText(mContext, "No Photos are available", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Posts barber_number to the provider-details endpoint. On code 200, each Profile entry's id
     * triggers getGalleryPhotos. Each of those calls clears and refills selectedImages, so with
     * several entries the last response to arrive decides what the banner shows. Other codes only
     * log msg, and transport errors go to Methods.APIError.
     */
    public void getProviderDetails(final String barber_phone) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebServices.GET_PROVIDER_DETAILS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONArray resultant_array = jsonObject.getJSONArray("Profile");
                                Log.v(TAG, String.valueOf(resultant_array));

                                for (int i = 0; i < resultant_array.length(); i++) {
                                    JSONObject resultant_obj = (JSONObject) resultant_array.get(i);
                                    String id = resultant_obj.getString("id");

                                    getGalleryPhotos(id);
                                }
                            } else {
                                String msg = jsonObject.getString("msg");
                                Log.i(TAG, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Methods.APIError(BioPhotosActivity.this, volleyError);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("barber_number", barber_phone);
                return params;
            }
        };
        // Uses the timeout from Constant with zero retries, so Volley does not resend the POST
        // after a timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Finds the first entry still marked new and starts exactly one upload for it, then stops
     * scanning. An entry with an image id goes through the crop-update call; one without goes
     * through the new-image upload. For a list [stored, new A, new B], A (index 1) is uploaded
     * first. Its success callback calls back here, which uploads B (index 2), and a third pass
     * finds nothing new and ends the chain.
     */
    private void doCallAndCheck() {
        boolean isAvail = false;
        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.get(i).isNew()) {
                isAvail = true;
                try {
                    if (selectedImages.get(i).getImageId().length() > 0) {
                        addDroppedImagestoGallery(selectedImages.get(i).getImageId(), selectedImages.get(i).getBitMap(), i);
                    } else {
                        addGalleryImages(Constant.appObj.getUserId(), new File[]{selectedImages.get(i).getBitMap()}, i);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }

        }
        // Reached only when no entry is new: the chain has finished, or there was nothing to
        // upload.
        if (!isAvail) {
            selectedPosition = 0;

            if (dialog.isShowing()) dialog.dismiss();

            Methods.showToast(mContext, "Images added successfully");

            updateBanner();
        }
    }

    /**
     * Posts barber_id to the gallery endpoint behind its own loader. The list is cleared on any
     * parsed response, whatever the code, before it is refilled.
     */
    private void getGalleryPhotos(final String uid) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebServices.getCallForGetGalleryImages(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Methods.Logs("det: " + response);
                            JSONObject obj = new JSONObject(response);
                            Methods.Logs(response);

                            if (!selectedImages.isEmpty())
                                selectedImages.clear();

                            // On 200, each Profile entry becomes a stored, not-new entry with a
                            // full URL. On any other code, the server message is shown and the
                            // banner is refreshed with the now-empty list.
                            if (obj.getInt("code") == 200) {


                                JSONArray result_array = obj.getJSONArray("Profile");

                                for (int i = 0; i < result_array.length(); i++) {
                                    // The image path is relative, so it is prefixed with the image
                                    // base URL.
                                    selectedImages.add(new UserImages(result_array.getJSONObject(i).optString("image_gallery_id"), WebServices.getImageBaseUrl() + result_array.getJSONObject(i).optString("image_path"), false));

                                }

                                Methods.Logs("sizeimg: " + selectedImages.size());

                                updateBanner();

                            } else {
                                tvStatus.setText(selectedImages.size() + "/" + IMAGES_LIMIT);
                                String msg = obj.getString("msg");
                                Log.i(TAG, msg);
                                Methods.showToast(mContext, msg);
                                updateBanner();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            dialog.dismiss();
                            if (mRealm.isInTransaction()) {
                                mRealm.commitTransaction();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        tvStatus.setText(selectedImages.size() + "/" + IMAGES_LIMIT);
                        Methods.APIError(mContext, error);
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("barber_id", uid);
                return params;
            }
        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);


    }


    /**
     * The camera route asks ImageSelectAndCaptureActivity for a single capture. The gallery route
     * opens the album picker, capped at 10 images per pick.
     */
    public void addImage(boolean camera) {

        if (camera) {
            Intent i = new Intent(mContext, ImageSelectAndCaptureActivity.class);
            i.putExtra("camera", camera);
            i.putExtra("multiple", false);
            startActivityForResult(i, PICK_IMAGE_CODE);
        } else {

            Intent intent = new Intent(mContext, AlbumSelectAvtivityNew.class);
            intent.putExtra("limit", 10);
            startActivityForResult(intent, PICK_IMAGE_CODE_Multiple);
        }

    }

    @Override
    public void onActivityResult(int code, int resultCode, Intent data) {

        // Cancelled results are ignored, so the list stays unchanged.
        if (resultCode == RESULT_OK) {
            if (code == PICK_IMAGE_CODE) {
                // Adds one new entry built from the shared bitmap, saved as a timestamp-named
                // JPEG, if the count is under the limit. Otherwise it shows the limit toast.
                if (selectedImages.size() < IMAGES_LIMIT && totalsize <= 50) {
                    tvStatus.setText(selectedImages.size() + "/" + IMAGES_LIMIT);
                    selectedImages.add(new UserImages("", persistImage(Constant.selectedBitmap, String.valueOf(System.currentTimeMillis())), true));
                } else {
                    tvStatus.setText(selectedImages.size() + "/" + IMAGES_LIMIT);
                    Methods.showToast(mContext, IMAGE_VALIDATION_TOAST);
                }
                // Points the indicator at the last entry, which is the newly added one when the
                // add succeeded.
                selectedPosition = selectedImages.size() - 1;


                updateBanner();
            } else if (code == REQUEST_CODE_FOR_CROPPING) {
                // Keeps the image id but marks the entry new and clears its URL. doCallAndCheck
                // then sends the cropped file through the crop-update call for that id.
                selectedImages.get(selectedPosition).setNew(true);
                selectedImages.get(selectedPosition).setImgUrl("");
                selectedImages.get(selectedPosition).setBitMap(persistImage(Constant.selectedBitmap, String.valueOf(System.currentTimeMillis())));

                updateBanner();
            } else if (code == PICK_IMAGE_CODE_Multiple) {


                ArrayList<Image> pickedImages = data.getParcelableArrayListExtra("images");
                Methods.Logs("imgSize: " + pickedImages.size());
                // Computed once before the loop and not changed inside it, so either every picked
                // image is added or the first pass breaks with the toast. With a limit of 20, 15
                // held and 4 picked, the total is 19 and all 4 are added; with 6 picked, the total
                // is 21 and none are.
                totalsize = selectedImages.size() + pickedImages.size();
                Log.i(TAG, "selected images" + String.valueOf(selectedImages.size()));
                for (int i = 0; i < pickedImages.size(); i++) {

                    if (!(totalsize <= IMAGES_LIMIT) || totalsize > 50) {
                        Log.i(TAG, "else outer");
                        Methods.showToast(mContext, IMAGE_VALIDATION_TOAST);
                        tvStatus.setText(selectedImages.size() + "/" + IMAGES_LIMIT);
                        break;

                    } else {

                        Log.i(TAG, "innner: " + selectedImages.size());
                        Log.i(TAG, "innner 2: " + pickedImages.size());
                        Log.i(TAG, "total size: " + totalsize);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        // Decodes the picked file at full colour depth, shrinks it so its shorter
                        // side equals Constant.imageSize, and saves it as a new pending JPEG.
                        Bitmap bitmap = BitmapFactory.decodeFile(pickedImages.get(i).path, options);
                        bitmap = Resize(bitmap, Constant.imageSize);
                        selectedImages.add(new UserImages("", persistImage(bitmap, String.valueOf(System.currentTimeMillis())), true));

                    }

                }


                // Refreshes the banner whether or not any image was added.
                updateBanner();
            }
        }
    }

    // Scales so that the shorter side becomes newsize, keeping the aspect ratio.
    public Bitmap Resize(Bitmap b, int newsize) {
        float width = b.getWidth();
        float height = b.getHeight();
        float newWidth;
        float newHeight;

        // Example: a 3000x4000 image with newsize 1000 gives hscale 1.333, newHeight 1333.3 and
        // newWidth back to 1000. After truncation the result is 1000x1333. A square input takes
        // the last branch and becomes newsize by newsize.
        if (height > width) {
            float hscale = height / width;
            newHeight = newsize * hscale;
            newWidth = newHeight / hscale;
        } else if (width > height) {
            float hscale = width / height;
            newWidth = newsize * hscale;
            newHeight = newWidth / hscale;
        } else {
            newWidth = newsize;
            newHeight = newWidth;
        }

        // Fractional sizes are truncated, and filtering is on for smoother downscaling.
        return Bitmap.createScaledBitmap(b, (int) newWidth, (int) newHeight, true);
    }

    private void updateBanner() {
        // Resets the banner to the whole list, restarts auto-scroll, rebinds the indicator with
        // the new count and moves it to selectedPosition.
        banner.setSource(selectedImages).startScroll();
        indicator.setViewPager(banner.getViewPager(), selectedImages.size());
        indicator.setCurrentItem(selectedPosition);
        tvStatus.setText(selectedImages.size() + "/" + IMAGES_LIMIT);
    }

    /**
     * Writes the bitmap into the app's internal files directory as name.jpg at JPEG quality 80. A
     * write error is only printed, and the File is still returned.
     */
    private File persistImage(Bitmap bitmap, String name) {
        File filesDir = getApplicationContext().getFilesDir();
        File imageFile = new File(filesDir, name + ".jpg");
        try {
            OutputStream os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("abc", "test file size: " + imageFile.length());
        return imageFile;
    }


    /*******************************
     * Upload new image to the gallery
     **********************************/
    private void addGalleryImages(String uid, File[] paths, final int position) throws FileNotFoundException {
        // Sends a multipart POST with barber_id and the files under userFiles[] to the add-gallery
        // endpoint, with a 60-second timeout.
        System.gc();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1 * 60 * 1000);
        RequestParams params = new RequestParams();
        params.put("barber_id", uid);
        params.put("userFiles[]", paths);
        client.post(WebServices.getCallForAddGalleryImages(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] res) {
                // Any successful HTTP response restores the full retry budget for the next upload.
                RECURSIVE_CALL = 4;
                try {
                    Log.e(TAG, "GOT: " + new String(res));
                    JSONObject obj = new JSONObject(new String(res));
                    // The server signals success with code 206. The stored image is read from
                    // user_images[0][0], and the entry drops its local file, stops being new,
                    // takes the returned URL and id, and the chain continues with the next new
                    // entry.
                    if (obj.getInt("code") == 206) {
                        selectedImages.get(position).setBitMap(null);
                        selectedImages.get(position).setNew(false);
                        JSONObject respImg = obj.getJSONArray("user_images").getJSONArray(0).getJSONObject(0);

                        selectedImages.get(position).setImgUrl(WebServices.getImageBaseUrl() + respImg.getString("image_path"));
                        selectedImages.get(position).setImageId(respImg.getString("image_gallery_id"));

                        doCallAndCheck();
                    } else {
                        dialog.dismiss();
                        Methods.showToast(mContext, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON stops the chain: a toast is shown and the loader is
                    // dismissed.
                    Methods.showToast(mContext, true);
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable t) {
                // Each failure retries through doCallAndCheck, which picks the same entry again
                // because it is still new. Starting at 4, failures at 4, 3, 2 and 1 retry, and the
                // fifth failure gives up. That makes five attempts in all before the status-code
                // toast.
                if (RECURSIVE_CALL > 0) {
                    RECURSIVE_CALL--;
                    doCallAndCheck();
                } else {
                    RECURSIVE_CALL = 4;
                    dialog.dismiss();
                    Methods.showToast(mContext, statusCode);
                }
            }
        });
    }

    /**
     * Posts one cropped file under userFiles, with image_id, to the crop-update endpoint so the
     * server replaces that stored image.
     */
    private void addDroppedImagestoGallery(String imageId, File paths, final int position) throws FileNotFoundException {
        System.gc();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1 * 60 * 1000);
        RequestParams params = new RequestParams();
        params.put("userFiles", paths);
        params.put("image_id", imageId);
        client.post(WebServices.getCallForUpdateCropImage(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] res) {
                try {
                    Log.e(TAG, "GOT: " + new String(res));
                    JSONObject obj = new JSONObject(new String(res));
                    // On code 206 it shows the server message, updates the entry from
                    // cropped_image[0] in the same way as a new upload, and continues the chain.
                    if (obj.getInt("code") == 206) {

                        Methods.showToast(mContext, obj.getString("msg"));

                        selectedImages.get(position).setBitMap(null);
                        selectedImages.get(position).setNew(false);
                        JSONObject respImg = obj.getJSONArray("cropped_image").getJSONObject(0);

                        selectedImages.get(position).setImgUrl(WebServices.getImageBaseUrl() + respImg.getString("image_path"));
                        selectedImages.get(position).setImageId(respImg.getString("image_gallery_id"));

                        doCallAndCheck();


                    } else {
                        dialog.dismiss();
                        Methods.showToast(mContext, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Methods.showToast(mContext, true);
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] res,
                                  Throwable t) {
                // No retry here: the loader closes and the entry stays new, so the next tap on the
                // upload button sends it again.
                dialog.dismiss();
                Log.e("abc", "test: " + (res != null ? new String(res) : "") + "  " + statusCode);
                Log.i(TAG, String.valueOf(statusCode));
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button ends up finishing the activity through onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Posts image_id to the delete endpoint behind its own loader. On 200 it shows the message and
     * reloads the gallery using the same role branch as onCreate, which also refreshes the banner
     * and counter. Other codes refresh the counter and log the message.
     */
    private void deleteGalleryImage(final String imageId) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebServices.delete_gallery_image(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Methods.Logs("response: " + response);
                            JSONObject obj = new JSONObject(response);
                            Methods.Logs(response);

                            if (obj.getInt("code") == 200) {
                                String msg = obj.getString("msg");
                                Methods.showToast(mContext, msg);

                                if (Constant.appObj.isBarber()) {
                                    getGalleryPhotos(Constant.appObj.getUserId());
                                } else {
                                    btnPicImage.setVisibility(View.GONE);
                                    btnUpdateGallery.setVisibility(View.GONE);
                                    getProviderDetails(Constant.appObj.getBarberNumber());
                                }

                            } else {
                                tvStatus.setText(selectedImages.size() + "/" + IMAGES_LIMIT);
                                String msg = obj.getString("msg");
                                Log.i(TAG, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            dialog.dismiss();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(mContext, error);
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("image_id", imageId);
                return params;
            }
        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);


    }
}
