package com.solvino.luci.model.entity.tags

import com.solvino.luci.model.entity.entries.Entry

/**
 * Dream entries together with their tags.
 */
data class DreamAndTags(
        val dreams: List<Entry>,
        val tagTagged: TagTagged
)
