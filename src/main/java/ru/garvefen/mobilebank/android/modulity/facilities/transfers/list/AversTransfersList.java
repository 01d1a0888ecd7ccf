/*
 * Builds the fixed list of nine transfer modules offered under the module name
 * "transferList_avers". Each module gets the client profile, fetched once from Capabilities, plus
 * a label id that several modules share. For example, both card transfers take transfer_cards and
 * the last three take transfer_details. Order is insertion order: card transfers, account
 * transfers, credit repayment, deposit, then the three transfers by details.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.transfers.list;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebank.android.modulity.facilities.transfer.AnotherAccountTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.AnotherCardTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.BudgetTransferFacility;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.CreditRepaymentTransfer;
import ru.garvefen.mobilebank.android.modulity.facilities.transfer.DepositTransferFacility;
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

@ModuleName(moduleName = "transferList_avers")
public class AversTransfersList extends CachedModuleListProvider {

    @Override
    protected List<PaymentModule2> loadModules() {
        // Read once per load, so all nine modules receive the same profile object.
        LimitSettings profile = Capabilities.getInstance().getClientProfile();
        List<PaymentModule2> list = new LinkedList<>();
        list.add(new OwnCardTransfer(profile, R.string.transfer_cards));
        list.add(new AnotherCardTransfer(profile, R.string.transfer_cards));
        list.add(new OwnAccountTransfer(profile, R.string.transfer_accounts));
        list.add(new AnotherAccountTransfer(profile, R.string.transfer_accounts));
        // This list uses CreditRepaymentTransfer and DepositTransferFacility, where
        // BasicTransfersList uses CreditRepaymentTransfer2 and ArbitraryCreditAccountTransfer.
        list.add(new CreditRepaymentTransfer(profile, R.string.transfer_credit));
        list.add(new DepositTransferFacility(profile, R.string.transfer_deposits));
        // The three detail transfers are the facility classes also listed by SgbTransfersList.
        list.add(new IndividualTransferFacility(profile, R.string.transfer_details));
        list.add(new LegalTransferFacility(profile, R.string.transfer_details));
        list.add(new BudgetTransferFacility(profile, R.string.transfer_details));
        return list;
    }
}
