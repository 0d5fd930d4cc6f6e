/*
 * Builds the game's H5 page URL from three ids plus the k value in TYR_KA, URL-encoding each one
 * as UTF-8.
 */
package com.fentato.sdk.net;

import com.fentato.sdk.TYRL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TYRNetHandler {

    private static final String H5_GAME_JUMP = "http://m.h5portal.example/index/h5game_jump.html";

    /**
     * 游戏的 H5 页面地址
     */
    public static String getHtmlURL(String gameId, String agentId, String agentAppId) {
        // The parameter order is fixed; TYR_KA.K must be set before this call, or k is sent empty.
        String url = H5_GAME_JUMP
                + "?game_id=" + encode(gameId)
                + "&agent_id=" + encode(agentId)
                + "&agent_app_id=" + encode(agentAppId)
                + "&k=" + encode(TYR_KA.K);
        TYRL.e("getHtmlURL", url);
        return url;
    }

    /**
     * A null value becomes an empty one, so a null agentId gives "agent_id="; "a b" encodes to
     * "a+b".
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
