/*
 * Generic envelope that pairs a typed head with a body and an optional method name. All three are
 * final and set once.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import ru.garvefen.mobilebanksdk.model.RequestHead;

public class ModulesV1_0Request<Head extends RequestHead, Body> extends CommonRequest {
    public final String method;
    public final Head head;
    public final Body body;

    public ModulesV1_0Request(Head head, Body body) {
        // When only head and body are given, method is null.
        this(null, head, body);
    }

    public ModulesV1_0Request(String method, Head head, Body body) {
        this.method = method;
        this.head = head;
        this.body = body;
    }
}
