package com.lge.cloudhub.client;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lge.cloudhub.client.iface.ICloudHubClient;
import com.lge.cloudhub.iface.CloudHubError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the maker's cloud hub client factory and the cloud behind it. A share request is
 * answered on the main looper with the outcome the host set (SUCCESS unless set otherwise); on
 * success each file gets a share link under the account.
 */
public class CloudHubClientFactory {

    private static final String LINK_BASE = "https://cloudhub.invalid/share/";
    private static final AtomicLong sLastRequestId = new AtomicLong();
    private static volatile CloudHubError sShareAnswer = CloudHubError.SUCCESS;

    public static ICloudHubClient getClient(Context context, long accountId) {
        return new Client(accountId);
    }

    /** Host side: the outcome of the following share requests. */
    public static void setShareAnswer(CloudHubError answer) {
        sShareAnswer = answer;
    }

    private static class Client implements ICloudHubClient {
        private final long mAccountId;
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private volatile OnFileListener mListener;

        Client(long accountId) {
            mAccountId = accountId;
        }

        @Override
        public void setOnFileListener(OnFileListener listener) {
            mListener = listener;
        }

        @Override
        public long shareFile(List<Uri> uris, final int reqCode) {
            final long requestId = sLastRequestId.incrementAndGet();
            final CloudHubError answer = sShareAnswer;
            final List<Uri> links = new ArrayList<>();
            if (answer == CloudHubError.SUCCESS) {
                for (Uri uri : uris) {
                    links.add(Uri.parse(LINK_BASE + mAccountId + "/"
                            + Uri.encode(uri.getLastPathSegment())));
                }
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OnFileListener listener = mListener;
                    if (listener != null) {
                        listener.onFileShared(requestId, answer, links, reqCode);
                    }
                }
            });
            return requestId;
        }
    }
}
