/*
 * Hands image selection off to PickImageTempActivity and passes the chosen file path back through
 * one stored callback. Either pick shows a two-item dialog (camera or album) or it launches a
 * given mode directly, and both use request code REQ_PICK. The host Activity must forward its own
 * onActivityResult to this class's onActivityResult, which reads the path extra and calls the
 * callback. The callback is state shared across calls: passing null to pick keeps the previous
 * one, and release clears it.
 */
package com.galvino.vpn.utils.pick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

public class PickImageManager {
    /**
     * volatile lets the double-checked locking in getInstance safely publish the created instance
     * to other threads.
     */
    private static volatile PickImageManager sInstance;

    /**
     * This is the request code the host Activity receives, and onActivityResult ignores results
     * with any other code.
     */
    private static final int REQ_PICK = 1;
    private PickCallback mPickCallback;
    /**
     * Dialog row labels, in order; the tapped row index selects the mode string sent to the temp
     * activity.
     */
    final String[] picMode = {PicModes.CAMERA, PicModes.ALBUM};

    public PickImageManager() {
    }

    public static PickImageManager getInstance() {
        if (sInstance == null) {
            synchronized (PickImageManager.class) {
                if (sInstance == null) {
                    sInstance = new PickImageManager();
                }
            }
        }
        return sInstance;
    }

    public void setPickCallback(PickCallback pickCallback) {
        mPickCallback = pickCallback;
    }

    /**
     * 弹窗让用户选择拍照或相册,结果需由Activity的onActivityResult转交给本类的onActivityResult
     */
    public void pick(final Activity activity, PickCallback pickCallback) {
        if (pickCallback != null)
            mPickCallback = pickCallback;

        AlertDialog.Builder picDialog = new AlertDialog.Builder(activity);
        // which is the tapped row index, so row 0 launches CAMERA and row 1 launches ALBUM.
        picDialog.setItems(picMode, (dialog, which) -> PickImageTempActivity.launchForResult(activity, picMode[which], REQ_PICK));
        picDialog.create().show();
    }

    public void pick(final Activity activity, boolean isCrop) {
        pick(activity, null);
    }

    /**
     * 直接以指定方式选图,结果需由Activity的onActivityResult转交给本类的onActivityResult
     *
     * @param action CAMERA=拍照,ALBUM=相册
     */
    public void pick(final Activity activity, String action, PickCallback pickCallback) {
        if (pickCallback != null)
            mPickCallback = pickCallback;

        PickImageTempActivity.launchForResult(activity, action, REQ_PICK);
    }

    /**
     * 将选图结果的路径回调给PickCallback,未选中时为null
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_PICK) {
            // path stays null when the result is not OK or carries no data, so the callback
            // receives null to mean nothing was picked.
            String path = null;
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    path = data.getStringExtra(PickImageTempActivity.RESULT_PATH);
                }
            }
            // With no callback set, the result is silently dropped.
            if (mPickCallback != null)
                mPickCallback.onResult(path);
        }
    }

    public void release() {
        if (mPickCallback != null) mPickCallback = null;
    }

    public interface PicModes {
        String CAMERA = "Camera";
        String ALBUM = "Album";
    }

    public interface PickCallback {
        void onResult(String path);
    }
}
