/*
 * Answers three info requests from in-memory data: banner announcements from the bank repository,
 * the bank list for the BIC dictionary, and a fixed list of confirmation strategies. Only the
 * announcements response is marked successful through the stub helper; the other two are returned
 * without setting a result.
 */
package ru.garvefen.mobilebanksdk.card;

import java.util.Arrays;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.request.DictionaryContentRequest;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.response.AnnouncementsResponse;
import ru.garvefen.mobilebanksdk.dto.response.DictionaryContentResponse;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

public class InfoHandler {

    public AnnouncementsResponse getBannerAnnouncements() {
        AnnouncementsResponse response = new AnnouncementsResponse();
        List list = BankRepository.getInstance().getAnnouncements();
        response.setBannerAnnouncements(list);
        StubResponses.markSuccess(response);

        return response;
    }

    public DictionaryContentResponse getDictionaryContent(DictionaryContentRequest request) {
        DictionaryContentResponse resp = new DictionaryContentResponse();
        // Any dictionary code other than BIC leaves items unset, so the response carries no bank
        // list; a null request throws NullPointerException here.
        if (request.dictionaryCode == DictionaryContentRequest.Dictionary.BIC) {
            resp.items = BankRepository.getInstance().getBankList();
        }
        return resp;
    }

    public GetConfirmationStrategiesResponse getConfirmationStrategies(GetConfirmationStrategiesRequest request) {
        GetConfirmationStrategiesResponse resp = new GetConfirmationStrategiesResponse();

        // Every call yields these four strategies in this order, whatever the request holds.
        ConfirmRequest.ConfirmationStrategy[] strategies =
        {
            ConfirmRequest.ConfirmationStrategy.OTP,
            ConfirmRequest.ConfirmationStrategy.OTP_BY_MAIL,
            ConfirmRequest.ConfirmationStrategy.PASSWORD,
            ConfirmRequest.ConfirmationStrategy.SCRATCH_CODE
        };

        // Arrays.asList gives a fixed-size list backed by the array, so callers can replace
        // elements but adding or removing throws UnsupportedOperationException.
        resp.confirmationStrategies = Arrays.asList(strategies);

        return resp;
    }

}
