/*
 * Text input with an optional icon next to it. It behaves like EditValueView and adds only the
 * icon and its own layout.
 */
package ru.garvefen.mobilebanksdk.ui.views.edit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import ru.garvefen.mobilebanksdk.LayoutIds
import ru.garvefen.mobilebanksdk.ViewIds
import ru.garvefen.mobilebanksdk.ui.views.field.ParameterPresenter

internal class IconEditView(
        context: Context,
        presenter: ParameterPresenter<ValidatedEditView, String, String>
) : EditValueView(context, presenter) {

    lateinit var icon: ImageView

    /**
     * Runs from EditValueView's init, which attaches a watcher to editValue right after, so
     * editValue must be assigned here.
     */
    override fun inflateViews() {
        LayoutInflater.from(context).inflate(LayoutIds.view_icon_edit, this)
        editValue = findViewById(ViewIds.edit_value)
        icon = findViewById(ViewIds.icon)
    }

    /**
     * null hides the icon with GONE so it takes no space. A resource id sets the image and makes
     * it visible. Returns this for chaining.
     */
    fun setIconResource(iconResource: Int?): IconEditView {
        if (iconResource != null) {
            icon.setImageResource(iconResource)
            icon.visibility = View.VISIBLE
        } else {
            icon.visibility = View.GONE
        }
        return this
    }

}
