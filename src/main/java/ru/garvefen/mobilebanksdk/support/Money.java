package ru.garvefen.mobilebanksdk.support;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.garvefen.mobilebanksdk.model.Currency;

/**
 * Класс для представления денежной суммы в BigDecimal.
 */
public class Money implements Serializable {
	private final BigDecimal sum;
	private final Currency currency;

	public Money(String sumStr, Currency currency) {
		this(parseSum(sumStr), currency);
	}

	/**
	 * Any text BigDecimal cannot parse, including null, becomes zero instead of throwing.
	 */
	private static BigDecimal parseSum(String s) {
		try {
			return new BigDecimal(s);
		} catch (Exception e) {
			return new BigDecimal(0);
		}
	}

	/**
	 * Returns a new instance that is rounded again through the constructor; this one is left
	 * unchanged.
	 */
	public Money add(BigDecimal sum) {
		return new Money(this.sum.add(sum), currency);
	}

	/**
	 * An empty code is returned when there is no currency.
	 */
	public String getCurrencyCode() {
		return currency == null ? "" : currency.getSymCode();
	}

	public BigDecimal getSum() {
		return sum;
	}

	/**
	 * Приводит сумму к числу знаков валюты (без валюты - к формату по умолчанию).
	 *
	 * @param sum   сумма операции
	 * @param currency информация о валюте
	 */
	public Money(BigDecimal sum, Currency currency) {
		// Every instance is rounded on creation, so the sum always has the currency's scale.
		this.currency = currency;
		this.sum = currency != null
				? MoneyFormatter.roundToScale(sum, currency.getDecimal())
				: MoneyFormatter.roundToCents(sum);
	}
}
