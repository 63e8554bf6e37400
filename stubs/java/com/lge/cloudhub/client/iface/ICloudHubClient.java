package com.lge.cloudhub.client.iface;

import android.net.Uri;

import com.lge.cloudhub.iface.CloudHubError;

import java.util.List;

/**
 * Stand-in for the maker's cloud hub client interface: file requests on one account, answered
 * through the OnFileListener.
 */
public interface ICloudHubClient {

    interface OnFileListener {
        void onFileShared(long requestId, CloudHubError error, List<Uri> dstUris, int reqCode);

        void onFileCopied(long requestId, CloudHubError error, List<Uri> dstUris, int reqCode);

        void onFileMoved(long requestId, CloudHubError error, List<Uri> srcUris, int reqCode);

        void onFileDeleted(long requestId, CloudHubError error, List<Uri> srcUris, int reqCode);

        void onFileRenamed(long requestId, CloudHubError error, Uri srcUri, int reqCode);
    }

    void setOnFileListener(OnFileListener listener);

    /** Asks for a share link to each file; returns the request id. */
    long shareFile(List<Uri> uris, int reqCode);
}
