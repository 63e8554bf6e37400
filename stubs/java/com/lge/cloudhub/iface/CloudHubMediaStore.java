package com.lge.cloudhub.iface;

import com.lge.cloudhub.helper.AccountInfo;

/**
 * Stand-in for the maker's cloud hub media store contract: maps an account to its provider code.
 */
public class CloudHubMediaStore {

    public static class Provider {

        public static class Code {

            /** The provider code of the account, or -1 for an unknown account. */
            public static int getCode(long accountId) {
                return AccountInfo.getProviderCode(accountId);
            }
        }
    }
}
