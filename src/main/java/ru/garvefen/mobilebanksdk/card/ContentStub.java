/*
 * Builds responses for about, contacts, messages, news, offers, service points and currency rates.
 * About and contacts are parsed from fixed JSON with the shared JsonMapper. Messages, news, offers
 * and points take their lists from the BankRepository singleton and are then flagged by
 * StubResponses.markSuccess. Rates are assembled in memory. The class has no fields, so each call
 * builds a new response.
 */
package ru.garvefen.mobilebanksdk.card;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.response.AboutResponse;
import ru.garvefen.mobilebanksdk.dto.response.ContactsResponse;
import ru.garvefen.mobilebanksdk.dto.response.MessagesResponse;
import ru.garvefen.mobilebanksdk.dto.response.NewsResponse;
import ru.garvefen.mobilebanksdk.dto.response.OffersResponse;
import ru.garvefen.mobilebanksdk.dto.response.PointsResponse;
import ru.garvefen.mobilebanksdk.dto.response.RatesResponse;
import ru.garvefen.mobilebanksdk.model2.JsonMapper;
import ru.garvefen.mobilebanksdk.model.Rate;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

public class ContentStub {

	/**
	 * If parsing the literal throws IOException, the stack trace is printed and null is returned,
	 * so callers must handle a null response.
	 */
	public AboutResponse loadAbout() {
		AboutResponse response = null;
		try {
			response = JsonMapper.getObjectMapper()
                    .readValue(
                            "{\"description\":null,\"result\":0,\"caption\":\"About Northwind\",\"url\":\"http://www.northwind.example/about/\",\"success\":true}",
                            AboutResponse.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Uses the same parse-or-null pattern as loadAbout, with the JSON split into two concatenated
	 * literals.
	 */
	public ContactsResponse loadContacts() {
		ContactsResponse response = null;
		String json = "{\"description\":null,\"result\":0,\"caption\":\"Call us\"," +
				"\"url\":\"http://www.northwind.example/contact/global-hq/\",\"success\":true}";
		try {
			response = JsonMapper.getObjectMapper().readValue(json, ContactsResponse.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Fills the list from the repository and then marks success. The next three builders follow
	 * the same two steps.
	 */
	public MessagesResponse buildMessages() {
		MessagesResponse response = new MessagesResponse();
		response.setMessages(BankRepository.getInstance().fetchMessages());
		StubResponses.markSuccess(response);
		return response;
	}

	public NewsResponse buildNews() {
		NewsResponse response = new NewsResponse();
		response.setNews(BankRepository.getInstance().fetchNews());
		StubResponses.markSuccess(response);
		return response;
	}

	public OffersResponse buildOffers() {
		OffersResponse response = new OffersResponse();
		response.setOffers(BankRepository.getInstance().getSpecialOffers());
		StubResponses.markSuccess(response);
		return response;
	}

	public PointsResponse buildPoints() {
		PointsResponse response = new PointsResponse();
		response.setPoints(BankRepository.getInstance().getNearbyPoints());
		StubResponses.markSuccess(response);
		return response;
	}

	/**
	 * Differs from buildPoints only in reading getNearbyPointsCopy.
	 */
	public PointsResponse buildPointsAlt() {
		PointsResponse response = new PointsResponse();
		response.setPoints(BankRepository.getInstance().getNearbyPointsCopy());
		StubResponses.markSuccess(response);
		return response;
	}

	/**
	 * list buy/sell rates
     */
	public RatesResponse buildRates() {
		// Adds three rates, ordered 1 to 3, to the list passed to setRates. Each buy is the base
		// minus 10 and each sell is the base plus 10; for example, base 100 gives buy 90 and sell
		// 110.
		RatesResponse response = new RatesResponse();
		List<Rate> rates = new LinkedList<>();
		response.setRates(rates);

		Rate rate = new Rate();
		rate.setOrder(1);
		rate.setName("$");
		rate.setBase(new BigDecimal(100));
		rate.setBuy(new BigDecimal(90));
		rate.setSell(new BigDecimal(110));
		rates.add(rate);

		// A new Rate is created before the variable is reused, so the entry already added keeps
		// its values.
		rate = new Rate();
		rate.setOrder(2);
		rate.setName("€");
		rate.setBase(new BigDecimal(200));
		rate.setBuy(new BigDecimal(190));
		rate.setSell(new BigDecimal(210));
		rates.add(rate);

		rate = new Rate();
		rate.setOrder(3);
		rate.setName("¥");
		rate.setBase(new BigDecimal(300));
		rate.setBuy(new BigDecimal(290));
		rate.setSell(new BigDecimal(310));
		rates.add(rate);

		return response;
	}
}
