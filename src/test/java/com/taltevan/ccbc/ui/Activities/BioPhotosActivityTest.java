/*
 * Tests of the barber's photo gallery screen stand in for the outside activities by handing
 * results through Robolectric shadows in two hops. First the camera or gallery request that the
 * picker or cropper started is answered, then the picker's or cropper's result goes back to the
 * photos screen. Uploads finish outside Robolectric's looper control, so until polls the main
 * looper against a wall-clock deadline. gallery reads the server's list of photos directly, so
 * each test can compare the screen's state with what was stored. The tests cover adding, cropping
 * and deleting photos, a client's view of them, the image limit, and refusals from the server.
 */
package com.taltevan.ccbc.ui.Activities;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.clickDialogButton;
import static com.taltevan.ccbc.TestSupport.clickPopupItem;
import static com.taltevan.ccbc.TestSupport.clientPhone;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.openHome;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.Activities.lib.AlbumSelectAvtivityNew;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.Accounts;
import utils.Constant;
import utils.WebServices;

@RunWith(RobolectricTestRunner.class)
public class BioPhotosActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    /** Runs the main looper until the condition holds (the uploads go through loopj, not Volley). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 s of wall time. Each round advances the looper 50 ms and sleeps 10
        // ms, so upload threads can post their callbacks.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // A second check after the loop makes a timeout fail with a message instead of letting the
        // test go on with stale state.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String status(Activity photos) {
        return ((TextView) photos.findViewById(R.id.tvStatus)).getText().toString();
    }

    /** The barber's photos screen from the home page (which stores the image limit). */
    private static BioPhotosActivity openPhotos() throws Exception {
        Testing home = openHome();
        home.findViewById(R.id.photos).performClick();
        BioPhotosActivity photos = next(BioPhotosActivity.class);
        settle();
        return photos;
    }

    /** Camera in the popup, and the camera app hands back a small picture. */
    private static void takePhoto(BioPhotosActivity photos) throws Exception {
        photos.findViewById(R.id.btnPicImage).performClick();
        clickPopupItem("Camera");
        ImageSelectAndCaptureActivity camera = next(ImageSelectAndCaptureActivity.class);
        // The picker activity started its own request. That request is answered with a 40x30
        // bitmap in the "data" extra, and the picker's own result is then passed to the photos
        // screen.
        ShadowActivity shadow = shadowOf(camera);
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        // camera.getIntent() stands for the request the photos screen made, so the result is
        // matched to it.
        shadowOf(photos).receiveResult(camera.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        settle();
    }

    /** Gallery in the popup, and the phone's gallery hands back PNG files of these widths. */
    private static void pickFromGallery(BioPhotosActivity photos, int... widths) throws Exception {
        photos.findViewById(R.id.btnPicImage).performClick();
        clickPopupItem("Gallery");
        AlbumSelectAvtivityNew album = next(AlbumSelectAvtivityNew.class);
        ClipData clip = null;
        // Each width becomes a real PNG file, width by 20 pixels, in the cache directory, so the
        // screen can decode it from a file URI. The first item creates the ClipData and later ones
        // are appended to it, as a multi-select would return them.
        for (int width : widths) {
            File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + width + ".png");
            ImageIO.write(new BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "png", png);
            ClipData.Item item = new ClipData.Item(Uri.fromFile(png));
            if (clip == null) clip = new ClipData("photos", new String[]{"image/png"}, item);
            else clip.addItem(item);
        }
        ShadowActivity shadow = shadowOf(album);
        Intent data = new Intent();
        data.setClipData(clip);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        shadowOf(photos).receiveResult(album.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        settle();
    }

    /** A tap on the photo at this position opens the cropper, whose square is handed back. */
    private static void crop(BioPhotosActivity photos, int position) throws Exception {
        // Drawing frames lays out the pager so its pages exist as children before one is chosen.
        TestSupport.drawFrames(photos);
        ViewPager pager = ((com.taltevan.ccbc.ui.Adapter.AdpImageSlider) photos.findViewById(R.id.banner_circle)).getViewPager();
        pager.setCurrentItem(position, false);
        TestSupport.drawFrames(photos);
        View page = null;
        // The visible page is the child whose left edge equals the pager's scroll offset. If no
        // child matches, page stays null and the click below fails the test.
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        page.performClick();
        ImageCroppingActivity crop = next(ImageCroppingActivity.class);
        // Crop is tapped only once the cropper has decoded its image into a BitmapDrawable.
        until(() -> ((android.widget.ImageView) crop.findViewById(R.id.imgCrop)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        crop.findViewById(R.id.btnCrop).performClick();
        assertTrue(crop.isFinishing());
        // Only RESULT_OK is passed back, with no data intent.
        shadowOf(photos).receiveResult(crop.getIntent(), Activity.RESULT_OK, null);
    }

    private static JSONArray gallery(String barberId) throws Exception {
        // The server lists a barber's photos under the "Profile" key of the get_gallery_images
        // answer.
        return post("get_gallery_images", "barber_id", barberId).getJSONArray("Profile");
    }

    @Test
    public void aBarberAddsCropsAndDeletesPhotosAndAClientSeesThem() throws Exception {
        String code = barberAtHome("sam@shop.test");
        String barberId = Constant.appObj.getUserId();
        BioPhotosActivity photos = openPhotos();
        assertEquals("No photos yet", lastToast());
        // The status reads count/limit. With no limit set by the test, the limit is 20.
        assertEquals("0/20", status(photos));

        takePhoto(photos);
        // One camera photo plus two gallery files makes three pending photos.
        pickFromGallery(photos, 30, 50);
        assertEquals("3/20", status(photos));
        photos.findViewById(R.id.btnUpdateGallery).performClick();
        until(() -> "Images added successfully".equals(lastToast()));
        JSONArray stored = gallery(barberId);
        assertEquals(3, stored.length());
        // The first stored photo is fetched and checked against the JPEG start marker.
        try (InputStream in = new URL(WebServices.getImageBaseUrl() + stored.getJSONObject(0).getString("image_path")).openStream()) {
            byte[] served = in.readAllBytes();
            assertEquals((byte) 0xFF, served[0]); // the JPEG the screen wrote
            assertEquals((byte) 0xD8, served[1]);
        }

        // A tap on the second photo opens the cropper; the cropped square replaces it on the server.
        crop(photos, 1);
        // The path before the crop is remembered to show later that the server's file changed.
        String before = stored.getJSONObject(1).getString("image_path");
        // Cropping marks the photo as new again, so the next update sends it.
        assertTrue(photos.selectedImages.get(1).isNew());
        photos.findViewById(R.id.btnUpdateGallery).performClick();
        // The upload clears the flag when it completes, which is what the test waits for.
        until(() -> !photos.selectedImages.get(1).isNew());
        settle();
        assertEquals("Images added successfully", lastToast());
        stored = gallery(barberId);
        // The photo keeps the id the server lists at that position while its path changes, so the
        // crop replaced the photo in place.
        assertEquals(stored.getJSONObject(1).getString("image_gallery_id"), photos.selectedImages.get(1).getImageId());
        assertNotEquals(before, stored.getJSONObject(1).getString("image_path"));

        // Delete the photo shown (the second).
        photos.findViewById(R.id.deleteImage).performClick();
        clickDialogButton("Yes");
        settle();
        assertEquals("Photo deleted", lastToast());
        // The count drops from 3 to 2 both on screen and on the server.
        assertEquals("2/20", status(photos));
        assertEquals(2, gallery(barberId).length());

        clientPhone("kim@mail.test", code);
        // The client sees the same count and the same ids, but has no button to add photos.
        BioPhotosActivity seen = Robolectric.buildActivity(BioPhotosActivity.class).setup().get();
        settle();
        assertEquals("2/20", status(seen));
        assertEquals(View.GONE, seen.findViewById(R.id.btnPicImage).getVisibility());
        assertEquals(gallery(barberId).getJSONObject(1).getString("image_gallery_id"), seen.selectedImages.get(1).getImageId());
    }

    @Test
    public void aPickPastTheImageLimitIsRefused() throws Exception {
        // The limit is set on the server before the barber is created, and the home screen stores
        // it for the photos screen.
        Accounts.setImageLimit(server(), 2);
        barberAtHome("sam@shop.test");
        BioPhotosActivity photos = openPhotos();
        assertEquals("0/2", status(photos));

        // Three files against a limit of 2 are refused as a whole, and none of them is added.
        pickFromGallery(photos, 30, 40, 50); // more than the limit at once: refused
        assertEquals("Image Limit Exceeds", lastToast());
        assertEquals("0/2", status(photos));

        takePhoto(photos);
        takePhoto(photos);
        assertEquals("2/2", status(photos));
        // A third camera photo at 2/2 is refused, just as an oversized gallery pick is.
        takePhoto(photos);
        assertEquals("Image Limit Exceeds", lastToast());
        assertEquals("2/2", status(photos));
        pickFromGallery(photos, 30); // one more from the gallery: refused too
        assertEquals("2/2", status(photos));
    }

    @Test
    public void uploadsTheServerRefusesAreToldAndTheLoaderGoes() throws Exception {
        barberAtHome("sam@shop.test");
        BioPhotosActivity photos = openPhotos();
        takePhoto(photos);
        photos.findViewById(R.id.btnUpdateGallery).performClick();
        until(() -> "Images added successfully".equals(lastToast()));
        // This is the id of the uploaded photo. After the crop, the update sends the photo as a
        // replacement for this id.
        String id = photos.selectedImages.get(0).getImageId();
        crop(photos, 0);
        post("delete_gallery_image", "image_id", id); // deleted meanwhile from another phone
        photos.findViewById(R.id.btnUpdateGallery).performClick();
        // The loader dialog must close on refusal too, and the toast names the missing id.
        until(() -> !photos.dialog.isShowing());
        assertEquals("No photo with id \"" + id + "\"", lastToast());

        // A fresh screen holds a new, unsent photo, whose upload finds the account gone.
        BioPhotosActivity again = Robolectric.buildActivity(BioPhotosActivity.class).setup().get();
        settle();
        takePhoto(again);
        synchronized (server()) {
            Accounts.forgetAll(server()); // the account is gone from the server
        }
        again.findViewById(R.id.btnUpdateGallery).performClick();
        until(() -> !again.dialog.isShowing());
        assertEquals("No such barber", lastToast());
    }
}
