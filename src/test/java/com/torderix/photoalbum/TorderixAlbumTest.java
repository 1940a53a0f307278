/*
 * Exercises the photo album library from a bare host activity. It covers multi-select with a
 * limit, single select, select then crop, taking a photo and cropping it, and cropping after a
 * storage permission request. Before each test the device gets five real PNG files and a content
 * provider registered as the media store that lists them; after each, TorderixAlbum.onDestroy
 * runs. Each picker or index screen is built from the intent the host started for result, and
 * results are fed back with receiveResult, since Robolectric does not run started activities
 * itself.
 */
package com.torderix.photoalbum;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torderix.R;
import com.torderix.metro.wallet.WalletTestSupport;
import com.torderix.msx.kmb.AppTestSupport;
import com.torderix.photoalbum.album.BwtPicSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TorderixAlbumTest {

    /** The device's media store: three camera photos and two screenshots, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Each row holds a path under external storage and its bucket name. Row order is the order
         * the grid shows, so row 0 (c3) is the first cell and row 1 (s2) the second.
         */
        static final String[][] IMAGES = {{"DCIM/Camera/c3.png", "Camera"}, {"Pictures/Screenshots/s2.png", "Screenshots"},
                {"DCIM/Camera/c2.png", "Camera"}, {"Pictures/Screenshots/s1.png", "Screenshots"}, {"DCIM/Camera/c1.png", "Camera"}};

        /**
         * Ignores the uri, selection and sort order and returns all five rows as listed. Each row
         * has two values, so the caller's projection must name exactly two columns, path then
         * bucket, or MatrixCursor.addRow throws.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] image : IMAGES) {
                // The stored path is absolute, matching the values getPics and getSinglePath are
                // compared with.
                cursor.addRow(new Object[]{new File(Environment.getExternalStorageDirectory(), image[0]).getPath(), image[1]});
            }
            return cursor;
        }

        /**
         * Returning true marks the provider as loaded; the write methods below change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application mApp;
    private Activity mHost;

    @Before
    public void deviceWithPhotos() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Writes every listed file so that thumbnail decoding finds real images.
        for (String[] image : Media.IMAGES) {
            File f = new File(Environment.getExternalStorageDirectory(), image[0]);
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
                // A 40x40 solid image, whose width the thumbnail wait later checks.
                photo.eraseColor(0xFF3A8EE6);
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Robolectric's native graphics sets up its JNI class table on the first file decode; done on a worker thread
        // (the grid's thumbnails) that set-up can fail to find JDK classes and abort the JVM, so it is done here
        BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), Media.IMAGES[0][0]).getPath());
        // From here on, MediaStore queries are answered by Media.query.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // FileProvider keeps its roots statically; each test's app has its own folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection opens it before the roots map is cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // the page that asks for pictures (feedback, user centre)
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void release() {
        // JUnit runs this after each test, whether the test passed or failed.
        TorderixAlbum.onDestroy();
    }

    /** Job 5, multi-select: the grid of the device's photos, picks up to the limit, albums, done; back keeps the picks. */
    @Test
    public void multiSelectUpToTheLimit() throws Exception {
        // A limit of 2, so the third pick below is refused.
        TorderixAlbum.toMultiSelectPage(mHost, 2);
        BwtPicSelectActivity picker = startedPicker();
        final GridView grid = picker.findViewById(R.id.gv_main);
        // Five cells, one per media row.
        AppTestSupport.waitFor("photos", 5000, () -> grid.getChildCount() == 5);
        // thumbnails decoded in the background replace the placeholder (a 40px photo, not the 120px art)
        AppTestSupport.waitFor("thumbnails", 5000, () -> ((ImageView) grid.getChildAt(4).findViewById(R.id.child_image))
                .getDrawable().getIntrinsicWidth() == 40);
        // Taps the first three cells; the third exceeds the limit of two and only raises the toast
        // checked next.
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).findViewById(R.id.child_image).performClick();
        }
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_album).performClick();
        ListView albums = (ListView) shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.id_list_dir);
        // Three entries in the album list, although the media rows carry two bucket names.
        assertEquals(3, albums.getAdapter().getCount());
        WalletTestSupport.shot(picker, "album-grid");
        // The popup is closed before Done is tapped on the page beneath it.
        shadowOf(mApp).getLatestPopupWindow().dismiss();
        WalletTestSupport.text(picker.getWindow().getDecorView(), "完成").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(2, TorderixAlbum.getPics().size());
        // The first pick is c3, the first media row and first cell.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c3.png").getPath(), TorderixAlbum.getPics().get(0).path);

        // opened again: the photos already read are shown, and going back still reports the picks
        TorderixAlbum.toMultiSelectPage(mHost, 2);
        // Opened the same way as before; this time the album list is checked without waiting for
        // the grid.
        picker = startedPicker();
        picker.findViewById(R.id.tv_album).performClick();
        albums = (ListView) shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.id_list_dir);
        assertEquals(3, albums.getAdapter().getCount());
        shadowOf(mApp).getLatestPopupWindow().dismiss();
        picker.onBackPressed();
        // Back also ends with RESULT_OK, not a cancel.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    /** Job 5: single select, select and crop (the system cropper writes the 600x600 result), take a photo, crop it. */
    @Test
    public void singleSelectCropAndTakePhoto() throws Exception {
        TorderixAlbum.toSingleSelectPage(mHost);
        BwtPicSelectActivity picker = startedPicker();
        final GridView grid = picker.findViewById(R.id.gv_main);
        AppTestSupport.waitFor("photos", 5000, () -> grid.getChildCount() == 5);
        grid.getChildAt(1).findViewById(R.id.child_image).performClick();
        // A single tap finishes the picker at once; the second cell is s2.
        assertTrue(picker.isFinishing());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/s2.png").getPath(), TorderixAlbum.getSinglePath());

        TorderixAlbum.toSingleSelectAndCropPage(mHost);
        picker = startedPicker();
        final GridView grid2 = picker.findViewById(R.id.gv_main);
        AppTestSupport.waitFor("photos", 5000, () -> grid2.getChildCount() == 5);
        grid2.getChildAt(0).findViewById(R.id.child_image).performClick();
        // The crop request is started for result, so it is read from the picker's shadow rather
        // than the host's.
        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(600, crop.getIntExtra("outputX", 0));
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output is a content uri, not a file uri.
        assertEquals("content", out.getScheme());
        assertTrue(TorderixAlbum.getCropPicPath(mApp).endsWith("aftercrop.jpg"));
        // Feeds back a successful crop with an empty data intent, after which the picker sets
        // RESULT_OK.
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // a camera app is installed
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers a camera activity for ACTION_IMAGE_CAPTURE so the capture intent resolves.
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        TorderixAlbum.toTakePhotoPage(mHost);
        AlbumIndexActivity index = startedIndex();
        Intent shoot = shadowOf(index).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // The camera is told to write to the library's photo uri.
        assertEquals(TorderixAlbum.getTakePhotoUri(), shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The photo file exists before the camera runs.
        assertTrue(new File(TorderixAlbum.getTakePhotoPath(mApp)).exists());
        // The camera result carries no data intent, since the photo goes to EXTRA_OUTPUT.
        shadowOf(index).receiveResult(shoot, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(index).getResultCode());

        TorderixAlbum.toCropPage(mHost, TorderixAlbum.getTakePhotoUri());
        index = startedIndex();
        crop = shadowOf(index).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop takes the photo uri as its data.
        assertEquals(TorderixAlbum.getTakePhotoUri(), crop.getData());
    }

    /** Cropping without storage permission asks for it, and once granted crops (not the camera). */
    @Test
    public void cropAsksForStorageThenCrops() throws Exception {
        // Storage is denied first, so the crop page has to ask for it.
        shadowOf(mApp).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TorderixAlbum.toCropPage(mHost, null);
        AlbumIndexActivity index = startedIndex();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(index).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests, so the grant is reported to the
        // activity by hand with the request's own code.
        index.onRequestPermissionsResult(shadowOf(index).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant a crop is started, not a capture.
        assertEquals("com.android.camera.action.CROP", shadowOf(index).getNextStartedActivityForResult().intent.getAction());
    }

    private BwtPicSelectActivity startedPicker() {
        // Consumes the host's next start-for-result, so each call takes the intent of the latest
        // request.
        Intent intent = shadowOf(mHost).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(BwtPicSelectActivity.class, intent).setup().get();
    }

    private AlbumIndexActivity startedIndex() {
        Intent intent = shadowOf(mHost).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AlbumIndexActivity.class, intent).setup().get();
    }
}
