/*
 * Runs a single image pick as its own Activity. It reads the mode from the launching Intent and
 * requests READ_EXTERNAL_STORAGE first on API 23 and above when it is not yet granted. It then
 * starts the camera, which writes into a temp jpg, or a content picker for images. The child's
 * result becomes a file path, which is returned to the caller under RESULT_PATH before the
 * activity finishes; an empty path is returned as RESULT_CANCELED. The mode and temp file are
 * saved across recreation so a camera result can still be located.
 */
package com.galvino.vpn.utils.pick;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.galvino.vpn.R;
import com.galvino.vpn.utils.FileUtils;
import com.galvino.vpn.utils.ImageTools;

import java.io.File;

public class PickImageTempActivity extends Activity {
    public static final String EXTRA_SELECT_ACTION = "select_action";
    public static final String RESULT_PATH = "result_path";

    /**
     * These are the codes for child activities; being distinct lets onActivityResult tell the
     * camera result from the album result.
     */
    private static final int REQ_ALBUM = 1;
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CORP = 3;
    private static final int PERMISSION_REQ_CODE = 1;
    private static final int CALLER_REQ = 1;
    private String mSelectAction;
    /**
     * The camera app writes into this file, and onActivityResult later reads its path, so it is
     * saved in onSaveInstanceState.
     */
    File file;
    String[] permissons = {Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation a pick is already underway, so only state is restored and no new pick
        // starts; the result still arrives through onActivityResult.
        if (savedInstanceState != null) {
            mSelectAction = savedInstanceState.getString(EXTRA_SELECT_ACTION);
            String savedPath = savedInstanceState.getString(RESULT_PATH);
            if (savedPath != null) {
                file = new File(savedPath);
            }
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            mSelectAction = intent.getStringExtra(EXTRA_SELECT_ACTION);
            tryPick();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_SELECT_ACTION, mSelectAction);
        if (file != null) {
            outState.putString(RESULT_PATH, file.getAbsolutePath());
        }
    }

    public void tryPick() {
        // Runtime permission checks only exist from API 23; older versions grant it at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissons, PERMISSION_REQ_CODE);
            } else {
                pick();
            }
        } else {
            pick();
        }
    }

    private void pick() {
        switch (mSelectAction) {
            case PickImageManager.PicModes.CAMERA:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                file = FileUtils.getTempFile(".jpg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.galvino.vpn.fileProvider", file));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                startActivityForResult(intent, REQ_CAMERA);
                break;
            case PickImageManager.PicModes.ALBUM:
                Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                albumIntent.setType("image/*");
                startActivityForResult(albumIntent, REQ_ALBUM);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQ_CODE) {
            boolean toast = false;
            // A single denied entry counts as refusal for the whole request.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    toast = true;
                    break;
                }
            }
            if (toast) {
                Toast.makeText(this, R.string.no_permission, Toast.LENGTH_LONG).show();
                // A null path makes notifyFinish return RESULT_CANCELED.
                finishOrCrop(null);
            } else {
                pick();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child activity is reported as cancelled without reading its data.
        if (resultCode != Activity.RESULT_OK) {
            notifyFinish(null);
            return;
        }
        switch (requestCode) {
            case REQ_CAMERA:
                // finish() inside this call only schedules the close, so the media-scan broadcast
                // below is still sent.
                finishOrCrop(file.getAbsolutePath());
                // Asks the media scanner to index the new photo so it shows up in galleries.
                Intent intent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
                break;
            case REQ_ALBUM:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // The picker returns a content URI; ImageTools.getPath resolves it to a
                    // filesystem path, and a null or empty result ends as cancelled.
                    String filePath = ImageTools.getPath(this, selectedImage);//获取所选图片的路径
                    finishOrCrop(filePath);
                }
                break;
            default:
                notifyFinish(null);
                break;
        }
    }

    /**
     * Passes the path straight to notifyFinish; no crop step runs.
     */
    private void finishOrCrop(String path) {
        notifyFinish(path);
    }

    private void notifyFinish(String path) {
        // isEmpty treats both null and "" as no result.
        if (TextUtils.isEmpty(path)) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra(RESULT_PATH, path);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * reqCode is the code the caller later sees in its own onActivityResult; PickImageManager
     * passes REQ_PICK.
     */
    public static void launchForResult(Activity from, String action, int reqCode) {
        Intent intent = new Intent(from, PickImageTempActivity.class);
        intent.putExtra(EXTRA_SELECT_ACTION, action);
        from.startActivityForResult(intent, reqCode);
    }
}
