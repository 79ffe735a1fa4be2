/*
 * Fills the empty holder's title and subtitle fields by looking up their views by id, failing if
 * either is missing. unbind nulls them again.
 */
package com.solvino.luci.ui.tags

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.solvino.luci.R

class `AllTagsAdapter$Empty_ViewHolder_ViewBinding`(holder: AllTagsAdapter.Empty_ViewHolder, view: View) : Unbinder {

  private var holder: AllTagsAdapter.Empty_ViewHolder? = null

  init {
    this.holder = holder
    holder.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView::class.java)
    holder.subtitle = Utils.findRequiredViewAsType(view, R.id.subtitle, "field 'subtitle'", TextView::class.java)
  }


  override fun unbind() {
    // Holder is cleared on the first call, so a second unbind throws.
    val target = holder ?: throw IllegalStateException("Bindings already cleared.")
    holder = null

    target.title = null
    target.subtitle = null
  }
}
