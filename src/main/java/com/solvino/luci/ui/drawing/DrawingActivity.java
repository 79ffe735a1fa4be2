package com.solvino.luci.ui.drawing;

import com.solvino.luci.ui.base.FragmentContainer;

/**
 * The activity controller for the drawing fragment.
 */
public final class DrawingActivity extends FragmentContainer<DrawingFragment> {

    /**
     * Returns a new DrawingFragment every time the container asks for one.
     */
    @Override
    public DrawingFragment createNewFragment() {
        return new DrawingFragment();
    }

}
