/*
 * Bare record of an account string, a bic string and a name, in public fields.
 */
package ru.garvefen.mobilebanksdk.model;

import java.io.Serializable;

public class DictionaryItem implements Serializable {

    public String account;
    public String bic;
    public String name;
}
