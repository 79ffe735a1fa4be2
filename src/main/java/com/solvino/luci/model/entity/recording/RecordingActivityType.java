/*
 * Kinds of sound a recording activity can be classified as. Each kind maps to an icon and a label
 * resource, and rand() picks one at random.
 */
package com.solvino.luci.model.entity.recording;

import com.solvino.luci.R;

import kotlin.NoWhenBranchMatchedException;

public enum RecordingActivityType {
    TALKING, SNORING, UNKNOWN;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        /**
         * Math.random() is in [0, 1), so the product with 3 floors to 0, 1 or 2 and never goes
         * past the array. For example, 0.7 * 3 = 2.1 gives index 2, UNKNOWN.
         */
        public final RecordingActivityType rand() {
            return values()[(int) (Math.random() * values().length)];
        }
    }

    public final int toIcon() {
        switch (this) {
            case SNORING:
                return R.drawable.ic_zzz_white_24dp;
            case TALKING:
                return R.drawable.ic_textsms_white_24dp;
            case UNKNOWN:
                return R.drawable.ic_graphic_eq_black_24dp;
            // Unreachable for the three current constants. A new constant without its own case
            // throws here.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final int toLabel() {
        switch (this) {
            case SNORING:
                return R.string.snoring;
            case TALKING:
                return R.string.talking;
            case UNKNOWN:
                return R.string.unknown;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
