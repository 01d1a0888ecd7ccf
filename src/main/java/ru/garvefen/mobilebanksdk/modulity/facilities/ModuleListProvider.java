/*
 * Single-method contract that returns the list of PaymentModule2 instances.
 */
package ru.garvefen.mobilebanksdk.modulity.facilities;

import java.util.List;

import ru.garvefen.mobilebanksdk.modulity.module.PaymentModule2;

public interface ModuleListProvider {
    List<PaymentModule2> getModules();
}
