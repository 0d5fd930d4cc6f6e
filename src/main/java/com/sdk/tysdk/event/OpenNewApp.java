package com.sdk.tysdk.event;

/**
 * 打开其他APP (opennewapp): 已安装则带 data 打开, 否则打开下载地址
 */
public class OpenNewApp {
    public final String packageName;
    public final String downloadUrl;
    public final String data;

    public OpenNewApp(String packageName, String downloadUrl, String data) {
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.data = data;
    }
}
