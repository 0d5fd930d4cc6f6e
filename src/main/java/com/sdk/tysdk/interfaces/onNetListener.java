package com.sdk.tysdk.interfaces;

import com.sdk.tysdk.bean.OnetBean;
import com.sdk.tysdk.bean.OnetError;

/**
 * HttpUtils 的请求结果: 先 afterParse, 然后只回调其余方法中的一个
 */
public interface onNetListener {
    /** code 200, data 不为空: 对象或数组为JSON文本, 字符串为原文 */
    void getSuccess(String data);

    /** 返回解析成功后 */
    void afterParse(OnetBean bean);

    /** code 200, data 为空 */
    void getNull();

    /** 其他错误码, 网络错误 */
    void getError(OnetError error);

    /** 1001 登录过期 */
    void needLoginOverdue(OnetError error);

    /** 1002 接口过期 */
    void interfaceOverdue(OnetError error);

    /** 1003 需要绑定手机 */
    void needBindPhone(OnetError error);

    /** 返回不是JSON */
    void parseError();
}
