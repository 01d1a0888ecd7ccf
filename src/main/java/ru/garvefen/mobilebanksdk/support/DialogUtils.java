/*
 * Builds and shows Android dialogs: progress spinners, one-button notices, OK/Cancel and Yes/No
 * prompts, a store prompt and a masked password prompt. The resource-id variants resolve title and
 * message with context.getString and pass the strings to a String-based method, where a title id
 * of zero or less becomes a null title, so no title is shown. Each show method creates and
 * displays its dialog at once and keeps no reference to it, so callers react only through the
 * listeners and callbacks they pass in.
 */
package ru.garvefen.mobilebanksdk.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import ru.garvefen.mobilebanksdk.DimenRes;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;
import ru.garvefen.mobilebanksdk.utils.callbacks.ValueCallback;

public class DialogUtils {

    /**
     * The returned cancel listener finishes the given activity, so cancelling the dialog also
     * leaves the screen; a null activity makes it do nothing.
     */
    public static DialogInterface.OnCancelListener finishOnCancel(final Activity target) {
        return dialog -> {
            if (target != null) {
                target.finish();
            }
        };
    }

    /**
     * Gets the default message and no cancel listener, then turns cancelling off so Back cannot
     * close it either; the caller must dismiss it.
     */
    public static ProgressDialog createNonCancelableProgress(Context context) {
        ProgressDialog dialog = createCancelableProgress(context, null);
        dialog.setCancelable(false);
        return dialog;
    }

    public static ProgressDialog createProgressDialog(Context context, int messageId,
                                                      DialogInterface.OnCancelListener listener) {
        ProgressDialog progress = new ProgressDialog(context);
        // Any id of zero or less falls back to the stock progress message;
        // createCancelableProgress passes -1 to get it.
        if (messageId <= 0) {
            messageId = StringIds.progress_message;
        }
        progress.setMessage(context.getString(messageId));
        // Because touches outside no longer cancel, the listener runs only when Back cancels the
        // dialog. The caller still has to call show().
        progress.setOnCancelListener(listener);
        progress.setCanceledOnTouchOutside(false);
        return progress;
    }

    public static ProgressDialog createCancelableProgress(Context context,
                                                          DialogInterface.OnCancelListener listener) {
        return createProgressDialog(context, -1, listener);
    }

    /**
     * Opens this app's store listing by package name; when no activity handles that scheme,
     * startActivity throws ActivityNotFoundException and IntentLauncher opens the listing's web
     * page instead.
     */
    private static void openStoreListing(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException e) {
            IntentLauncher.openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * Title, message and button text are string resource ids given straight to the builder; the
     * Cancel button only dismisses.
     */
    public static void showCustomDialog(Context context, int title, int message,
                                        int buttonText, DialogInterface.OnClickListener buttonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, buttonListener);
        builder.setNegativeButton(StringIds.cancel, (dialogInterface, i) ->
                dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Has no buttons, so it closes only on Back or, as set below, a touch outside.
     */
    public static void showMessage(Context context, String title, String messageText) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(messageText);
        AlertDialog alert = alertBuilder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    public static void showConfirmDialog(Context context, int title, int message,
                                         DialogInterface.OnClickListener yesListener,
                                         DialogInterface.OnClickListener noListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A title id <= 0 means no title, as in showCancelableDialog.
        if (title > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // A null listener is allowed for either button; that button then just closes the dialog.
        builder.setPositiveButton(StringIds.ok, yesListener);
        builder.setNegativeButton(StringIds.cancel, noListener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same as showCancelableDialog with cancelable true, so Back closes the dialog without calling
     * buttonListener.
     */
    public static void showOkDialog(Context context, int title, int message,
                                    DialogInterface.OnClickListener buttonListener) {
        showCancelableDialog(context, title, message, true, buttonListener);
    }

    public static void showCancelableDialog(Context context, int title, int message,
                                            boolean cancelable,
                                            DialogInterface.OnClickListener buttonListener) {
        // The message id is always resolved, so it must be a valid string resource even when the
        // title is left out.
        showDialogWithOptions(context, title > 0 ? context.getString(title) : null,
                context.getString(message), cancelable, buttonListener);
    }

    public static void showOkTextDialog(Context context, String title, String message,
                                        DialogInterface.OnClickListener buttonListener) {
        showDialogWithOptions(context, title, message, true, buttonListener);
    }

    /**
     * The single OK button runs buttonListener, or only closes the dialog when it is null;
     * cancelable decides whether Back can close it.
     */
    public static void showDialogWithOptions(Context context, String title, String text,
                                             boolean cancelable,
                                             DialogInterface.OnClickListener buttonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton(StringIds.ok, buttonListener);
        builder.setCancelable(cancelable);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showStoreDialog(Context context,
                                       DialogInterface.OnClickListener noClickListener,
                                       ActionCallback callback,
                                       String message) {
        AlertDialog.Builder builder;
        // From Lollipop on, the builder gets a context wrapped in the light Material dialog theme,
        // so the prompt keeps that look whatever the caller's theme is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder
                    = new AlertDialog.Builder(new ContextThemeWrapper(context,
                    android.R.style.Theme_Material_Light_Dialog));
        } else {
            builder
                    = new AlertDialog.Builder(context);
        }

        String title = context.getString(StringIds.store_dialog_title);
        builder.setTitle(title);
        builder.setMessage(message);
        // callback runs first, then the store opens; if callback throws, the store is not opened.
        builder.setPositiveButton(StringIds.open_store, (dialog, which) -> {
            callback.run();
            DialogUtils.openStoreListing(context);
        });
        builder.setNegativeButton(StringIds.cancel, noClickListener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void showPasswordDialog(Context context, String title, String message,
                                          boolean cancelable,
                                          ValueCallback<String> successCallback,
                                          ActionCallback failCallback) {
        // Password field with side margins.
        int margin = context.getResources().getDimensionPixelSize(DimenRes.dialog_margin);
        // The EditText sits in a FrameLayout so the left and right margins in its layout params
        // take effect inside the dialog.
        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        params.rightMargin = margin;
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        input.setLayoutParams(params);

        container.addView(input);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setView(container);
        // OK passes the typed text to successCallback, an empty string if nothing was typed.
        builder.setPositiveButton(StringIds.ok, (dialog, whichButton)
                -> successCallback.accept(input.getText().toString()));
        // Cancel runs failCallback and then dismisses. Closing with Back, when cancelable, calls
        // neither callback because no cancel listener is set.
        builder.setNegativeButton(StringIds.cancel,
                (dialog, which) -> {
                    failCallback.run();
                    dialog.dismiss();
                });
        builder.create().show();
    }


    public static void showDefaultErrorDialog(Context context) {
        showOkDialog(context, StringIds.error_title, StringIds.error_message, null);
    }

    /**
     * No cancel listener is passed, so the dialog keeps the default cancel behaviour.
     */
    public static void showYesNoDialog(Context context, int title, int message,
                                       DialogInterface.OnClickListener yesClickListener,
                                       DialogInterface.OnClickListener noClickListener) {
        showYesNoTextDialog(context, title > 0 ? context.getString(title) : null,
                context.getString(message), yesClickListener, noClickListener, null);
    }

    public static void showYesNoCancelDialog(Context context, int title, int message,
                                             DialogInterface.OnClickListener yesClickListener,
                                             DialogInterface.OnClickListener noClickListener,
                                             DialogInterface.OnCancelListener cancelListener) {
        showYesNoTextDialog(context, title > 0 ? context.getString(title) : null,
                context.getString(message), yesClickListener, noClickListener, cancelListener);
    }

    public static void showYesNoTextDialog(Context context, String title, String message,
                                           DialogInterface.OnClickListener yesClickListener,
                                           DialogInterface.OnClickListener noClickListener,
                                           DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(StringIds.yes, yesClickListener);
        builder.setNegativeButton(StringIds.no, noClickListener);
        AlertDialog alert = builder.create();
        // Touches outside are turned off only when a cancel listener is given, so that listener
        // fires on Back alone.
        if (cancelListener != null) {
            alert.setOnCancelListener(cancelListener);
            alert.setCanceledOnTouchOutside(false);
        }
        alert.show();
    }
}
