/*
 * Runs a headless fragment that asks for runtime permissions at most once per permission name and
 * passes the results on. getInstance stores the activity, the permission list and the callback in
 * static fields, and prepare attaches the fragment. onActivityCreated keeps the ungranted
 * permissions, drops any name already recorded in SharedPreferences, and records them all. It then
 * either calls requestPermissions or reports an empty result at once. The system result goes first
 * to SDKDYB and then to the stored callback. A separate static queue, filled by
 * addUnnoticedPermission and emptied by noticedPermission, holds results to replay through DYBSDK
 * later.
 */
package com.dorrivan.integrate.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PermissionBean;
import com.dorrivan.integrate.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionFragment extends  Fragment {

    /**
     * Static, so every instance reads the activity, callback and list from the latest getInstance
     * call.
     */
    private static Activity mActivity;
    //request permission code
    public static final int DYB_REQUEST_PERMISSION_CODE = 11;
    //permission result callback
    private static OnPermission mCall;
    //permission list
    private static String[] mPermissions ;

    //Not notified permissions requested
    public static ArrayList<PermissionBean> mUnnoticedPermissions ;

    /**
     * Passes null permissions, so onActivityCreated returns early: nothing is requested and the
     * callback is not called.
     */
    public static PermissionFragment getInstance(Activity activity, OnPermission call){

        return getInstance(activity,null,call);

    }

    public static PermissionFragment getInstance(Activity activity, String[] permissions, OnPermission call){

        // A null call keeps the callback from an earlier getInstance.
        if(call!=null)
            mCall = call;

        mActivity = activity;
        mPermissions = permissions;
        return new PermissionFragment();

    }


    /**
     * Returns the permissions that the app's own manifest requests, or null if the package cannot
     * be found.
     */
    private String[] getManifestPermissions(){

        //Read permissions from androidManifest
        try {
            String packageName = mActivity.getPackageName();
            PackageManager packageManager = mActivity.getPackageManager();

            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            List<String> permissions = Arrays.asList(packageInfo.requestedPermissions);

            return permissions.toArray(new String[permissions.size()-1]);


        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

    }


    /**
     * Adds this fragment with no view and an empty tag, and onActivityCreated runs once it is
     * attached; commitAllowingStateLoss lets the commit go through even after the activity has
     * saved its state.
     */
    public  void prepare(){

        mActivity.getFragmentManager().beginTransaction()
                .add(this, "")
                .commitAllowingStateLoss();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        if(mPermissions==null){
            return;
        }

        List<String> permissionList = new ArrayList<>();
        List<String> removePermissionList = new ArrayList<String>();

        /*
         * Permissions which are not granted yet
         */
        for(String permission:mPermissions){
            // Keeps only the permissions not yet granted to the hosting activity.
            if(ContextCompat.checkSelfPermission(getActivity(),permission) != PackageManager.PERMISSION_GRANTED){
                permissionList.add(permission);
            }
        }

        // Each missing permission is recorded even when it is requested now, so on later calls
        // canRequest skips it while it is still denied.
        for (String permission : permissionList) {
            // canRequest has to read the record before savePermissionRequest adds to it; in the
            // other order, every name would already be recorded and nothing would ever be asked.
            // Example: CAMERA denied on the first run is asked and recorded, and if it is denied
            // again on a later run it is found and removed.
            if(!canRequest(permission)){
                removePermissionList.add(permission);
            }

            savePermissionRequest(permission);

        }

        LogUtil.info("request permissions :  " + permissionList.toString());

        LogUtil.info("duplicate permissions :  " + removePermissionList.toString());

        permissionList.removeAll(removePermissionList);

        if(permissionList.size()>0){
            // Below Android M, neither a request nor the callback follows here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                printInfo(permissionList);
                requestPermissions(permissionList.toArray(new String[permissionList.size()-1]),DYB_REQUEST_PERMISSION_CODE);
            }
        }else{

            LogUtil.info("list is empty don't request");

            // With nothing left to ask, the callback gets empty arrays and request code 11, the
            // same code that a real request uses.
            mCall.onPermissionResult(DYB_REQUEST_PERMISSION_CODE,new String[]{},new int[]{});
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // SDKDYB sees the result before the stored callback does.
        SDKDYB.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);

        LogUtil.info("result:  " + Arrays.toString(grantResults));

        LogUtil.info("------- requestPermissions end -------");

        mCall.onPermissionResult(requestCode,permissions,grantResults);

    }

    private void printInfo(List<String> permissionList){
        LogUtil.info("------- requestPermissions start -------");

        for (String per : permissionList) {
            LogUtil.info(per);
        }

    }

    /**
     * Save permission result which is not notified
     * @param permissionBean
     */
    public static void addUnnoticedPermission(PermissionBean permissionBean){

        // The queue is created on first use, and null beans are ignored.
        if(mUnnoticedPermissions==null){
            mUnnoticedPermissions = new ArrayList<>();
        }

        if(permissionBean!=null){

            LogUtil.info("callback is null , save Permission info: "+permissionBean.toString());

            mUnnoticedPermissions.add(permissionBean);
        }

    }

    /**
     * Notify the saved permission results
     */
    public static void noticedPermission(){

        // Replays each saved result through DYBSDK in the order saved, then clears the queue so
        // that none is delivered twice.
        if(mUnnoticedPermissions!=null && mUnnoticedPermissions.size()>0){

            LogUtil.info("notice Permission info size： "+mUnnoticedPermissions.size());

            for(PermissionBean permissionBean:mUnnoticedPermissions){
                DYBSDK.onRequestPermissionsResult(permissionBean.requestCode,permissionBean.permissions,permissionBean.grantResults);
            }

            mUnnoticedPermissions.clear();

        }

    }

    /**
     * Save the permissionRequest record，We won’t request it again
     */
    private void savePermissionRequest(String permission){

        // The record is one string of permission names, each between ';', e.g.
        // ";android.permission.CAMERA;;android.permission.READ_SMS;". A name is recorded if it
        // appears there with its ';' on both sides, so a name inside a longer one does not count.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("dyb",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String record = sharedPreferences.getString("permissionRecord","");

        // Appends only a name that is not yet present, so the record never holds a duplicate.
        if(record.indexOf(";"+permission+";")==-1){
            editor.putString("permissionRecord",record+";"+permission+";");

            LogUtil.info("savePermissionRequest： "+permission);

        }

        // apply writes in the background; when nothing changed, there is nothing new to write.
        editor.apply();

    }

    /**
     * When the permission is requested,
     * when it returns false, the Permission will not have a pop-up window again
     */
    private boolean canRequest(String permission){

        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("dyb",Context.MODE_PRIVATE);
        String record = sharedPreferences.getString("permissionRecord","");

        // Uses the same ';'-wrapped search as savePermissionRequest: -1 means the name was never
        // recorded, so the pop-up may still be shown.
        int result = record.indexOf(";"+permission+";");
        LogUtil.info("CanRequest "+permission+": "+(result==-1));

        return result==-1;

    }


}
