package com.lge.cloudhub.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's cloud account registry: the accounts signed in, each at one provider.
 * It holds the accounts the host adds.
 */
public class AccountInfo {

    private static final List<AccountInfo> sAccounts = new ArrayList<>();

    private final long mId;
    private final int mProviderCode;

    public AccountInfo(long id, int providerCode) {
        mId = id;
        mProviderCode = providerCode;
    }

    /** Host side: an account is signed in. */
    public static void add(AccountInfo account) {
        synchronized (sAccounts) {
            sAccounts.add(account);
        }
    }

    /** The provider code of the account, or -1 for an unknown account. */
    public static int getProviderCode(long accountId) {
        synchronized (sAccounts) {
            for (AccountInfo account : sAccounts) {
                if (account.mId == accountId) {
                    return account.mProviderCode;
                }
            }
        }
        return -1;
    }

    /** The accounts whose provider supports every given content type and the feature. */
    public static List<AccountInfo> getList(Context context, ContentType[] types, Feature feature) {
        List<AccountInfo> result = new ArrayList<>();
        synchronized (sAccounts) {
            for (AccountInfo account : sAccounts) {
                ProviderInfo provider = ProviderInfo.get(context, account.mProviderCode);
                if (provider == null || !provider.isSupportedFeature(feature)) {
                    continue;
                }
                boolean all = true;
                for (ContentType type : types) {
                    all &= provider.isSupportedContentType(type);
                }
                if (all) {
                    result.add(account);
                }
            }
        }
        return result;
    }
}
