// Stand-in for the ByteDance RTC SDK: the room profile this app joins with.
package com.ss.bytertc.engine.type;

public enum ChannelProfile { CHANNEL_PROFILE_INTERACTIVE_PODCAST }
