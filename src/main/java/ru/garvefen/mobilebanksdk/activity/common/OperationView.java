package ru.garvefen.mobilebanksdk.activity.common;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.model.OperationDetail;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;
import ru.garvefen.mobilebanksdk.utils.callbacks.ActionCallback;

/**
 * Screen contract for operations. int arguments for text and titles are string resource ids.
 */
public interface OperationView extends ScreenView {
    /**
     * Обновить состояние кнопки Продолжить
     */
    void updateContinueButton();

    /**
     * Установить текст в кнопке Продолжить
     * @param text Текст для вывода
     */
    void setContinueButtonText(int text);

    /**
     * A null or empty list is allowed. The callback is handed to each output view that is created.
     */
    void showOutputs(List<OperationDetail> details, ActionCallback callback);

    /**
     * @return Ответ на подтвержденгие
     */
    String getConfirmVal();

    /**
     * Установить подзаголовок
     * @param subTitle ид строки с текстом
     */
    void setSubtitle(int subTitle);

    /**
     * Показать ошибку
     * @param error ответ с описанием ошибки
     */
    void showError(MainResponse error);

    /**
     * Установить заголовок
     * @param title Строка с ид в строковых ресурсах
     */
    void setTitle(int title);

    /**
     * Показать результат операции
     * @param header ид строки с текстом заголовка
     * @param message ид строки с текстом результата
     * @param description задебаженное описание
     * @param isSuccess определитель результата
     */
    void showResult(int header, int message, String description, boolean isSuccess);

    /**
     * Показать подтверждение
     * @param descriptor дескриптор способа подтверждения
     * @param comment комментарий к запросу кода подтверждения
     */
    void showConfirmation(ConfirmRequest descriptor, String comment);

    /**
     * Управлю видимостью подзаголовка
     * @param visible значение видимости
     */
    void setSubtitleVisible(boolean visible);

    /**
     * Прогресс для кнопки Продолжить.
     */
    void setContinueButtonProcessing();

    /**
     * Установить заголовок в тулбаре
     * @param title Строка с ид в строковых ресурсах
     */
    void setToolbarTitle(int title);

    /**
     * Простое подтверждение: только кнопка подтверждения, без ввода кода
     * @param simpleConfirm включить простое подтверждение
     */
    void setSimpleConfirm(boolean simpleConfirm);
}
