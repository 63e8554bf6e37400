package com.lge.cloudhub.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the maker's cloud provider registry: the cloud services known to the framework,
 * each with its code, name, content types and features. It holds the providers the host adds.
 */
public class ProviderInfo {

    private static final List<ProviderInfo> sProviders = new ArrayList<>();

    private final int mCode;
    private final String mDisplayName;
    private final List<ContentType> mContentTypes;
    private final List<Feature> mFeatures;

    public ProviderInfo(int code, String displayName, ContentType[] contentTypes, Feature[] features) {
        mCode = code;
        mDisplayName = displayName;
        mContentTypes = Arrays.asList(contentTypes.clone());
        mFeatures = Arrays.asList(features.clone());
    }

    /** Host side: a cloud provider becomes known. */
    public static void add(ProviderInfo provider) {
        synchronized (sProviders) {
            sProviders.add(provider);
        }
    }

    public static List<ProviderInfo> getList(Context context) {
        synchronized (sProviders) {
            return new ArrayList<>(sProviders);
        }
    }

    public static ProviderInfo get(Context context, int code) {
        synchronized (sProviders) {
            for (ProviderInfo provider : sProviders) {
                if (provider.mCode == code) {
                    return provider;
                }
            }
        }
        return null;
    }

    public boolean isSupportedContentType(ContentType type) {
        return mContentTypes.contains(type);
    }

    public boolean isSupportedFeature(Feature feature) {
        return mFeatures.contains(feature);
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
