package com.talrera.bean.live;

/** A pop-up window that was opened (only kept in a list). */
public class OpenResult {
}
