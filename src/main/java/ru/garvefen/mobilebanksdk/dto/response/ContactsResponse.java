package ru.garvefen.mobilebanksdk.dto.response;

/**
 * Объект ответа, содержит заголовок и адрес страницы контактов банка: the same fields as the
 * "about" page's answer.
 */
public class ContactsResponse extends AboutResponse {
}
