/*
 * Turns network failures and error responses into feedback for the user. handleException and
 * handleThrowable map exception types to toast texts, unwrapping MainResponseException and
 * PayloadResponseException into responses. handleResponse picks a message through getMessage and a
 * presentation through the error type from ErrorMessages: toast, alert, redirect to login or store
 * dialog. Redirecting to login clears the session and API cache and starts the login screen as a
 * fresh task unless it is already the last resumed activity. All UI work goes through the context
 * captured at construction.
 */
package ru.garvefen.mobilebanksdk.helpers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import javax.net.ssl.SSLHandshakeException;

import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dialog.ErrorMessages;
import ru.garvefen.mobilebanksdk.dialog.MessageDialogs;
import ru.garvefen.mobilebanksdk.dto.response.CommonPayloadResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import ru.garvefen.mobilebanksdk.utils.exceptions.MainResponseException;
import ru.garvefen.mobilebanksdk.utils.exceptions.PayloadResponseException;

public class ErrorHandler {
    private final String tag = "ErrorHandler";

    private MessageDialogs alertDisplay;
    private Context context;

    /**
     * With no context given, the application context is used, and that context backs both toasts
     * and the MessageDialogs instance.
     */
    public ErrorHandler(Context context) {
        if (context == null) {
            context = BaseBankApplication.getAppContext();
        }
        this.context = context;
        alertDisplay = new MessageDialogs(context);
    }

    private void showAlertResource(int resourceID) {
        alertDisplay.showMessageById(resourceID);
    }

    private void showAlertMessage(String message) {
        alertDisplay.showMessage(message);
    }

    private void redirectToLogin(String message) {
        SessionManager.getInstance().clearSession();
        BankApi.clearCache();

        // Comparing with the last resumed activity keeps the login screen from being started on
        // top of itself; if it is already in front, the message is only toasted.
        if (ActivityTracker.getLastActivityClass() != BaseBankApplication.getInstance().getAppConfig().getLoginActivityClass()) {
            Intent i = new Intent(context, BaseBankApplication.getInstance().getAppConfig().getLoginActivityClass());
            // NEW_TASK lets startActivity work from a non-activity context, and CLEAR_TASK drops
            // the back stack so the user cannot go back into screens of the cleared session.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // The login screen can read the text from the "alert_text" extra; an empty message is
            // not attached.
            if (!TextUtils.isEmpty(message)) {
                i.putExtra("alert_text", message);
            }

            context.startActivity(i);
        } else {
            showToast(message);
        }
    }

    private void handleResult(MainResponse response, String customErrorMessage) {
        String message = getMessage(response, customErrorMessage);
        // Error type codes: 1 toast, 2 alert, 3 back to login, 4 dialog
        int errorType = ErrorMessages.getErrorType(response.getResult());
        // An error type outside 1 to 4 shows nothing.
        switch (errorType) {
            case 1:
                showToast(message);
                break;
            case 2:
                showAlertMessage(message);
                break;
            case 3:
                redirectToLogin(message);
                break;
            case 4:
                showDialog(message);
                break;
        }
    }

    private void showToastResource(int resourceID) {
        showToast(context.getString(resourceID));
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both store dialog callbacks are empty, so the dialog only displays the message.
     */
    private void showDialog(String message) {
        DialogUtils.showStoreDialog(context, (dialogInterface, i) -> {
        }, () -> {
        }, message);
    }

    private void openResultScreen(Context context, String title, String message) {
        ResultActivity.ResultParameters resultParameters = new ResultActivity.ResultParameters.ResultParametersBuilder()
                .withTitle(title)
                .withDescription(message)
                .build();
        ResultActivity.start(context, resultParameters);
    }

    public String getDefaultMessage(MainResponse response) {
        return ErrorMessages.getErrorText(response);
    }

    /**
     * The server description wins, then the caller's custom message, then the default text for the
     * result code. Example: empty description and custom message "Card blocked" gives "Card
     * blocked"; with both empty, ErrorMessages.getErrorText decides.
     */
    public String getMessage(MainResponse response, String customErrorMessage) {
        if (StringUtils.isNotEmpty(response.getDescription())) {
            return response.getDescription();
        } else if (TextUtils.isEmpty(customErrorMessage)) {
            return getDefaultMessage(response);
        } else {
            return customErrorMessage;
        }
    }

    public void showMessageResource(int resourceID) {
        showToastResource(resourceID);
    }

    /**
     * Exceptions are matched by their own type first, then by their cause: a
     * ResourceAccessException cause gives the network text and an SSLHandshakeException cause the
     * SSL text. HTTP client and server errors both show the server text, and anything else,
     * including an exception with no cause, falls back to the network text.
     */
    public void handleException(Exception exception) {
        if (exception instanceof ResourceAccessException) {
            showToastResource(StringIds.networkError);
        } else if (exception instanceof HttpServerErrorException) {
            showToastResource(StringIds.serverError);
        } else if (exception instanceof HttpClientErrorException) {
            showToastResource(StringIds.serverError);
        } else if (exception instanceof MainResponseException) {
            handleErrorResponse(((MainResponseException) exception).getResponse());
        } else if (exception instanceof PayloadResponseException) {
            handlePayloadError(((PayloadResponseException) exception).getResponse());
        } else if (exception.getCause() != null && exception.getCause() instanceof ResourceAccessException) {
            showToastResource(StringIds.networkError);
        } else if (exception.getCause() != null && exception.getCause() instanceof SSLHandshakeException) {
            showToastResource(StringIds.sslError);
        } else {
            showToastResource(StringIds.networkError);
        }
    }

    /**
     * Throwables that are not Exceptions, such as Errors, are reported as a network error.
     */
    public void handleThrowable(Throwable throwable) {
        if (throwable instanceof Exception) {
            handleException((Exception) throwable);
        } else {
            showToastResource(StringIds.networkError);
        }
    }

    /**
     * Wrapping the payload in a MainResponse routes it through the same error-type handling.
     */
    public void handlePayloadError(CommonPayloadResponse response) {
        handleErrorResponse(new MainResponse(response));
    }

    public void handleErrorResponse(MainResponse response) {
        handleResponse(response, null);
    }

    public void handleResponse(MainResponse response, String customErrorMessage) {
        // A null response always ends in a toast: the custom message if present, otherwise the
        // empty-response text.
        if (response == null) {
            if (TextUtils.isEmpty(customErrorMessage)) {
                showToastResource(StringIds.emptyResponseError);
            } else {
                showToast(customErrorMessage);
            }
        } else {
            handleResult(response, customErrorMessage);
        }
    }

    public void showSessionExpired() {
        redirectToLogin(context.getString(StringIds.sessionExpired));
    }

    public void showAlert(int resourceID) {
        showAlertResource(resourceID);
    }

    /**
     * Unlike handleResponse, this needs a non-null response because getMessage reads its
     * description. Type 3 still goes to login; any other type opens ResultActivity with the title
     * and message.
     */
    public void showResultScreen(MainResponse response, String title, String customErrorMessage) {
        String message = getMessage(response, customErrorMessage);
        // Error type 3 sends the user back to login
        if (ErrorMessages.getErrorType(response.getResult()) == 3) {
            redirectToLogin(message);
        } else {
            openResultScreen(context, title, message);
        }
    }
}
