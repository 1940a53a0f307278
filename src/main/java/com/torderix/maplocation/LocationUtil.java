/*
 * Checks and requests Android runtime permissions one at a time by numeric code, reports GPS
 * provider status, and opens the location settings screen. A code serves both as the index into
 * map_requestPermissions and as the request code handed to ActivityCompat.requestPermissions, so
 * the same number reaches the activity's permission result. Below API 23, or when the permission
 * is already held, the PermissionGrant callback runs at once; otherwise the user sees either a
 * rationale dialog or the system prompt. checkPermission chains three such requests.
 */
package com.torderix.maplocation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

public class LocationUtil {
	/**
	 * Called only when a permission is already held or the platform is below API 23; after a
	 * prompt this class does not call it, because the answer arrives through the activity's own
	 * permission result.
	 */
	public interface PermissionGrant {  
        void onPermissionGranted(Activity activity, int requestCode, boolean showToast);  
    }  
        /** 
         * 以下为功能码，每个功能有一个功能码，与下面对应，这样才能知道是针对哪个功能进行申请的权限 
         */  
        public static final int UTIL_CODE_READ_PHONE_STATE = 2;  
  
        /**
         * Each code is also an index into map_requestPermissions: 5 selects entry 5,
         * ACCESS_FINE_LOCATION, and 8 selects entry 8, WRITE_EXTERNAL_STORAGE. Reordering the
         * array breaks this mapping.
         */
        public static final int UTIL_CODE_ACCESS_FINE_LOCATION = 5;  
        public static final int UTIL_CODE_ACCESS_COARSE_LOCATION = 6;  
        public static final int UTIL_CODE_READ_EXTERNAL_STORAGE = 7;  
        public static final int UTIL_CODE_WRITE_EXTERNAL_STORAGE  = 8;  
          
     
      
        public static final String UTIL_PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;  
        public static final String UTIL_PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;  
        public static final String UTIL_PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;  
          
      
        public static final String UTIL_PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;  
          
        public static final String UTIL_PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;  
        public static final String UTIL_PERMISSION_USE_FINGERPRINT = Manifest.permission.USE_FINGERPRINT;
        public static final String UTIL_PERMISSION_CAMERA = Manifest.permission.CAMERA;
      
        public static final String UTIL_PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;  
        public static final String UTIL_PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
        public static final String UTIL_PERMISSION_GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;
        public static final String UTIL_PERMISSION_WRITE_SETTINGS = Manifest.permission.WRITE_SETTINGS;
        /** 
         * 需要进行检测的权限数组 
         */  
        private static final String[] map_requestPermissions = {  
        	UTIL_PERMISSION_RECORD_AUDIO,
        	UTIL_PERMISSION_GET_ACCOUNTS,
        	UTIL_PERMISSION_READ_PHONE_STATE,
        	UTIL_PERMISSION_CALL_PHONE,
        	UTIL_PERMISSION_CAMERA,
            UTIL_PERMISSION_ACCESS_FINE_LOCATION,  
            UTIL_PERMISSION_ACCESS_COARSE_LOCATION,  
            UTIL_PERMISSION_READ_EXTERNAL_STORAGE,  
            UTIL_PERMISSION_WRITE_EXTERNAL_STORAGE,  
            
            UTIL_PERMISSION_USE_FINGERPRINT,
            UTIL_PERMISSION_WRITE_SETTINGS
            };    
      
        /**
         * Default callback: nothing happens when showToast is false, and only codes 2, 5, 6, 7 and
         * 8 produce a toast; any other code is silent.
         */
        public static PermissionGrant mPermissionGrant = new PermissionGrant() {  
      
            @Override  
            public void onPermissionGranted(Activity activity, int requestCode,boolean showToast) {  
                if(!showToast) return;
                switch (requestCode) {  
                    case UTIL_CODE_READ_PHONE_STATE:  
                        Toast.makeText(activity, "Result Permission Grant UTIL_CODE_READ_PHONE_STATE", Toast.LENGTH_SHORT).show();  
                        break;  
                      
  
                    case UTIL_CODE_ACCESS_FINE_LOCATION:  
                        Toast.makeText(activity, "Result Permission Grant UTIL_CODE_ACCESS_FINE_LOCATION", Toast.LENGTH_SHORT).show();  
                        break;  
                    case UTIL_CODE_ACCESS_COARSE_LOCATION:  
                        Toast.makeText(activity, "Result Permission Grant UTIL_CODE_ACCESS_COARSE_LOCATION", Toast.LENGTH_SHORT).show();  
                        break;  
                    case UTIL_CODE_READ_EXTERNAL_STORAGE:  
                        Toast.makeText(activity, "Result Permission Grant UTIL_CODE_READ_EXTERNAL_STORAGE", Toast.LENGTH_SHORT).show();  
                        break;  
                    case UTIL_CODE_WRITE_EXTERNAL_STORAGE:  
                        Toast.makeText(activity, "Result Permission Grant UTIL_CODE_WRITE_EXTERNAL_STORAGE", Toast.LENGTH_SHORT).show();  
                        break;  
                    default:  
                        break;  
                }  
            }  
        };  
      
          
        /** 
         * Requests permission. 
         * @param activity 
         * @param requestCode 
         * @param permissionGrant 
         * @param showToast 
         */  
        private static void requestPermission(final Activity activity, final int requestCode, PermissionGrant permissionGrant,boolean showToast) {  
            // A null activity ends the request with no check, prompt or callback.
            if (activity == null) {  
    			return;  
    		}	
              
            // Codes outside 0 to 10, the array's eleven entries, are ignored silently.
            if (requestCode < 0 || requestCode >= map_requestPermissions.length) {  
                return;  
            }  
      
            //获得需要检测的权限名称  
            final String requestPermission = map_requestPermissions[requestCode];  
      
            // Before API 23 permissions are granted at install time, so the callback fires without
            // any runtime check.
            if (Build.VERSION.SDK_INT < 23) {   
                if (permissionGrant != null)  
                    permissionGrant.onPermissionGranted(activity, requestCode,showToast);  
            } else {  
                //开始检测  
                int checkCallPhonePermission = 0;  
                try {  
                    // If the check throws, the request stops here: at most a toast, with no prompt
                    // and no callback.
                    checkCallPhonePermission = ActivityCompat.checkSelfPermission(activity, requestPermission);  
                } catch (RuntimeException e) {  
                    if(showToast)
                    Toast.makeText(activity, "please open this permission", Toast.LENGTH_SHORT).show();  
                    return;  
                }  
                //权限没有开启  
                if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {  
                    // True when the user denied this permission before without choosing not to be
                    // asked again; the dialog then comes first, and the system prompt appears only
                    // if the user presses OK.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, requestPermission)) {  
                        shouldShowRationale(activity,requestCode,requestPermission);  
                    }   
                    else {  
                        //申请开启  
                        ActivityCompat.requestPermissions(activity,new String[]{requestPermission}, requestCode);  
                    }  
                   
                }   
                else {  
                    if (permissionGrant!=null) permissionGrant.onPermissionGranted(activity, requestCode,showToast);  
                }  
            }  
        }  
      
        private static void shouldShowRationale(final Activity activity, final int requestCode, final String permission) {  
            // Appends the raw permission string from the array, such as
            // android.permission.READ_PHONE_STATE for code 2.
            String message = "没有此权限，无法开启这个功能，请开启权限。"+map_requestPermissions[requestCode];  
            showMessageOKCancel(activity, "Rationale: " + message, new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialogInterface, int i) {  
                    ActivityCompat.requestPermissions(activity,new String[]{permission}, requestCode);  
                }  
            });  
        }  
      
        /**
         * Cancel has no listener, so it only closes the dialog: no request is made and no callback
         * runs.
         */
        private static void showMessageOKCancel(Activity context, String message, DialogInterface.OnClickListener okListener) {  
            new AlertDialog.Builder(context)  
                    .setMessage(message)  
                    .setPositiveButton("OK", okListener)  
                    .setNegativeButton("Cancel", null)   
                    .create()  
                    .show();  
        }  
      
        /** 
         * 检测权限，如果没权限则会申请权限 
         *  
         * @param activity 
         * @param showToast 
         * @return 始终为 true 
         */  
        public static boolean checkPermission(Activity activity,boolean showToast) {  
        	// The three requests run one after another and do not depend on each other, so a
        	// denied or pending one does not stop the next; each can show its own dialog or
        	// prompt.
        	requestPermission(activity, UTIL_CODE_READ_PHONE_STATE, mPermissionGrant,showToast);
          	requestPermission(activity, UTIL_CODE_ACCESS_FINE_LOCATION, mPermissionGrant,showToast);
        	requestPermission(activity, UTIL_CODE_WRITE_EXTERNAL_STORAGE, mPermissionGrant,showToast);
        	
            return true;  
        }  
        
        public static boolean getGPSOpenStatus(Context context)
       	{
          // Checks only the GPS provider; network-based location being on does not make this true.
          LocationManager locationManager =(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
          boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
          return gps;
       	}
        public static void openGpsSetting(Activity context)
        {
        	try {
         	Intent intent = new Intent(
         			android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
         	// Uses request code 0 for the settings result; if no activity can handle the intent,
         	// the exception is printed and swallowed, so the caller sees no error.
         	context.startActivityForResult(intent, 0);
         	} catch (Exception e) {
         		e.printStackTrace();
         	}
        }
}
