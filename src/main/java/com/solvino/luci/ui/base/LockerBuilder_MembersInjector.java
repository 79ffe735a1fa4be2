/*
 * Static setter that puts a Locker into a LockerBuilder's public field.
 */
package com.solvino.luci.ui.base;

import lock.Locker;

public final class LockerBuilder_MembersInjector  {
    public static void injectLocker(LockedActivity.LockerBuilder instance, Locker locker) {
        instance.locker = locker;
    }
}
