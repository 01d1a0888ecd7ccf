/*
 * Holds a latitude and longitude with two integer counts, atmsCount and branchesCount, filled by
 * Jackson through setters, with unknown properties skipped.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointGroup implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class;
     * without it, Java would compute one from the class shape.
     */
    private static final long serialVersionUID = -7386935838142194708L;

    private int atmsCount;

    private int branchesCount;

    private double latitude;

    private double longitude;

    public PointGroup() {
        super();
    }


    public int getAtmsCount() {
        return atmsCount;
    }

    public int getBranchesCount() {
        return branchesCount;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAtmsCount(int atmsCount) {
        this.atmsCount = atmsCount;
    }

    public void setBranchesCount(int branchesCount) {
        this.branchesCount = branchesCount;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }


    /**
     * Static accessor for the constant above; static methods are not bean properties, so Jackson
     * does not write it.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
