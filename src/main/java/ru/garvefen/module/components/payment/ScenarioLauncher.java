/*
 * Starts a scenario activity by route. It scans the ActivityLauncher modules in ModuleRegistry,
 * takes the first whose getRoute equals the requested type, and launches that launcher's activity
 * with the provider id attached.
 */
package ru.garvefen.module.components.payment;

import android.content.Context;
import android.content.Intent;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.modulity.module.ActivityLauncher;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;

public class ScenarioLauncher {
    private static ActivityLauncher findScenarioByType(final String scenarioType) {
        for (final ActivityLauncher launcher : ModuleRegistry.getModules(ActivityLauncher.class)) {
            // scenarioType must be non-null because equals is called on it; a launcher with a null
            // route never matches.
            if (scenarioType.equals(launcher.getRoute())) {
                return launcher;
            }
        }
        return null;
    }

    public static boolean startCustomScenario(
            final Context context,
            final String scenarioType,
            final String providerId
    ) {
        ActivityLauncher launcher = findScenarioByType(scenarioType);
        // False tells the caller that no launcher has this route and nothing was started.
        if (launcher == null) {
            return false;
        }

        Intent intent = new Intent(BaseBankApplication.getAppContext(), launcher.getActivityClass());
        // The intent is built on the application context, and FLAG_ACTIVITY_NEW_TASK lets it start
        // from any Context, non-activity ones included.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("payment_pid", providerId);
        context.startActivity(intent);
        return true;
    }
}
