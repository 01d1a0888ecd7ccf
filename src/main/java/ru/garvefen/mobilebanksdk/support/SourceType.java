/*
 * Maps payment source kinds to the integer codes used in JSON, in both directions.
 */
package ru.garvefen.mobilebanksdk.support;

import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.io.Serializable;

public enum SourceType implements Serializable {
	NOT_SPECIFIED(0),
	CARD(1),
	ACCOUNT(2),
	/**
	 * Shares code 2 with ACCOUNT, so it serializes as 2 but always reads back as ACCOUNT.
	 */
	LINKED_ACCOUNT(2),
	EXTERNAL_CARD(11);

	private int code;

	SourceType(int code) {
		this.code = code;
	}

	public static SourceType fromCode(int code) {
		if (code == ACCOUNT.getCode()) { //ACCOUNT and LINKED_ACCOUNT share a code, ACCOUNT wins
			return ACCOUNT;
		}
		for(SourceType sourceType : SourceType.values()) {
			if (sourceType.getCode() == code) {
				return sourceType;
			}
		}
		// Unknown codes, such as 5, give null rather than NOT_SPECIFIED.
		return null;
	}

	/**
	 * Jackson writes the enum as this int code.
	 */
	@JsonValue
	public int getCode() {
		return code;
	}

	/**
	 * Reads the numeric value through fromCode, so unknown codes deserialize to null.
	 */
	public static class SourceTypeDeserializer extends JsonDeserializer<SourceType> {

		@Override
		public SourceType deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
			return SourceType.fromCode(jsonParser.getValueAsInt());
		}
	}
}
