// Stand-in for Xiaomi MiPush: the result of a command such as a registration (result code 0 is success).
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private final long resultCode;
    private final List<String> commandArguments;

    public MiPushCommandMessage(long resultCode, List<String> commandArguments) {
        this.resultCode = resultCode;
        this.commandArguments = commandArguments;
    }

    public long getResultCode() { return resultCode; }

    public List<String> getCommandArguments() { return commandArguments; }
}
