package com.sdk.tysdk.event;

/**
 * 退出游戏 (gamefinished)
 */
public class ExitEvent {
}
