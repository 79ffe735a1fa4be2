/*
 * Unchecked exception that PlayStoreActivity throws to stop the app when the install-source check
 * fails.
 */
package com.solvino.luci.ui.base;

public final class NotPlayStoreException extends RuntimeException {
}
