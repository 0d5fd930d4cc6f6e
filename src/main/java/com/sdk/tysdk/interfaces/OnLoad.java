package com.sdk.tysdk.interfaces;

import java.util.List;

/**
 * 图片上传完成, paths 为上传后的地址
 */
public interface OnLoad {
    void onLoaded(List<String> paths, boolean status);
}
