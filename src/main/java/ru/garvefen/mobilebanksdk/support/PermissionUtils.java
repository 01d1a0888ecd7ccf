/*
 * Finds which runtime permissions are still missing and requests them from an activity or
 * fragment, optionally after a rationale dialog. Both request methods return true when nothing
 * needs requesting and false once a request or dialog has started; in that case the outcome
 * arrives later through the platform's permission result callback with the given request code.
 */
package ru.garvefen.mobilebanksdk.support;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.LinkedList;
import java.util.List;

public class PermissionUtils {

	/**
	 * Returns null instead of an empty array when the API level is below M, the input is null or
	 * empty, or every permission is held, so callers only test for null.
	 */
	private static String[] filterNotGranted(Context context, String[] permissions) {
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || permissions == null || permissions.length == 0) {
			return null;
		}
		List<String> notGrantedPermissions = new LinkedList<String>();
		for (String permission: permissions) {
			boolean granted = ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_DENIED;
			if (!granted) {
				notGrantedPermissions.add(permission);
			}
		}
		if (notGrantedPermissions.isEmpty()) {
			return null;
		}
		return notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]);
	}

	/**
	 * An empty results array counts as all granted.
	 */
	public static boolean allGranted(int[] grantResults) {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Null or empty permissions also count as held.
	 */
	public static boolean hasAllPermissions(Context context, String[] permissions) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		String[] notGranted = filterNotGranted(context, permissions);
		return (notGranted == null);
	}

	public static boolean requestPermissions(final Activity activity, final String[] permissions,
									  final int requestCode, int permissionRationaleTitle,
									  int permissionRationaleMessage) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		
		final String[] notGranted = filterNotGranted(activity, permissions);
		if (notGranted == null) {
			return true;
		}

		// The rationale decision looks only at the first missing permission, and a zero message id
		// skips the dialog; the dialog's OK button then requests every missing permission.
		if (activity.shouldShowRequestPermissionRationale(notGranted[0])
				&& permissionRationaleMessage != 0) {
			DialogUtils.showOkDialog(activity,
					permissionRationaleTitle,
					permissionRationaleMessage,
					new DialogInterface.OnClickListener() {
						@Override
						@TargetApi(Build.VERSION_CODES.M)
						public void onClick(DialogInterface dialog, int which) {
							activity.requestPermissions(notGranted, requestCode);
						}
					});
		} else {
			activity.requestPermissions(notGranted, requestCode);
   		}
		return false;
	}

	public static boolean requestPermissionsFromFragment(final Fragment fragment, final String[] permissions,
									  final int requestCode, int permissionRationaleTitle,
									  int permissionRationaleMessage) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		final String[] notGranted = filterNotGranted(fragment.getContext(), permissions);
		if (notGranted == null) {
			return true;
		}

		if (fragment.shouldShowRequestPermissionRationale(notGranted[0])
				&& permissionRationaleMessage != 0) {
			DialogUtils.showOkDialog(fragment.getContext(),
					permissionRationaleTitle,
					permissionRationaleMessage,
					new DialogInterface.OnClickListener() {
						@Override
						@TargetApi(Build.VERSION_CODES.M)
						public void onClick(DialogInterface dialog, int which) {
							// The click can come after the fragment has been detached, so the
							// request is skipped in that case.
							if (fragment.isAdded())
								fragment.requestPermissions(notGranted, requestCode);
						}
					});
		} else {
			fragment.requestPermissions(notGranted, requestCode);
		}
		return false;
	}
}
