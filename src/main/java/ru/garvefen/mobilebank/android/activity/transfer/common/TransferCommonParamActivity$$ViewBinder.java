/*
 * Binds the layout's params_group view into the activity's paramsGroup field after the parent
 * binder has bound its own views. It also supplies an unbinder subtype for the parent's
 * createUnbinder hook.
 */
package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ru.garvefen.mobilebank.halkbank3.R;

public class TransferCommonParamActivity$$ViewBinder<T extends ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamActivity> extends ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonActivity$$ViewBinder<T>
{

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source)
    {
        // The cast holds only if the parent's bind returns the object produced by createUnbinder
        // below, which is overridden here to build a ParamActivityUnbinder.
        ParamActivityUnbinder paramactivityunbinder = (ParamActivityUnbinder)super.bind(finder, target, source);
        // findRequiredView fails when the id is missing from the inflated layout, and the quoted
        // field name appears in that error.
        View view = (View)finder.findRequiredView(source, R.id.params_group, "field 'paramsGroup'");
        target.paramsGroup = (ViewGroup)finder.castView(view, R.id.params_group, "field 'paramsGroup'");
        return paramactivityunbinder;
    }

    @Override
    protected ParamActivityUnbinder<T> createUnbinder(T t)
    {
        return new ParamActivityUnbinder<>(t);
    }

    protected static class ParamActivityUnbinder<T extends TransferCommonParamActivity> extends ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonActivity$$ViewBinder.ViewUnbinder<T>
    {

        protected ParamActivityUnbinder(T t)
        {
            super(t);
        }
    }

}
