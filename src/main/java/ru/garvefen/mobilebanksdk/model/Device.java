/*
 * Jackson-mapped holder for one device record with confirmation date, id and name, all kept as raw
 * strings; unknown JSON keys are skipped instead of failing the read.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class Device {

    // Stored as received; no date parsing happens here.
    String confirmDate;

    String devid;

    String devname;

    public String getConfirmDate() {
        return confirmDate;
    }

    public String getDevid() {
        return devid;
    }

    public String getDevname() {
        return devname;
    }
    public void setConfirmDate(String confirmDate) {
        this.confirmDate = confirmDate;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }
}
