/*
 * Registers the templates screen as a menu entry with its label, icon and target activity, an
 * ordering value of 300 and the key templates_menu.
 */
package ru.garvefen.mobilebank.android.modulity.facilities;

import ru.garvefen.mobilebank.android.activity.TemplatesActivity;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.modulity.facilities.ActivityMenuItem;
import ru.garvefen.mobilebanksdk.modulity.module.Enableable;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.support.AccessChecker;

@ModuleName(moduleName = "templates")
public class TemplatesModule implements ModuleDescriptor, Enableable {

    @Override
    public ActivityMenuItem getCategory()
	{
        return new ActivityMenuItem<>(R.string.templates, R.drawable.ic_sidebar_templates, TemplatesActivity.class);
    }

	@Override
	public boolean isEnabled()
	{
		// The entry is enabled exactly when AccessChecker.lacksAllAttributes returns true for
		// "templates"; nothing else is consulted.
		return AccessChecker.lacksAllAttributes("templates");
	}

	@Override
	public int getOrder()
	{
		// TransfersModule returns 200 for the same ordering value.
		return 300;
	}

	@Override
	public String getKey()
	{
		return "templates_menu";
	}
}
