/*
 * Runs one camera capture or one crop for a caller and reports back only success or cancel.
 * onCreate reads the "action" extra and, on Android 6.0 and up, checks the matching runtime
 * permission. It then launches the step, asks for the permission, or shows a dialog that leads to
 * app settings. A granted request resumes in onRequestPermissionsResult. toCamara and toCrop
 * create the output file, store its name and URI in TorderixAlbum's static fields, grant write
 * access on Android 7.0 and up, and start the external activity. onActivityResult turns that
 * activity's result code into this one's result and finishes.
 */
package com.torderix.photoalbum;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.Toast;

import com.torderix.R;
import com.torderix.metro.tools.JumpPermissionUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.photoalbum.util.AlbumUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Invisible host page that runs either the camera (action 1) or the system cropper (action 2),
 * then finishes with RESULT_OK or RESULT_CANCELED. The result intent carries no path; callers read
 * file names and URIs from TorderixAlbum.
 */
public class AlbumIndexActivity extends FragmentActivity {

    /**
     * Values of the "action" extra: TorderixAlbum.toTakePhotoPage sends 1 and toCropPage sends 2.
     */
    private final static int ACTION_CAMERA = 1;
    private final static int ACTION_CROP = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra defaults to the camera; any value other than 1 or 2 runs neither branch,
        // leaving the empty page open until it is tapped.
        int action = intent.getIntExtra("action", 1);
        setContentView(R.layout.album_activity_empty);
        // Tapping the full-screen parent finishes without calling setResult, so the caller
        // receives the default RESULT_CANCELED.
        findViewById(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (action == ACTION_CAMERA) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 6.0以上需要校验相机权限
                int isHasCameraPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
                // PermissionChecker can also return an app-op denial, which differs from
                // PERMISSION_DENIED; that result falls to the else branch and its settings dialog.
                if (isHasCameraPermission == PackageManager.PERMISSION_GRANTED) {
                    //有权限
                    toCamara();
                } else if (isHasCameraPermission == PermissionChecker.PERMISSION_DENIED) {
                    int hasCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                        // The user's answer arrives in onRequestPermissionsResult, which launches
                        // the camera when it is granted.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_CAMERA);
                    }
                } else {
                    // 没有权限
                    showLackCameraPermission();
                }
            } else {
                // Below 6.0, permissions are granted at install, so no check is needed.
                toCamara();
            }
        } else if (action == ACTION_CROP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 6.0以上需要校验存储权限
                int isHasStoragePermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (isHasStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    //有权限
                    toCrop();
                } else if (isHasStoragePermission == PermissionChecker.PERMISSION_DENIED) {
                    int hasStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        // This uses the same request code as the camera request; the answer's
                        // permission tells the two apart in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_CAMERA);
                    }
                } else {
                    // 没有权限
                    showLackAlbumPermission();
                }
            } else {
                toCrop();
            }
        }
    }

    /**
     * Precondition: TorderixAlbum.getTakePhotoUri() must already point at the source image, as set by
     * toCamara. The result is a 1:1 crop scaled to 600x600, written to a new file named like
     * "1234567890123aftercrop.jpg".
     */
    private void toCrop() {
        File outFile = null;
        String name = System.currentTimeMillis() + "aftercrop.jpg";
        try {
            // If file creation throws, outFile stays null and the branch below cancels at once.
            outFile = AlbumUtil.createImageFile(this, name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (outFile != null) {
            Uri outUri = AlbumUtil.getUriForFile(this, outFile);
            // The name is stored before launch so that, after RESULT_OK,
            // TorderixAlbum.getCropPicPath resolves to the file the cropper wrote.
            TorderixAlbum.setCropName(name);
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(TorderixAlbum.getTakePhotoUri(), "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 600);
            cropIntent.putExtra("outputY", 600);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            // With return-data false, the cropper writes the image to EXTRA_OUTPUT instead of
            // putting a bitmap in the result intent.
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            cropIntent.putExtra("noFaceDetection", true); // no face detection

            // From 7.0 the content URI needs explicit grants: the flags cover the activity that is
            // launched, and the loop grants write access to every package that can handle the
            // intent, since any of them may be chosen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(cropIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, outUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            // The result comes back through onActivityResult under SINGLE_CROP_REQUEST.
            startActivityForResult(cropIntent, TorderixAlbum.SINGLE_CROP_REQUEST);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * The URI, name and file are saved in TorderixAlbum before launch, so the caller and a later
     * toCrop can find the photo.
     */
    private void toCamara() {
        Intent takePictureintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = System.currentTimeMillis() + ".jpg";
        // A null result means no app can take pictures, so the page cancels.
        if (takePictureintent.resolveActivity(getPackageManager()) != null) {
            File outFile = null;
            try {
                outFile = AlbumUtil.createImageFile(this, fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (outFile != null) {
                Uri photoURI = AlbumUtil.getUriForFile(this, outFile);
                TorderixAlbum.setTakePhotoUri(photoURI);
                TorderixAlbum.setTakePhotoName(fileName);
                TorderixAlbum.setmOutFile(outFile);
                // Same 7.0+ write grant as in toCrop, for each camera app that matches the intent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureintent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
                // Given EXTRA_OUTPUT, the camera app saves the full image to this URI, so success
                // is judged by the result code alone.
                takePictureintent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // TAKEPHOTO_REQUEST_TEMP marks this inner launch; the caller's own request code is
                // TAKEPHOTO_REQUEST.
                startActivityForResult(takePictureintent, TorderixAlbum.TAKEPHOTO_REQUEST_TEMP);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Its only button opens app settings and finishes; no result is set, so the caller sees
     * RESULT_CANCELED.
     */
    public void showLackCameraPermission() {
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this).setMessage(getString(R.string.open_camera_permission)).setButtons(new CharSequence[]{getString(R.string.bwt_confirm)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JumpPermissionUtil.goToSetting(AlbumIndexActivity.this);
                AlbumIndexActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * Storage counterpart of showLackCameraPermission, reached when PermissionChecker reports
     * neither granted nor PERMISSION_DENIED.
     */
    public void showLackAlbumPermission() {
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                .setMessage(getString(R.string.album_open_photo_permission_warning))
                .setButtons(new CharSequence[]{getString(R.string.bwt_confirm)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JumpPermissionUtil.goToSetting(AlbumIndexActivity.this);
                        AlbumIndexActivity.this.finish();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code takes this path. The returned intent holds no URI, so callers read
        // paths from TorderixAlbum.
        if (resultCode == Activity.RESULT_OK) {
            Intent ins = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ins.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ins.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            setResult(Activity.RESULT_OK, ins);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CAMERA:
                // An empty grantResults array, which a cancelled request can produce, is treated
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Camera and storage requests share one request code, so the requested
                    // permission tells them apart; each call asks for a single permission, so
                    // index 0 is that permission.
                    if (Manifest.permission.CAMERA.equals(permissions[0])) {
                        toCamara();
                    } else {
                        toCrop();
                    }
                } else {
                    // On denial the page shows a toast, opens app settings and cancels in one
                    // step.
                    Toast.makeText(this, getString(R.string.album_open_photo_permission_warning), Toast.LENGTH_SHORT).show();
                    JumpPermissionUtil.goToSetting(this);
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            // This activity issues no other request code; anything else cancels and finishes.
            default:
                setResult(RESULT_CANCELED);
                finish();
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Shared by both the camera and the storage permission requests in onCreate.
     */
    private static final int REQUEST_CODE_ASK_CAMERA = 3002;
}
