package com.talrera.compose.im;

/** Marks a context that registers the IM client at start: the first connectivity broadcast (the sticky one) is not a reconnect. */
public interface IgnorFirstConnect {
}
