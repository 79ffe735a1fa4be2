/*
 * Adds bulk deletion of all tags and tag links, which TagUpdater.replaceTags runs first.
 */
package app.dao;

import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.model.entity.tags.Tagged;

public interface TagDao extends RecordingDao {

    @Override
    void insertTag(Tag tag);

    @Override
    void insertTagged(Tagged tag);

    void deleteAllTagged();

    void deleteAllTags();
}
