/*
 * Jackson-mapped set of integer settings, one per money-movement kind: transfers split by source
 * and target, payments split by source, and credit repayments split by source and target. Every
 * field starts at 1. Jackson builds the object through the no-arg constructor and then applies
 * only the keys present in the JSON, so any setting the response omits keeps that 1. Keys the
 * class does not know are ignored.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.data.model.FunctionRecord;

/**
 * All fields are primitive ints, so Java serialization of this class needs nothing beyond the
 * interface.
 */
@JsonIgnoreProperties (ignoreUnknown = true)
public class LimitSettings implements Serializable, FunctionRecord {
	
	// Transfer settings, one per source and target pair as the names give them; the int values are
	// kept as read, with no range check.
	private int transferFromCardToCard = 1;
	private int transferFromCardToAccount = 1;
	private int transferFromCardToNotSpecifiedTarget = 1;
	private int transferFromAccountToAccount = 1;
	private int transferFromAccountToCard = 1;
	private int transferFromAccountToNotSpecifiedTarget = 1;
	private int transferFromLoyaltyAccountToLoyaltyAccount = 1;
	
	// Payment settings are keyed by source only, with no split by target.
	private int paymentFromCard = 1;
	private int paymentFromAccount = 1;

	// Credit-repayment settings follow the same grid as transfers, card or account source against
	// card, account or NotSpecifiedTarget, each with its own default of 1.
	private int creditRepaymentFromCardToCard = 1;
	private int creditRepaymentFromCardToAccount = 1;
	private int creditRepaymentFromCardToNotSpecifiedTarget = 1;
	private int creditRepaymentFromAccountToAccount = 1;
	private int creditRepaymentFromAccountToCard = 1;
	private int creditRepaymentFromAccountToNotSpecifiedTarget = 1;

	// Getters return the stored int directly; with no setter call and no JSON key the result is
	// the default 1.
	public int getCreditRepaymentFromAccountToAccount() {
		return creditRepaymentFromAccountToAccount;
	}
	public int getCreditRepaymentFromAccountToCard() {
		return creditRepaymentFromAccountToCard;
	}
	public int getCreditRepaymentFromAccountToNotSpecifiedTarget() {
		return creditRepaymentFromAccountToNotSpecifiedTarget;
	}
	public int getCreditRepaymentFromCardToAccount() {
		return creditRepaymentFromCardToAccount;
	}
	public int getCreditRepaymentFromCardToCard() {
		return creditRepaymentFromCardToCard;
	}
	public int getCreditRepaymentFromCardToNotSpecifiedTarget() {
		return creditRepaymentFromCardToNotSpecifiedTarget;
	}
	public int getPaymentFromAccount() {
		return paymentFromAccount;
	}
	public int getPaymentFromCard() {
		return paymentFromCard;
	}
	public int getTransferFromAccountToAccount() {
		return transferFromAccountToAccount;
	}
	public int getTransferFromAccountToCard() {
		return transferFromAccountToCard;
	}
	public int getTransferFromAccountToNotSpecifiedTarget() {
		return transferFromAccountToNotSpecifiedTarget;
	}
	public int getTransferFromCardToAccount() {
		return transferFromCardToAccount;
	}
	public int getTransferFromCardToCard() {
		return transferFromCardToCard;
	}
	public int getTransferFromCardToNotSpecifiedTarget() {
		return transferFromCardToNotSpecifiedTarget;
	}
	public int getTransferFromLoyaltyAccountToLoyaltyAccount() {
		return transferFromLoyaltyAccountToLoyaltyAccount;
	}
	// Setters overwrite the value as given, so zero or negative numbers are stored unchanged.
	public void setCreditRepaymentFromAccountToAccount(
			int creditRepaymentFromAccountToAccount) {
		this.creditRepaymentFromAccountToAccount = creditRepaymentFromAccountToAccount;
	}
	public void setCreditRepaymentFromAccountToCard(
			int creditRepaymentFromAccountToCard) {
		this.creditRepaymentFromAccountToCard = creditRepaymentFromAccountToCard;
	}
	public void setCreditRepaymentFromAccountToNotSpecifiedTarget(
			int creditRepaymentFromAccountToNotSpecifiedTarget) {
		this.creditRepaymentFromAccountToNotSpecifiedTarget = creditRepaymentFromAccountToNotSpecifiedTarget;
	}
	public void setCreditRepaymentFromCardToAccount(
			int creditRepaymentFromCardToAccount) {
		this.creditRepaymentFromCardToAccount = creditRepaymentFromCardToAccount;
	}
	public void setCreditRepaymentFromCardToCard(
			int creditRepaymentFromCardToCard) {
		this.creditRepaymentFromCardToCard = creditRepaymentFromCardToCard;
	}
	public void setCreditRepaymentFromCardToNotSpecifiedTarget(
			int creditRepaymentFromCardToNotSpecifiedTarget) {
		this.creditRepaymentFromCardToNotSpecifiedTarget = creditRepaymentFromCardToNotSpecifiedTarget;
	}
	public void setPaymentFromAccount(int paymentFromAccount) {
		this.paymentFromAccount = paymentFromAccount;
	}
	public void setPaymentFromCard(int paymentFromCard) {
		this.paymentFromCard = paymentFromCard;
	}
	public void setTransferFromAccountToAccount(int transferFromAccountToAccount) {
		this.transferFromAccountToAccount = transferFromAccountToAccount;
	}
	public void setTransferFromAccountToCard(int transferFromAccountToCard) {
		this.transferFromAccountToCard = transferFromAccountToCard;
	}
	public void setTransferFromCardToAccount(int transferFromCardToAccount) {
		this.transferFromCardToAccount = transferFromCardToAccount;
	}
	public void setTransferFromCardToCard(int transferFromCardToCard) {
		this.transferFromCardToCard = transferFromCardToCard;
	}
	public void setTransferFromCardToNotSpecifiedTarget(
			int transferFromCardToNotSpecifiedTarget) {
		this.transferFromCardToNotSpecifiedTarget = transferFromCardToNotSpecifiedTarget;
	}
}
