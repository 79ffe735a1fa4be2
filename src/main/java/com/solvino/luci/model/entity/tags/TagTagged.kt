package com.solvino.luci.model.entity.tags

/**
 * Tags together with their links to entries.
 */
data class TagTagged(
        val tags: List<Tag>,
        val tagged: List<Tagged>
)
