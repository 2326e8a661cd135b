package com.talrera.compose.bean;

/** A log line (or a crash report) posted on the EventBus. */
public class LogInfo {
    public String message;

    public LogInfo(String message) {
        this.message = message;
    }
}
