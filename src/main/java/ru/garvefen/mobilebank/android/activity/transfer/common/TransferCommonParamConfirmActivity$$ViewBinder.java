/*
 * Extends the parent binder for the parameter confirm screen. After the parent's views are bound,
 * it binds the view with id params to params_group as a LinearLayout and the money_source view to
 * sourceView as a MoneySourceView. Both views are required, so a layout missing either id fails at
 * bind time. createUnbinder returns a ParamConfirmActivityUnbinder, which is the type that bind
 * casts the parent's result to.
 */
package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;

public class TransferCommonParamConfirmActivity$$ViewBinder<T extends ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamConfirmActivity> extends ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonConfirmActivity$$ViewBinder<T>
{

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source)
    {
        // The cast is valid only because createUnbinder below is overridden to return a
        // ParamConfirmActivityUnbinder.
        ParamConfirmActivityUnbinder paramconfirmactivityunbinder = (ParamConfirmActivityUnbinder)super.bind(finder, target, source);
        View view = (View)finder.findRequiredView(source, R.id.params, "field 'params_group'");
        target.params_group = (LinearLayout)finder.castView(view, R.id.params, "field 'params_group'");
        view = (View)finder.findRequiredView(source, R.id.money_source, "field 'sourceView'");
        target.sourceView = (MoneySourceView)finder.castView(view, R.id.money_source, "field 'sourceView'");
        return paramconfirmactivityunbinder;
    }

    @Override
    protected ParamConfirmActivityUnbinder<T> createUnbinder(T t)
    {
        return new ParamConfirmActivityUnbinder<>(t);
    }

    protected static class ParamConfirmActivityUnbinder<T extends TransferCommonParamConfirmActivity> extends ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonConfirmActivity$$ViewBinder.BindingUnbinder<T>
    {

        protected ParamConfirmActivityUnbinder(T t)
        {
            super(t);
        }
    }

}
