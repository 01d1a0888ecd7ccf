/*
 * A titled group of card limits, with items starting as an empty ArrayList.
 */
package ru.garvefen.mobilebanksdk.stub.model;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.CardLimit;

public class ItemGroup {

    public String title;

    public List<CardLimit> items = new ArrayList<>();

}
