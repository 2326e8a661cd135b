package com.talrera.compose.im;

import android.content.Context;

import com.google.protobuf.MessageLite;

/** The IM client as the app registers it: the server's address, the handler and user classes (by name), and the protobuf prototype (null: the XML line). */
public interface IIMService {
    void registerIM(Context context, String host, int port, String msgHandlerClassName, String userClassName, MessageLite messageLite);
}
