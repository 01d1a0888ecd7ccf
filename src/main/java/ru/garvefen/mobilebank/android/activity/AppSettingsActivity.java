/*
 * Settings screen for the server host, simulator mode, a root-check flag and a protocol revision,
 * all stored through LocaleStore. onCreate fills the fields from RuntimeConfig and LocaleStore;
 * Save validates the host, writes every value, resets RuntimeConfig's cache and restarts the app
 * at its configured main activity. The host can be typed or picked from a fixed list, and the host
 * field is locked while the simulator switch is on. Another button opens InputsTestActivity.
 */
package ru.garvefen.mobilebank.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.net.MalformedURLException;
import java.net.URL;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.config.RuntimeConfig;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.ui.views.CustomSwitch;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

public class AppSettingsActivity extends AppCompatActivity {
    private EditText hostField;
    private EditText protocolField;
    private Button hostSelectionButton;
    private CustomSwitch simulatorSwitch;
    private CustomSwitch rootSwitch;
    private Button saveButton;
    private Button inputTestButton;
    private CustomTextView versionText;
    /**
     * Loaded from RuntimeConfig in onCreate and overwritten from the fields in saveSettings.
     */
    private String hostUrl = "";
    private String protocolRevision = "";
    /**
     * True when simulator mode is on; read from RuntimeConfig at start and from the switch on
     * save.
     */
    private boolean fakeMode;


    private void onHostSelectionClicked(View view) {
        showHostDialog();
    }

    private void onSimulatorToggled(CompoundButton buttonView, boolean isChecked) {
        // In simulator mode the host field cannot be edited; turning the switch off unlocks it.
        hostField.setEnabled(!isChecked);
    }

    private void onSaveClicked(View view) {
        String host = hostField.getText().toString();
        // An empty host passes, and simulator mode skips the check; a non-empty host is rejected
        // only when normalizeHost returns an empty string, as it does when URL parsing fails.
        if (!simulatorSwitch.isChecked() && !host.isEmpty() && normalizeHost(host).isEmpty()) {
            hostField.setError("Invalid host");
            return;
        }
        saveSettings();
        restartToMain();
    }

    private void onInputTestClicked(View view) {
        InputsTestActivity.start(this);
    }

    private void bindViews() {
        hostField = findViewById(R.id.host);
        hostSelectionButton = findViewById(R.id.button_host_selection);
        simulatorSwitch = findViewById(R.id.simulator_mode);
        rootSwitch = findViewById(R.id.root_check);
        saveButton = findViewById(R.id.save_button);
        versionText = findViewById(R.id.text_version);
        protocolField = findViewById(R.id.protocol_revision);
        inputTestButton = findViewById(R.id.button_input_test);
    }

    /**
     * Copies the picked entry into the host field; nothing is stored until Save.
     */
    private void onHostChosen(CharSequence[] items, DialogInterface dialog, int which) {
        hostField.setText(items[which]);
    }

    private void showHostDialog() {
        final CharSequence[] items = {
                "devhost.example:11004/mobilebank/service",
                "devhost.example:12004/mobilebank/service",
                "devhost.example:13004/mobilebank/service",
                "devhost.example:15004/mobilebank/service",
                "devhost.example:10002/mobilebank/service",
                "devhost.example:11002/mobilebank/service",
                "devhost.example:12002/mobilebank/service",
                "devhost.example:13002/mobilebank/service",
                "10.7.5.6:7002/mobilebank/service",
                "10.7.15.90:7002/mobilebank/service",
                "10.7.4.20:7002/mobilebank/service",
                "10.7.33.74:7002/mobilebank/service",
                "10.7.15.150:7002/mobilebank/service",
                "10.7.4.84:7002/mobilebank/service",
                "10.7.6.58:7002/mobilebank/service",
                "uat-a.example:6061/mobilebank/service",
                "uat-b.example:6061/mobilebank/service"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each tap passes the item's index, which onHostChosen looks up in the same array; the
        // negative button has no listener and only closes the list.
        builder.setItems(items, (dialog, which) -> onHostChosen(items, dialog, which));

        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    public static String normalizeHost(String host) {
        String url = "";
        try {
            if (!(host.startsWith("http://") || host.startsWith("https://"))) {
                host = "https://" + host;
            }

            URL parsedUrl = new URL(host);
            url = parsedUrl.getHost() + (parsedUrl.getPort() != -1 ? (":" + parsedUrl.getPort()) : "") + parsedUrl.getPath();
        } catch (MalformedURLException ignored) {
        }

        return url;
    }

    /**
     * The empty override consumes back presses on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    private void restartToMain() {
        Intent intent = new Intent(BaseBankApplication.getAppContext(), BaseBankApplication.getInstance().getAppConfig().getMainActivityClass());
        // CLEAR_TOP drops activities above an existing main activity, and NEW_TASK is needed
        // because the start goes through the application context rather than this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        BaseBankApplication.getAppContext().startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        // bindViews must run after setContentView, since findViewById reads the inflated layout.
        bindViews();
        hostUrl = RuntimeConfig.getHost();
        // RuntimeConfig reports "fake" as the host in simulator mode. The field then shows the host
        // that LocaleStore keeps for that mode.
        fakeMode = "fake".equals(hostUrl);
        hostSelectionButton.setOnClickListener(this::onHostSelectionClicked);
        String host = fakeMode ? LocaleStore.getFakeHost() : hostUrl;
        hostField.setText(host);
        hostField.setEnabled(!fakeMode);
        simulatorSwitch.setCheckedProgrammatically(fakeMode);
        rootSwitch.setCheckedProgrammatically(LocaleStore.isRootCheckEnabled());
        protocolField.setText(LocaleStore.getProtocolRevision());

        // Listeners are attached after the initial values are set, so filling the form does not
        // run them.
        simulatorSwitch.setOnCheckedChangeListener(this::onSimulatorToggled);
        saveButton.setOnClickListener(this::onSaveClicked);
        inputTestButton.setOnClickListener(this::onInputTestClicked);
        versionText.setText(String.format("%s (%d)", "1.20.0", 231208));
    }

    private void saveSettings() {
        protocolRevision = protocolField.getText().toString();
        // The stored host is the normalized form without a scheme; it is written even in simulator
        // mode.
        hostUrl = normalizeHost(hostField.getText().toString());
        fakeMode = simulatorSwitch.isChecked();
        LocaleStore.setRootCheckEnabled(rootSwitch.isChecked());
        LocaleStore.setSimulatorMode(fakeMode);
        LocaleStore.setHost(hostUrl);
        LocaleStore.setProtocolRevision(protocolRevision);
        // Runs after every value is written, so the next RuntimeConfig read sees all of them.
        RuntimeConfig.resetCache();
    }
}
