/*
 * Receives tag events: a tap, long tap or selection of a Tag, or a new tag given only by its name.
 */
package app.writer;

import com.solvino.luci.model.entity.tags.Tag;

public interface TagCallbacks {
    void onTagClicked(Tag tag);

    void onTagLongClicked(Tag tag);

    void onTagAdded(String name);

    void onTagSelected(Tag tag);
}
