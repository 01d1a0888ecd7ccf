package ru.garvefen.mobilebanksdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.f_2;
import androidx.fragment.app.k;

import ru.garvefen.mobilebanksdk.activity.common.BaseOperationFragment;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.support.PermissionUtils;
import ru.garvefen.mobilebanksdk.ui.mvp.ConfirmCallback;
import ru.garvefen.mobilebanksdk.ui.mvp.IntentLauncher;
import ru.garvefen.mobilebanksdk.ui.mvp.PermissionHandler;
import ru.garvefen.mobilebanksdk.ui.mvp.StateMarker;
import ru.garvefen.mobilebanksdk.ui.mvp.StateObserver;

// base fragment that swaps fragments in its parent container and requests permissions
abstract public class BaseContainerActivity extends BaseOperationFragment implements IntentLauncher, PermissionHandler, StateObserver {

	/**
	 * Permission results carrying any other request code are passed on to super.
	 */
	private static final int REQUEST_CODE_FRAGMENT = 9823;

	//helpers
    @Override
    public ErrorHandler getScreenState() {
        return activityHelper;
    }

    /**
     * Assigned in onAttach, so getErrorHandler returns null before the first attach unless a
     * subclass sets it.
     */
    protected ErrorHandler activityHelper;

	//cache and settings
	protected g.t.b_2 subscriptions = new g.t.b_2();
	protected SessionManager settings;

	private ConfirmCallback pendingPermissionCallback;

	public BaseContainerActivity() {
		// Taken at construction, before the fragment is attached.
		settings = SessionManager.getInstance();
	}

	@Override
	public void C1(Bundle savedInstanceState) {
		super.C1(savedInstanceState);
        N2(true);
    }

    @Override
    public void H1() {
        super.H1();
        subscriptions.i();
    }

	@Override
    public void onPermissionsResult(ConfirmCallback callback, String[] permissions, int titleId,
                                    int messageId) {
        // Stored before the request so onRequestPermissionsResult can reach it; each new request
        // replaces the previous callback.
        this.pendingPermissionCallback = callback;
        PermissionUtils.requestPermissions(this, permissions, REQUEST_CODE_FRAGMENT, titleId, messageId);
    }

	//api
	protected void addSubscription(g.k sub) {
        subscriptions.a(sub);
	}

	protected void setTitle(int resid) {
        Activity activity = n0();
        // No-op while n0() returns null.
        if (activity != null) activity.setTitle(resid);
	}

	protected void setActionBarVisible(boolean show) {
		// Does nothing unless O0() is an AppCompatActivity that has an action bar.
		if (O0() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) O0()).a1();
            if (actionBar == null) return;

            if (show) {
                actionBar.A();
            } else {
                actionBar.l();
            }
		}
	}

	//overrides
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		activityHelper = new ErrorHandler(O0());
	}

	//intent
	@Override
	public void close() {
		goBack();
	}

	public void goBack() {
		if (T0().h() == 0) {
            Activity activity = n0();
            if (activity != null) activity.finish();
		} else {
			T0().l();
		}
	}

	@Override
	public void addFragment(Fragment newFragment, boolean isPutAt) {
		replaceFragment(newFragment, isPutAt, true);
	}

	@Override
	public void replaceFragment(Fragment newFragment, boolean isPutAt, boolean isCheck) {
        View fragmentContainer = h1();
        if (fragmentContainer == null) return;

        // The target container is the parent of the h1() view; with no such view nothing is
        // replaced.
        int containerId = ((ViewGroup) fragmentContainer.getParent()).getId();
		Fragment current = T0().e(containerId);
		// With both isPutAt and isCheck set, a fragment of the same class already in the container
		// is left in place; addFragment always passes isCheck true.
		if (isPutAt && isCheck && current.getClass() == newFragment.getClass()) {
            return;
        }

        k ft = T0().b();
		if (current != null) {
            ft.l(current);
        }
		ft.n(containerId, newFragment);
		if (isPutAt) {
            ft.e(newFragment.getClass().getSimpleName());
        }
		ft.i();
	}

	// pops everything up to and including the first back stack entry
	@Override
	public void popBackStack() {
		if (T0().h() > 0) {
			f_2.a_2 first = T0().g(0);
			T0().m(first.h(), 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CODE_FRAGMENT) {
            // The callback reports success only when every permission was granted, and it is not
            // cleared after it fires.
            if (pendingPermissionCallback != null) {
                pendingPermissionCallback.onResult(PermissionUtils.allGranted(grantResults));
            }
        }
		else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onStateChanged(StateMarker marker) {
		if (!ModuleProperties.isSmsReceiverEnabled()) {
			return;
		}
	}
}
