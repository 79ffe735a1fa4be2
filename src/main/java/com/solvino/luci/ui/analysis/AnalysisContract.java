/*
 * Contract between the analysis screen and its presenter. The view is handed lucid tags, tag
 * pairs, two series of points and one recent lucidity figure, while the presenter exposes only
 * reload.
 */
package com.solvino.luci.ui.analysis;

import com.solvino.luci.model.helpers.Analysis.TagPair;
import com.solvino.luci.model.helpers.Analysis.LucidTag;
import com.solvino.luci.ui.base.BasePresenter;
import com.solvino.luci.ui.base.BaseView;

import java.util.List;

import kotlin.Pair;

public final class AnalysisContract {

  public interface View extends BaseView {

    void animateIn();

    void showLucidTags(List<LucidTag> tags);

    /**
     * Each point pairs a Long key with an Integer value; the same shape is used for the remember
     * series below.
     */
    void showLucidityOverTime(List<Pair<Long, Integer>> points);

    void showRecentLucidity(double lucidity);

    void showRememberOverTime(List<Pair<Long, Integer>> points);

    void showPairs(List<TagPair> pairs);
  }

  public static abstract class Presenter extends BasePresenter<View> {
    public abstract void reload();
  }
}
