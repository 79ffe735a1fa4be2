/*
 * Orders tags by name; used to sort the tag filter strip.
 */
package com.solvino.luci.ui.search

import com.solvino.luci.model.entity.tags.Tag
import java.util.Comparator

class TagNameComparator : Comparator<Tag> {
  override fun compare(a: Tag, b: Tag) = compareValues(a.name, b.name)
}
