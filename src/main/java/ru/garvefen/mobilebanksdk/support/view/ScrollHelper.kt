/*
 * Smoothly scrolls a ScrollView so that a descendant view sits near its top, adding up each
 * ancestor's top offset until the ScrollView is reached.
 */
package ru.garvefen.mobilebanksdk.support.view

import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

private fun computeOffsetTop(parent: ViewGroup, view: View): Int {
    return if (view.parent == parent) {
        view.top
    } else if (view.parent is View) {
        view.top + computeOffsetTop(parent, view.parent as View)
    } else {
        0
    }
}

fun ScrollView.smoothScrollToChild(child: View?) {
    if (child == null)
        return
    var offsetTop = computeOffsetTop(this, child)
    // Leave a 30-pixel margin above the child, without scrolling past zero.
    offsetTop -= 30
    if (offsetTop < 0)
        offsetTop = 0
    post {
        this.smoothScrollTo(0, offsetTop)
    }
}
