/*
 * Empty class marked as the module named common_branch_selector.
 */
package ru.garvefen.mobilebank.android.modulity;

import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;

@ModuleName(moduleName = "common_branch_selector")
public class CommonBranchSelector {

}
