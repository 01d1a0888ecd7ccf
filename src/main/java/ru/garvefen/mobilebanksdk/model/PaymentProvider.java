/*
 * Jackson-mapped description of a payment provider: identifiers, category and display name, an
 * image reference with optional raw image bytes, a parameter list, a list of rids, free-form
 * additional parameters and a scenario. The nested enum converts the scenario to and from its
 * lowercase wire string, and customScenario holds a separate string beside it. Every field is
 * reached only through plain getters and setters that store and return the references they are
 * given.
 */
package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentProvider implements Serializable {
    private Map<String, String> additionalParameters;
    private String categoryName;
    private String cid;
    private String image;
    /**
     * The array is stored and handed out by reference, so a caller's later changes to it show up
     * in this object.
     */
    private byte[] imageBinary;
    private String name;
    private List<Parameter> params;
    private String pid;
    private List<String> rids;
    private ScenarioType scenario;
    /**
     * Starts as an empty string instead of null, so reading it before any setter call gives a
     * non-null value.
     */
    private String customScenario = "";

    public Map<String, String> getAdditionalParameters() {
        return additionalParameters;
    }
    public String getCategoryName() {
        return categoryName;
    }
    public String getCid() {
        return cid;
    }
    public String getCustomScenario() {
        return customScenario;
    }
    public String getImage() {
        return image;
    }
    public byte[] getImageBinary() {
        return imageBinary;
    }
    public String getName() {
        return name;
    }
    public List<Parameter> getParams() {
        return params;
    }
    public String getPid() {
        return pid;
    }
    public List<String> getRids() {
        return rids;
    }
    public ScenarioType getScenario() {
        return scenario;
    }

    public void setAdditionalParameters(Map<String, String> additionalParameters) {
        this.additionalParameters = additionalParameters;
    }
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    public void setCid(String cid) {
        this.cid = cid;
    }
    public void setCustomScenario(String customScenario) {
        this.customScenario = customScenario;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setImageBinary(byte[] imageBinary) {
        this.imageBinary = imageBinary;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setParams(List<Parameter> params) {
        this.params = params;
    }
    public void setPid(String pid) {
        this.pid = pid;
    }
    public void setRids(List<String> rids) {
        this.rids = rids;
    }
    public void setScenario(ScenarioType scenario) {
        this.scenario = scenario;
    }

    public static enum ScenarioType implements Serializable
    {
        STATIC("static"),
        DYNAMIC("dynamic"),
        CUSTOM("custom");

        private String value;
        private ScenarioType(String s){value = s;}

        /**
         * Exact, case-sensitive lookup over the three wire strings; anything else, null included,
         * gives null, so an unrecognised scenario reads as a null field.
         */
        @JsonCreator
        public static ScenarioType fromString(String s)
        {
            if(STATIC.value.equals(s))
                return STATIC;
            if(DYNAMIC.value.equals(s))
                return DYNAMIC;
            if(CUSTOM.value.equals(s))
                return CUSTOM;

            return null;
        }

        public String getValue() {
            return value;
        }

        @JsonValue
        @Override
        public String toString() {
            return value;
        }
    }
}
