/*
 * Offers five transfer modules under "transferList_kassaNova", each built with the one client
 * profile from Capabilities. There are own and other card transfers, own and other account
 * transfers, and AnotherBankTransfer; no credit or detail transfers are included.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers.list;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.modulity.facilities.transfer.AnotherAccountTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.AnotherBankTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.AnotherCardTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.OwnAccountTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.OwnCardTransfer;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.capabilities.Capabilities;
import ru.garvefen.mobilebanksdk.model.LimitSettings;
import ru.garvefen.mobilebanksdk.modulity.facilities.CachedModuleListProvider;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;

@ModuleName(moduleName = "transferList_kassaNova")
public class KassaNovaTransferList extends CachedModuleListProvider {

    @Override
    protected List<PaymentModule2> loadModules() {
        LimitSettings profile = Capabilities.getInstance().getClientProfile();
        List<PaymentModule2> list = new LinkedList<>();
        list.add(new OwnCardTransfer(profile, R.string.transfer_cards));
        list.add(new AnotherCardTransfer(profile, R.string.transfer_cards));
        list.add(new OwnAccountTransfer(profile, R.string.transfer_accounts));
        list.add(new AnotherAccountTransfer(profile, R.string.transfer_accounts));
        // Shares transfer_accounts with the two account transfers before it, making it the third
        // module under that label.
        list.add(new AnotherBankTransfer(profile, R.string.transfer_accounts));
        return list;
    }
}
