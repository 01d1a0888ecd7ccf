package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 3-D Secure authentication request from an execute response ("d3SReq"): the ACS page address,
 * the merchant data (MD), the PaReq to post there and the term URL the ACS returns to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Secure3dRequest implements Serializable {

    private String acsUrl;
    private String md;
    private String paReq;
    private String termUrl;

    public String getAcsUrl() {
        return acsUrl;
    }

    public String getMd() {
        return md;
    }

    public String getPaReq() {
        return paReq;
    }

    public String getTermUrl() {
        return termUrl;
    }

    public void setAcsUrl(String acsUrl) {
        this.acsUrl = acsUrl;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public void setPaReq(String paReq) {
        this.paReq = paReq;
    }

    public void setTermUrl(String termUrl) {
        this.termUrl = termUrl;
    }
}
