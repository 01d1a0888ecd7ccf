package ru.garvefen.mobilebanksdk.dto.request;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import ru.garvefen.mobilebanksdk.capabilities.Capabilities;
import ru.garvefen.mobilebanksdk.model.OperationSubtype;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.PaymentTemplate;
import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.support.Money;
import ru.garvefen.mobilebanksdk.support.SourceType;

/**
 * Parameters for fetching confirmation strategies. Each constructor fills only the fields its
 * operation kind uses and leaves the rest null or at their defaults.
 */
public class GetConfirmationStrategiesRequest {

    public ActionType actionType; /** Тип операции*/
    public String operationUID; /** UID операции*/
    public Money amountMoney; /** Сумма операции*/
    public SourceType sourceType; /** Счет/карта списания или карта зачисления*/
    public String paymentProvider; /** Поставщик услуг*/
    /**
     * Stays NO_SUB_TYPE unless a template or an explicit subtype overrides it.
     */
    public OperationSubtype operationSubtype = OperationSubtype.NO_SUB_TYPE; /** Подтип операции*/
    public SourceType targetType; /** Счет/карта зачисления*/
    public int flags; /** Флаги операции*/

    /**
     * Конструктор для получения стратегий без указания других параметров
     */
    public GetConfirmationStrategiesRequest(ActionType type) {
        // Only actionType is set. Everything else stays null, 0 or NO_SUB_TYPE.
        actionType = type;
    }

    /**
     * Конструктор для платежа по реквизитам.
     *
     * @param type          Тип операции
     * @param providerId    PID Поставщика услуг(провайдера)
     * @param amount        Сумма
     * @param sourceType    Счет/карта списания
     */
    public GetConfirmationStrategiesRequest(ActionType type, String providerId, Money amount, SourceType sourceType) {
        actionType = type;
        amountMoney = amount;
        this.sourceType = sourceType;
        paymentProvider = providerId;
    }

    /**
     * Конструктор для платежа по шаблону
     *
     * @param type          Тип операции
     * @param paymentTemplate    Шаблон
     */
    public GetConfirmationStrategiesRequest(ActionType type, PaymentTemplate paymentTemplate) {
        // The cast selects the private OperationTemplate constructor. Without it, the call would
        // resolve back to this constructor.
        this(type, (OperationTemplate) paymentTemplate);
        paymentProvider = paymentTemplate.getPid();
    }

    private GetConfirmationStrategiesRequest(ActionType type, OperationTemplate operationTemplate) {
        actionType = type;
        operationUID = operationTemplate.getUid();
        // The template's currency code is resolved through Capabilities before Money is built.
        amountMoney = new Money(operationTemplate.getAmount(), Capabilities.getInstance().findCurrency(operationTemplate.getCurrency()));
        operationSubtype = operationTemplate.getOperationSubtype();
        sourceType = operationTemplate.getSourceType();
    }

    /**
     * Конструктор для перевода между счетами по шаблону
     *
     * @param type          Тип операции
     * @param transferTemplate    Шаблон
     */
    public GetConfirmationStrategiesRequest(ActionType type, TransferTemplate transferTemplate) {
        // Uses the same cast as for payment templates, then adds the target type and flags.
        this(type, (OperationTemplate) transferTemplate);
        targetType = transferTemplate.getTargetType();
        flags = transferTemplate.getFlags();
    }

    /**
     * Конструктор для перевода между счетами
     *
     * @param type          Тип операции
     * @param checkRequest  Параметры перевода
     * @param subtype       Подтип операции
     * @param flags         Флаги
     */
    public GetConfirmationStrategiesRequest(ActionType type, OperationCheckRequest checkRequest, OperationSubtype subtype, int flags) {
        this(type, checkRequest);
        operationSubtype = subtype;
        this.flags = flags;
    }

    /**
     * Конструктор для конвертации и погашения кредита
     *
     * @param type          Тип операции
     * @param checkRequest  Параметры перевода
     * @param providerId    PID поставщика услуг
     *
     */
    public GetConfirmationStrategiesRequest(ActionType type, OperationCheckRequest checkRequest, String providerId) {
        // Here operationSubtype keeps NO_SUB_TYPE and flags stay 0.
        this(type, checkRequest);
        paymentProvider =  providerId;
    }

    /**
     * Copies amount, source and target from checkRequest. operationUID and paymentProvider stay
     * null.
     */
    private GetConfirmationStrategiesRequest(ActionType type, OperationCheckRequest checkRequest) {
        actionType = type;
        amountMoney = checkRequest.getAmountMoney();
        sourceType = checkRequest.getSourceType();
        targetType = checkRequest.getTargetType();
    }

    /**
     * These numbers are what goes over JSON. Keep them unique, since fromInt returns the first
     * match.
     */
    public enum ActionType {
        PAYMENT(0),         // Платеж или постановка на поручение
        TRANSFER(1),        // Перевод между счетами
        REPAYMENT(2),       // Погашение кредита
        CONVERSION(3),      // Конвертация валюты
        TEMPLATE(4),        // Платеж по шаблону
        RECENT(5),          // Платеж по "Последним"
        OPEN_ACCOUNT(6),    // Заявка на открытие счета
        CARD_OPERATION(7);  // Заявка на операцию с картой

        private int type;

        ActionType(int type) {
            this.type = type;
        }

        /**
         * Unknown numbers give null rather than an exception.
         */
        @JsonCreator
        public static GetConfirmationStrategiesRequest.ActionType fromInt(int value) {
            for (GetConfirmationStrategiesRequest.ActionType actionType : GetConfirmationStrategiesRequest.ActionType.values()) {
                if (actionType.toInt() == value) {
                    return actionType;
                }
            }
            return null;
        }

        @JsonValue
        public int toInt() {
            return this.type;
        }
    }
}
