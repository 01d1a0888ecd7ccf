package ru.garvefen.mobilebanksdk.data.model;

/**
 * The client's supported operations, one int flag per kind of transfer or credit repayment
 * (1 = allowed), as the transfer modules read them. Implemented by
 * {@link ru.garvefen.mobilebanksdk.model.LimitSettings}, which holds the "supportedFunctions" flags.
 */
public interface FunctionRecord {

    int getTransferFromCardToCard();

    int getTransferFromCardToAccount();

    int getTransferFromCardToNotSpecifiedTarget();

    int getTransferFromAccountToAccount();

    int getTransferFromAccountToCard();

    int getTransferFromAccountToNotSpecifiedTarget();

    int getCreditRepaymentFromCardToCard();

    int getCreditRepaymentFromCardToAccount();

    int getCreditRepaymentFromAccountToAccount();

    int getCreditRepaymentFromAccountToCard();
}
