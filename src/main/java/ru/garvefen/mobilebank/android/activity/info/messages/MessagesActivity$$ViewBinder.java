/*
 * Assigns MessagesActivity's view fields by looking up each required id in the given source and
 * casting the result to the field's type. With the ButterKnife library, findRequiredView throws
 * when an id is absent, and the field name passed in appears in that error. bind gets its unbinder
 * from createUnbinder, which a subclass can override to return its own type.
 */
package ru.garvefen.mobilebank.android.activity.info.messages;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.ui.views.CustomRecyclerView;

public class MessagesActivity$$ViewBinder<T extends MessagesActivity> implements ViewBinder<T> {

	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {
		Unbinder unbinder = createUnbinder(target);

		View view;
		// The button is looked up and cast in two steps; the other fields do both inline, and
		// loadingView and noMessagesView are used as plain View.
		view = (View) finder.findRequiredView(source, R.id.fab,
				"field 'fab'");
		target.fab = (FloatingActionButton) finder.castView(view, R.id.fab, "field 'fab'");
		target.loadingView = (View) finder.findRequiredView(source, R.id.load_indicator, "field 'loadingView'");
		target.noMessagesView = (View) finder.findRequiredView(source, R.id.no_messages, "field 'noMessagesView'");
		target.recyclerView = (CustomRecyclerView) finder.castView(
				(View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView,
				"field 'recyclerView'");
		target.refreshLayout = (SwipeRefreshLayout) finder.castView(
				(View) finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'"), R.id.refresh_layout,
				"field 'refreshLayout'");

		return unbinder;
	}

	protected MessagesUnbinder<T> createUnbinder(T target) {
		return new MessagesUnbinder<T>(target);
	}

	/**
	 * Holds the target it was created for. unbind does nothing, so the bound fields stay set
	 * afterwards.
	 */
	protected static class MessagesUnbinder<T extends MessagesActivity> implements Unbinder {

		private T target;

		protected MessagesUnbinder(T target) {
			this.target = target;

		}
		@Override public void unbind() {}

	}
}
