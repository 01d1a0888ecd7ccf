/*
 * Deserializes a card restrictions reply into three lists: operation types, regions and
 * restrictions. Jackson builds each element through that element's @JsonCreator constructor. Each
 * Restriction carries opTypeUid and regionUid strings, beside the uid fields held by OpType and
 * Region. Unknown keys on the outer object are skipped through the class-level annotation.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CardRestrictionsResponse extends MainResponse {

    @JsonProperty("opTypes")
    private List<OpType> opTypes;
    @JsonProperty("regions")
    private List<Region> regions;
    @JsonProperty("restrictions")
    private List<Restriction> restrictions;

    public List<OpType> getOpTypes() {
        return opTypes;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public List<Restriction> getRestrictions() {
        return restrictions;
    }

    public void setOpTypes(List<OpType> opTypes) {
        this.opTypes = opTypes;
    }

    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }

    public void setRestrictions(List<Restriction> restrictions) {
        this.restrictions = restrictions;
    }

    /**
     * Jackson builds a Restriction through the three-argument creator, then fills startDate and
     * endDate through their setters, since those two are not creator parameters.
     */
    public static class Restriction {

        @JsonProperty("active")
        private Integer active;
        @JsonProperty("endDate")
        private String endDate;
        @JsonProperty("opTypeUid")
        private String opTypeUid;
        @JsonProperty("regionUid")
        private String regionUid;
        @JsonProperty("startDate")
        private String startDate;

        /**
         * Any of the three keys missing from the JSON arrives here as null; active is a boxed
         * Integer, so it can hold that null.
         */
        @JsonCreator
        public Restriction(@JsonProperty("opTypeUid") String opTypeUid, @JsonProperty("regionUid") String regionUid, @JsonProperty("active") Integer active) {
            this.opTypeUid = opTypeUid;
            this.regionUid = regionUid;
            this.active = active;
        }

        public Integer getActive() {
            return active;
        }

        public String getOpTypeUid() {
            return opTypeUid;
        }

        public String getRegionUid() {
            return regionUid;
        }

        public void setActive(Integer active) {
            this.active = active;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setOpTypeUid(String opTypeUid) {
            this.opTypeUid = opTypeUid;
        }

        public void setRegionUid(String regionUid) {
            this.regionUid = regionUid;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }
    }

    /**
     * Jackson builds it from uid and name through the creator; either is null when its key is
     * absent from the JSON.
     */
    public static class Region {

        @JsonProperty("name")
        private String name;
        @JsonProperty("uid")
        private String uid;

        @JsonCreator
        public Region(@JsonProperty("uid") String uid, @JsonProperty("name") String name) {
            this.uid = uid;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getUid() {
            return uid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    public static class OpType {

        @JsonProperty("name")
        private String name;
        @JsonProperty("uid")
        private String uid;

        @JsonCreator
        public OpType(@JsonProperty("uid") String uid, @JsonProperty("name") String name) {
            this.uid = uid;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getUid() {
            return uid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
