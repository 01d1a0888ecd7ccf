package ru.garvefen.mobilebanksdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A bank subsidiary (branch) a credit account can belong to: code, name and display order.
 * Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Subsidiary implements Serializable {

    private String code;
    private String name;
    private int order;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Sorts by ascending order value.
     */
    public static class SubsidiaryComparator implements Comparator<Subsidiary> {
        @Override
        public int compare(Subsidiary lhs, Subsidiary rhs) {
            return Integer.compare(lhs.getOrder(), rhs.getOrder());
        }
    }
}
