/*
 * An empty final class with no members or behaviour.
 */
package com.zalnelin.quzhua.reversi;

public final class ReversiPlaceholder {}
