/*
 * Lists the three sync states a record can be in.
 */
package com.solvino.luci.model.entity;

public enum SyncState {
    SYNCED, NEEDS_UPLOAD, NEEDS_DOWNLOAD
}
