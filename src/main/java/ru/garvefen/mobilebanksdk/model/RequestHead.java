/*
 * Immutable request header of module id, module version and method; the constructors chain to the
 * three-argument one, so any part left out is null.
 */
package ru.garvefen.mobilebanksdk.model;

import java.io.Serializable;

public class RequestHead implements Serializable {

    public final String moduleID;
    public final String moduleVer;
    public final String method;

    public RequestHead() {
        this(null,null);
    }

    public RequestHead(String moduleID, String moduleVer) {
        this(moduleID,moduleVer,null);
    }

    public RequestHead(String moduleID, String moduleVer, String method) {
        this.moduleID = moduleID;
        this.moduleVer = moduleVer;
        this.method = method;
    }

    /**
     * Copies module id and version into a new header with the given method, leaving this instance
     * unchanged.
     */
    public RequestHead createAdditionalMethodHeader(String method) {
        return new RequestHead(moduleID, moduleVer, method);
    }

}
