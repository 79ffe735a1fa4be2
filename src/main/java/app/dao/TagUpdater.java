/*
 * Replaces every stored tag and tag link with the given lists through a TagDao, wiping both tables
 * first.
 */
package app.dao;

import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.model.entity.tags.Tagged;

import java.util.Iterator;
import java.util.List;

public final class TagUpdater {
    // Clears all tags and tag links, then inserts the given ones
    public static void replaceTags(TagDao dao, List<Tag> tags, List<Tagged> tagged) {
        dao.deleteAllTags();
        dao.deleteAllTagged();
        // Tags are inserted before any link, and empty lists leave both tables empty.
        Iterator iterator = tags.iterator();

        while(iterator.hasNext()) {
            Tag tag = (Tag)iterator.next();
            dao.insertTag(tag);
        }

        iterator = tagged.iterator();

        while(iterator.hasNext()) {
            Tagged tag = (Tagged)iterator.next();
            dao.insertTagged(tag);
        }

    }
}
