package com.lge.videoplayer.gadgets.drm.lgdrm;

interface IAppHelperService {
    boolean test();
    boolean IsDRM(String path);
    int CheckDrmInfo(String path);
    int ExpiredCheckDrmInfo(String path);
    void CreateBrowserForDRM(String strUrl, String strMimeType);
    boolean CreateDownloaderForDRM(String strUrl, String strMimeType);
    boolean CreateConsumeInfo();
    void DeleteConsumeInfo();
    boolean CheckUsingConsume();
    void CreateDecryptionInfo(String path);
    void DeleteDecryptionInfo();
    void EnableMetering();
    boolean checkActionSupported(int action, String path);
}
