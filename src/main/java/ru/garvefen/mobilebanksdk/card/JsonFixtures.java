/*
 * Holds the JSON text that OperationStub parses into PaymentCheckResponse and
 * CommonExecuteResponse. The fields are built in declaration order, so a fragment must be declared
 * before any field that concatenates it.
 */
package ru.garvefen.mobilebanksdk.card;

class JsonFixtures {
    private static String otpTypeJson = "{\"type\": \"otp\"}";
    private static String otpReqFragment = "\"otpreq\":0,";
    /**
     * Embeds otpTypeJson and ends with a comma, so it must sit directly before another key in the
     * enclosing object.
     */
    private static String confirmReqFragment = "\"confirmReq\":" + otpTypeJson + ",";
    private static String emptyText = "";

    /**
     * The trailing comma of confirmReqFragment is what separates it from the final "success":true
     * key, in this payload and the next.
     */
    static final String paymentCheckJson = "{" +
            "\"description\":null," +
            "\"result\":0," +
            "\"additionalParameters\":null," +
            "\"currency\":\"RUB\"," +
            "\"fee\":0.10," +
            "\"otpref\":null," +
            "\"transRef\":\"2032\", " +
            "\"details\":[" +
            "{ \"id\": \"amount\", \"type\": \"file\", \"label\": \"Money parameter\", \"value\": { \"amount\": 123.00, \"currency\": \"RUR\" } }, " +
            "{ \"id\": \"date\", \"type\": \"datetime\", \"label\": \"Date and time\", \"value\": \"2017-01-12T12:34:56.000Z\" } " +
            " ], " +
            confirmReqFragment +
            "\"success\":true" +
            "}";

    /**
     * Unlike paymentCheckJson, this payload carries authid and recentOpId and has no details
     * array. All three execute methods of OperationStub return it.
     */
    static final String recentExecuteJson = "{" +
            "\"description\":null," +
            "\"result\":0," +
            "\"additionalParameters\":null," +
            "\"authid\":\"5593\"," +
            "\"currency\":\"RUB\"," +
            "\"fee\":0.10," +
            "\"recentOpId\":\"1036\"," +
            "\"transRef\":\"2027\"," +
                confirmReqFragment +
            "\"success\":true" +
            "}";
}
