/*
 * Holds the single url field of an image upload reply.
 */
package com.sdk.tysdk.bean;

/**
 * 图片上传返回
 */
public class IMG {
    public String url;
}
