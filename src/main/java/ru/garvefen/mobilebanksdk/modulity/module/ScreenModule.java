/*
 * A screen module supplies a Fragment and a priority by which modules can be sorted.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import androidx.fragment.app.Fragment;

import java.util.Comparator;

public interface ScreenModule {
    Fragment createFragment();

    enum Priority {
        MUST_TO_USE,
        DEFAULT,
        REGISTRATION,
        NOT_ACTIVE,
    }

    Priority getPriority();

    class PriorityComparator implements Comparator<ScreenModule> {
        @Override
        public int compare(ScreenModule o1, ScreenModule o2) {
            // Uses enum declaration order, so MUST_TO_USE sorts first and NOT_ACTIVE last; a null
            // priority throws.
            return o1.getPriority().compareTo(o2.getPriority());
        }
    }
}
