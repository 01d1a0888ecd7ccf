/*
 * Binds an ATM or branch from JSON through plain getters and setters, with no checks on any value.
 * The nested PointType turns the numeric type code into a constant and back.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * An ATM or branch: name, address, description, coordinates, distance from the user in metres,
 * status (0, 1, 2 - 2 is closed) and type. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Point implements Serializable {

    /**
     * Kept as the server sends it; nothing here checks it for uniqueness.
     */
    private String uid;
    private String name;
    private String address;
    private String description;
    /**
     * Degrees as doubles; 0.0 when the response omits them.
     */
    private double latitude;
    private double longitude;
    /**
     * Whole metres; 0 when absent, which cannot be told apart from a point at the user's position.
     */
    private int distance;
    /**
     * A plain int with no enum, so any number the server sends is kept as is.
     */
    private int status;
    private PointType type;

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public int getDistance() {
        return distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public PointType getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(PointType type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Sent as a number: 1 is an ATM, 2 a branch. Other numbers give null.
     */
    public enum PointType implements Serializable {
        ATM(1),
        BRANCH(2);

        private final int code;

        PointType(int code) {
            this.code = code;
        }

        /**
         * Jackson passes the JSON number: 1 gives ATM, 2 gives BRANCH, and 0 or 3 give null
         * instead of an error.
         */
        @JsonCreator
        public static PointType fromInt(int code) {
            for (PointType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Writes the same number that fromInt reads, so a type serialized and read back gives the
         * same constant.
         */
        @JsonValue
        public int toInt() {
            return code;
        }
    }
}
