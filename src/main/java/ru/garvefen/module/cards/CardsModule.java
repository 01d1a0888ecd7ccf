/*
 * Describes the cards section for the app menu: its label, icon and CardsActivity target, its key
 * "cards_menu", and an order value that depends on the bank flavor.
 */
package ru.garvefen.module.cards;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.module.cards.activity.CardsActivity;

@ModuleName(moduleName = "cards")
public class CardsModule implements ModuleDescriptor {

    @Override
    public ActivityMenuItem getCategory() {
        return new ActivityMenuItem<>(Strings.cards, Drawables.cards,
                CardsActivity.class);
    }

    @Override
    public int getOrder() {
        // The AVERS and SGB flavors get order value 20; all others get 60.
        if (BankFlavor.isCurrentIn(BankFlavor.AVERS, BankFlavor.SGB)) {
            return 20;
        }
        return 60;
    }

    @Override
    public String getKey() {
        return "cards_menu";
    }
}
