package ru.garvefen.mobilebanksdk.modulity.module;

/**
 * Module that lets the user link a card from the cards list. The cards list looks it up in the
 * module registry; with none registered the list shows no "link card" row.
 */
public interface CardsModule extends LinkingCardListener {
}
