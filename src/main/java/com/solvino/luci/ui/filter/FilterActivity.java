package com.solvino.luci.ui.filter;

import com.solvino.luci.ui.base.FragmentContainer;

/**
 * The activity controller for the filter fragment.
 */
public final class FilterActivity extends FragmentContainer<FilterFragment> {

    /**
     * Returns a new FilterFragment every time the container asks for one.
     */
    @Override
    public FilterFragment createNewFragment() {
        return new FilterFragment();
    }

}
