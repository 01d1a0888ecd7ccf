/*
 * Transfer-check screen built on OperationCheckActivity that also carries the transfer's supported
 * source and target storage entries in its launch intent. fillStarterIntent writes the base check
 * extras and then the two entries under private keys, and the getters read them back from
 * getIntent. startTransferCheck builds that intent for this class and starts it. After the base
 * onCreate, the screen switches its storage selector to the COMPLEX style and supplies no
 * parameter views.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferCheckExecutor;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterView;

/**
 * Экран проверки операции трансфера
 */
public class TransferOperationCheckActivity extends OperationCheckActivity {
    private static final String EXTRA_KEY_SUPPORTED_SOURCE = "extra_key_supported_source";
    private static final String EXTRA_KEY_SUPPORTED_TARGET = "extra_key_supported_target";

    /**
     * @param starter Intent для запуска operation check activity
     * @param executor адаптер исполнения операции
     * @param template шаблон операции
     * @param operationParams описатель операции
     * @param supportedSource тип источника для перевода
     * @param supportedTarget тип приемника для перевода
     */
    public static void fillStarterIntent(Intent starter, TransferCheckExecutor executor,
                                         OperationTemplate template,
                                         OperationParams operationParams,
                                         MoneyStorageEntry supportedSource,
                                         MoneyStorageEntry supportedTarget) {
        // The base extras are written first and the two entries next, so these keys are read back
        // by getSourceStorageEntry and getTargetStorageEntry.
        OperationCheckActivity.startOperationCheck(starter, executor, template, operationParams);
        starter.putExtra(EXTRA_KEY_SUPPORTED_SOURCE, supportedSource);
        starter.putExtra(EXTRA_KEY_SUPPORTED_TARGET, supportedTarget);
    }

    /**
     * @param executor адаптер исполнения операции
     * @param template шаблон операции
     * @param operationParams описатель операции
     * @param supportedSource тип источника для перевода
     * @param supportedTarget тип приемника для перевода
     */
    public static void startTransferCheck(Context context, Bundle additionalData,
                                          TransferCheckExecutor executor,
                                          OperationTemplate template,
                                          OperationParams operationParams,
                                          MoneyStorageEntry supportedSource,
                                          MoneyStorageEntry supportedTarget) {
        Intent starter = new Intent(context, TransferOperationCheckActivity.class);
        if (additionalData != null) {
            // The caller's extras are copied before fillStarterIntent, so any of its keys that
            // clash with the operation extras are overwritten by them.
            starter.putExtras(additionalData);
        }
        fillStarterIntent(starter, executor, template, operationParams, supportedSource,
                supportedTarget);
        context.startActivity(starter);
    }

    @Override
    protected MoneyStorageEntry getSourceStorageEntry() {
        // Returns null when the intent was not filled through fillStarterIntent, or when a null
        // entry was passed there.
        return (MoneyStorageEntry) getIntent().getSerializableExtra(EXTRA_KEY_SUPPORTED_SOURCE);
    }

    @Override
    protected MoneyStorageEntry getTargetStorageEntry() {
        return (MoneyStorageEntry) getIntent().getSerializableExtra(EXTRA_KEY_SUPPORTED_TARGET);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so the style applies once the base screen has been created.
        setSelectorStyle(StorageSelector.Style.COMPLEX);
    }

    @Override
    protected List<ParameterView> createParameterViews() {
        // Returns null, so this screen supplies no parameter views.
        return null;
    }
}
