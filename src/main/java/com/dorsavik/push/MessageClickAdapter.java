package com.dorsavik.push;

/** What the app does when a push message is tapped; MixPushManager keeps the app's one (getAdapter). */
public interface MessageClickAdapter {
}
