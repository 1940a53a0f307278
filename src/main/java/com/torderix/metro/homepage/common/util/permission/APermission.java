/*
 * Runtime permission helper built through a Builder. request checks each permission and calls
 * onPassed at once when none is missing or on Android below M. Otherwise it adds a headless
 * RequestFragment holding the missing permissions and the listener. That fragment asks the system,
 * reports onPassed or onDenied(neverAsk), and then removes itself.
 */
package com.torderix.metro.homepage.common.util.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已全部授权时直接回调onPassed，否则通过一个无界面的Fragment申请并回调结果
 */
public class APermission {

    private static final String TAG = "APermission";

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private Activity mActivity;
        /**
         * Defaults to an empty array, so calling request without setPermissions finds nothing
         * missing and passes immediately.
         */
        private String[] mPermissions = new String[0];
        private PermissionListener mListener;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setPermissions(String[] permissions) {
            mPermissions = permissions;
            return this;
        }

        public Builder callBack(PermissionListener listener) {
            mListener = listener;
            return this;
        }

        public void request() {
            List<String> denied = new ArrayList<>();
            for (String permission : mPermissions) {
                // Only missing permissions are collected, so the system dialog never asks again
                // for one already granted.
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            // Fragment.requestPermissions exists only from API 23, so on older versions the
            // missing permissions are reported as passed.
            if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (mListener != null) {
                    mListener.onPassed();
                }
                return;
            }
            RequestFragment fragment = new RequestFragment();
            // These fields are set directly instead of through arguments, so they live only on
            // this instance. A fragment recreated by the system sees them as null.
            fragment.mPermissions = denied.toArray(new String[denied.size()]);
            fragment.mListener = mListener;
            // Added without a container, so the fragment has no UI. commitAllowingStateLoss avoids
            // an exception if the Activity's state has already been saved.
            mActivity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
    }

    public static class RequestFragment extends Fragment {
        /**
         * A fixed code lets the result handler ignore results from other requests.
         */
        private static final int REQUEST_CODE = 0x51;
        String[] mPermissions;
        PermissionListener mListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mPermissions == null) {
                // 被系统重建时没有回调，直接移除
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                // Returns before requestPermissions, so a recreated fragment shows no dialog and
                // calls no listener.
                return;
            }
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty result array counts as denied, because passed starts out false in that
            // case.
            boolean passed = grantResults.length > 0;
            boolean neverAsk = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    passed = false;
                    // A denied permission whose rationale check returns false is treated as one
                    // the system will no longer ask for. A single such permission sets neverAsk
                    // for the whole request; for example, CAMERA denied this way leads to
                    // onDenied(true).
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        neverAsk = true;
                    }
                }
            }
            // The fragment removes itself before calling back, whatever the outcome.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (mListener != null) {
                if (passed) {
                    mListener.onPassed();
                } else {
                    mListener.onDenied(neverAsk);
                }
            }
        }
    }
}
