/*
 * Looks up device accounts of type com.google through an AccountManager, which is either passed in
 * or taken from a Context. findAccount scans the array from getGoogleAccounts for an exact,
 * case-sensitive name match.
 */
package app.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.api.client.util.Preconditions;

public final class AccountFinder {

    private final AccountManager accountManager;

    public AccountFinder(AccountManager accountManager) {
        this.accountManager = Preconditions.checkNotNull(accountManager);
    }

    public AccountFinder(Context context) {
        this(AccountManager.get(context));
    }

    /**
     * Returns null when email is null or when no account name equals it. If two names match, the
     * first one in the array wins.
     */
    public Account findAccount(String email) {
        if (email != null) {
            for (Account account : getGoogleAccounts()) {
                if (email.equals(account.name)) {
                    return account;
                }
            }
        }
        return null;
    }

    public Account[] getGoogleAccounts() {
        return accountManager.getAccountsByType("com.google");
    }

}
