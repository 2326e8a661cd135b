package com.talrera.guest;

import com.talrera.module.account.Account;

/** Guest mode: browsing without a signed-in session. */
public final class GuestHelper {
    private GuestHelper() {
    }

    public static boolean isGuestMode() {
        return Account.isSidInvalid();
    }
}
