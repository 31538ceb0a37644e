/*
 * Requests runtime permissions through a fragment with no view. prepareRequest stores the callback
 * and adds the fragment. onCreate then asks the system for the permission list stored in the
 * arguments. onRequestPermissionsResult sorts the answer into granted and denied, removes the
 * fragment and reports once to the callback.
 */
package com.dorrivan.gamecenter.sdk.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 无界面的权限申请Fragment
 * <p>
 * Added to the activity by XXPermissions.request, it asks for the permissions when created and
 * removes itself once the system answered.
 */
public final class PermissionFragment extends Fragment {

    private static final String PERMISSION_GROUP = "permission_group";
    /**
     * Answers carrying any other request code are ignored.
     */
    private static final int REQUEST_CODE = 1024;
    private static final String TAG = "DybPermissionFragment";

    /**
     * Kept only in memory, not in the arguments, so it does not survive recreation of the
     * fragment.
     */
    private OnPermission mCallBack;

    static PermissionFragment newInstance(ArrayList<String> permissions) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(PERMISSION_GROUP, permissions);
        fragment.setArguments(bundle);
        return fragment;
    }

    void prepareRequest(Activity activity, OnPermission call) {
        mCallBack = call;
        // The commit runs later, when the manager executes pending transactions, so onCreate and
        // the system request follow asynchronously.
        activity.getFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getArguments().getStringArrayList(PERMISSION_GROUP);
        // Runs only once the fragment is attached, which is why the list travels in the arguments
        // set by newInstance.
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is parallel to permissions, so index i of one describes index i of the
        // other.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }

        // Taking and clearing the callback before removal ensures it is called at most once.
        OnPermission call = mCallBack;
        mCallBack = null;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        // A fragment rebuilt by the system after a process restart has lost its callback.
        if (call == null) {
            return;
        }
        // An empty answer (the request was interrupted) counts as a denial of all.
        if (permissions.length == 0) {
            // The answer carries no names here, so the original list is reported from the
            // arguments.
            call.noPermission(getArguments().getStringArrayList(PERMISSION_GROUP), false);
            return;
        }
        if (denied.isEmpty()) {
            call.hasPermission(granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            // A partial grant reports twice. If CAMERA is granted and RECORD_AUDIO denied,
            // hasPermission([CAMERA], false) comes first, then noPermission([RECORD_AUDIO],
            // never).
            call.hasPermission(granted, false);
        }
        // A denied permission for which the system no longer shows a rationale was refused with
        // "don't ask again".
        boolean never = false;
        for (String permission : denied) {
            if (!shouldShowRequestPermissionRationale(permission)) {
                never = true;
                break;
            }
        }
        call.noPermission(denied, never);
    }
}
