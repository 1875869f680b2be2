/*
 * Wraps Android runtime permission checks and requests for an Activity or a support Fragment.
 * requestPermissions may first show a rationale dialog, then sends the request through the host,
 * so the result reaches that host's onRequestPermissionsResult. The host must pass that result on
 * to onRequestPermissionsResult here. That method splits the permissions into granted and denied,
 * tells receivers that implement PermissionCallbacks, and, when all were granted, runs by
 * reflection the receivers' @AfterPermissionGranted methods that carry the same request code.
 */
package com.velsanix.zaipin.thirdparty.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: check, request (with the rationale shown first when the system advises it),
 * and hand the result to the receivers' callbacks and their @AfterPermissionGranted methods.
 */
public final class EasyPermissions {

    /**
     * A receiver needs this only to get the lists; its annotated methods run whether it implements
     * this or not.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private EasyPermissions() {
    }

    /**
     * True only if every listed permission is granted; with no permissions passed it returns true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** host is an Activity or a support Fragment. */
    public static void requestPermissions(final Object host, String rationale, final int requestCode, final String... perms) {
        // A Fragment host uses its Activity for the rationale check and the dialog; any other host
        // is cast to Activity, so another type fails with ClassCastException.
        Activity activity = host instanceof Fragment ? ((Fragment) host).getActivity() : (Activity) host;
        boolean explain = false;
        for (String perm : perms) {
            // The rationale is shown if the system advises it for any one permission, not only for
            // all of them.
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!explain) {
            request(host, requestCode, perms);
            return;
        }
        // OK goes on with the request; Cancel only closes the dialog, so no request is made and no
        // result comes back.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request(host, requestCode, perms);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void request(Object host, int requestCode, String... perms) {
        // Asking through the Fragment sends the result to the Fragment's
        // onRequestPermissionsResult rather than the Activity's.
        if (host instanceof Fragment) ((Fragment) host).requestPermissions(perms, requestCode);
        else ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        // Pairs the arrays by index, so grantResults needs at least as many entries as
        // permissions; with both empty, no list fills and nothing is called.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            else denied.add(permissions[i]);
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                // Each callback fires only with a non-empty list; a mixed result calls both,
                // granted first.
                if (!granted.isEmpty()) callbacks.onPermissionsGranted(requestCode, granted);
                if (!denied.isEmpty()) callbacks.onPermissionsDenied(requestCode, denied);
            }
            // Annotated methods run only when at least one permission was asked and none was
            // denied, for every receiver, whether it implements PermissionCallbacks or not.
            if (!granted.isEmpty() && denied.isEmpty()) runAnnotatedMethods(receiver, requestCode);
        }
    }

    /** Calls the receiver's no-argument methods marked @AfterPermissionGranted(requestCode). */
    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // Walks the class and each superclass up to Object, so matching methods declared in parent
        // classes also run; each is invoked with no arguments.
        for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                if (annotation == null || annotation.value() != requestCode) continue;
                try {
                    // Lets private methods be invoked.
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (Exception e) {
                    // Any failure of invoke, including an exception thrown by the method itself,
                    // is rethrown unchecked with the method in the message.
                    throw new RuntimeException("Cannot run " + method, e);
                }
            }
        }
    }
}
