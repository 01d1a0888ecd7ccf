/*
 * Builds, under "transferList_gaz", the same nine transfer modules as BasicTransfersList, with
 * identical order and labels. Card transfers come first, then account transfers, then two credit
 * transfers, then transfers by details to a person, an entity and the government. All modules
 * share the one client profile fetched from Capabilities.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers.list;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.modulity.facilities.transfer.AnotherAccountTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.AnotherCardTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.ArbitraryCreditAccountTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.CreditRepaymentTransfer2;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.EntityTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.GovernmentTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.OwnAccountTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.OwnCardTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.PersonTransfer;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.capabilities.Capabilities;
import ru.garvefen.mobilebanksdk.model.LimitSettings;
import ru.garvefen.mobilebanksdk.modulity.facilities.CachedModuleListProvider;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;

@ModuleName(moduleName = "transferList_gaz")
public class GazTransfersList extends CachedModuleListProvider {

    @Override
    protected List<PaymentModule2> loadModules() {
        LimitSettings profile = Capabilities.getInstance().getClientProfile();
        List<PaymentModule2> list = new LinkedList<>();
        list.add(new OwnCardTransfer(profile, R.string.transfer_cards));
        list.add(new AnotherCardTransfer(profile, R.string.transfer_cards));
        list.add(new OwnAccountTransfer(profile, R.string.transfer_accounts));
        list.add(new AnotherAccountTransfer(profile, R.string.transfer_accounts));
        // The credit pair shares transfer_credit, as in BasicTransfersList.
        list.add(new CreditRepaymentTransfer2(profile, R.string.transfer_credit));
        list.add(new ArbitraryCreditAccountTransfer(profile, R.string.transfer_credit));
        list.add(new PersonTransfer(profile, R.string.transfer_details));
        list.add(new EntityTransfer(profile, R.string.transfer_details));
        list.add(new GovernmentTransfer(profile, R.string.transfer_details));
        return list;
    }
}
