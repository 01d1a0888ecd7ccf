/*
 * Builds seven transfer modules under "transferList_sgb", each with the one client profile from
 * Capabilities. Own card and own account transfers share a single label, and card transfers to
 * other holders use AnotherCardTransferFacility. Credit repayment and the three detail facilities
 * are the classes used by AversTransfersList.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers.list;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.modulity.facilities.transfer.AnotherCardTransferFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.BudgetTransferFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.CreditRepaymentTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.IndividualTransferFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.LegalTransferFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.OwnAccountTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.OwnCardTransfer;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.capabilities.Capabilities;
import ru.garvefen.mobilebanksdk.model.LimitSettings;
import ru.garvefen.mobilebanksdk.modulity.facilities.CachedModuleListProvider;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;

@ModuleName(moduleName = "transferList_sgb")
public class SgbTransfersList extends CachedModuleListProvider {

    @Override
    protected List<PaymentModule2> loadModules() {
        LimitSettings profile = Capabilities.getInstance().getClientProfile();
        List<PaymentModule2> list = new LinkedList<>();
        // The card and account transfers to own holders both take
        // transfer_between_own_accounts_cards, unlike the separate card and account labels in the
        // other lists.
        list.add(new OwnCardTransfer(profile, R.string.transfer_between_own_accounts_cards));
        list.add(new OwnAccountTransfer(profile, R.string.transfer_between_own_accounts_cards));
        // The only module labelled transfer_to_external_cards.
        list.add(new AnotherCardTransferFacility(profile, R.string.transfer_to_external_cards));
        list.add(new CreditRepaymentTransfer(profile, R.string.transfer_credit));
        list.add(new IndividualTransferFacility(profile, R.string.transfer_details));
        list.add(new LegalTransferFacility(profile, R.string.transfer_details));
        list.add(new BudgetTransferFacility(profile, R.string.transfer_details));
        return list;
    }
}
