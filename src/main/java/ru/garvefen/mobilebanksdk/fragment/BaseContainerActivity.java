/*
 * Abstract fragment base for screens that own rx subscriptions, ask for runtime permissions and
 * navigate with getFragmentManager. The instance is retained across configuration changes, builds
 * an ErrorHandler on each attach, and unsubscribes everything added through addSubscription in
 * onDestroy. Permission requests go through onPermissionsResult, which stores a single pending
 * callback; onRequestPermissionsResult resolves that callback when the result carries
 * REQUEST_CODE_FRAGMENT. Back navigation pops the back stack and finishes the activity once the
 * stack is empty.
 */
package ru.garvefen.mobilebanksdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
	 * Marks this fragment's own permission requests; results with any other code go to the
	 * superclass.
	 */
	private static final int REQUEST_CODE_FRAGMENT = 9823;

	//helpers
    @Override
    public ErrorHandler getErrorHandler() {
        // Returns null until onAttach has run.
        return activityHelper;
    }

    /**
     * Created in onAttach from getContext() and replaced on every attach.
     */
    protected ErrorHandler activityHelper;

	//cache and settings
	protected rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
	/**
	 * Fetched once in the constructor from the SessionManager singleton.
	 */
	protected SessionManager settings;

	/**
	 * Only one request is held at a time. A second onPermissionsResult before the first answer
	 * arrives replaces the earlier callback, and that earlier callback then never fires.
	 */
	private ConfirmCallback pendingPermissionCallback;

	public BaseContainerActivity() {
		settings = SessionManager.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Keeping the instance means fields such as subscriptions and the pending callback survive
        // a configuration change instead of being rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a CompositeSubscription is unsubscribed, it immediately unsubscribes anything
        // added to it later, so addSubscription after onDestroy has no lasting effect.
        subscriptions.unsubscribe();
    }

	@Override
    public void onPermissionsResult(ConfirmCallback callback, String[] permissions, int titleId,
                                    int messageId) {
        // The callback is stored before the request is issued, so the result handler can find it.
        this.pendingPermissionCallback = callback;
        PermissionUtils.requestPermissionsFromFragment(this, permissions, REQUEST_CODE_FRAGMENT, titleId, messageId);
    }

	//api
	protected void addSubscription(rx.Subscription sub) {
        // Everything added here is cancelled together in onDestroy.
        subscriptions.add(sub);
	}

	protected void setTitle(int resid) {
        Activity activity = getActivity();
        // No-op while getActivity() returns null.
        if (activity != null) activity.setTitle(resid);
	}

	protected void setActionBarVisible(boolean show) {
		// Does nothing unless getContext() is an AppCompatActivity that has an action bar.
		if (getContext() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getContext()).getSupportActionBar();
            if (actionBar == null) return;

            if (show) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
		}
	}

	//overrides
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		activityHelper = new ErrorHandler(getContext());
	}

	//intent
	@Override
	public void close() {
		// close behaves exactly like goBack.
		goBack();
	}

	public void goBack() {
		// With an empty back stack the whole activity finishes; otherwise only the top transaction
		// is popped.
		if (getFragmentManager().getBackStackEntryCount() == 0) {
            Activity activity = getActivity();
            if (activity != null) activity.finish();
		} else {
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void addFragment(Fragment newFragment, boolean isPutAt) {
		// Always performs the same-class check, and adds to the back stack when isPutAt is true.
		replaceFragment(newFragment, isPutAt, true);
	}

	@Override
	public void replaceFragment(Fragment newFragment, boolean isPutAt, boolean isCheck) {
        View fragmentContainer = getView();
        if (fragmentContainer == null) return;

        // The target container is the parent of the getView() view; with no such view nothing is
        // replaced.
        int containerId = ((ViewGroup) fragmentContainer.getParent()).getId();
		// current is the fragment now shown in that container, or null if the container is empty.
		Fragment current = getFragmentManager().findFragmentById(containerId);
		// When both flags are set and the fragment shown is of the same class as newFragment,
		// nothing changes, so one screen is not stacked on top of itself.
		if (isPutAt && isCheck && current.getClass() == newFragment.getClass()) {
            return;
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (current != null) {
            ft.remove(current);
        }
		ft.replace(containerId, newFragment);
		// Without isPutAt the swap is not recorded, so pressing back cannot undo it; recorded
		// entries are named after the new fragment's simple class name.
		if (isPutAt) {
            ft.addToBackStack(newFragment.getClass().getSimpleName());
        }
		// commit only schedules the transaction, which runs later on the main thread.
		ft.commit();
	}

	// pops everything up to and including the first back stack entry
	@Override
	public void popBackStack() {
		// Does nothing when the stack is empty. An inclusive pop of entry 0 returns to the state
		// before the first addToBackStack.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry first = getFragmentManager().getBackStackEntryAt(0);
			getFragmentManager().popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CODE_FRAGMENT) {
            if (pendingPermissionCallback != null) {
                // Passes PermissionUtils.allGranted(grantResults) to the stored callback. The
                // callback is not cleared afterwards.
                pendingPermissionCallback.onResult(PermissionUtils.allGranted(grantResults));
            }
        }
		else {
			// Results for any other request code go to the parent implementation.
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
