/*
 * Offers a single transfer module, the own-account transfer, under the module name
 * "transferList_bankmed", built with the client profile from Capabilities.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers.list;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.modulity.facilities.transfer.OwnAccountTransfer;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.capabilities.Capabilities;
import ru.garvefen.mobilebanksdk.model.LimitSettings;
import ru.garvefen.mobilebanksdk.modulity.facilities.CachedModuleListProvider;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;

@ModuleName(moduleName = "transferList_bankmed")
public class BankMedTransfersList extends CachedModuleListProvider {

    @Override
    protected List<PaymentModule2> loadModules() {
        LimitSettings profile = Capabilities.getInstance().getClientProfile();
        List<PaymentModule2> list = new LinkedList<>();
        // The only entry, labelled transfer_accounts as in the other lists.
        list.add(new OwnAccountTransfer(profile, R.string.transfer_accounts));
        return list;
    }
}
