package com.cyvotia.app510148.handler;

import android.os.Message;

import com.cyvotia.app510148.activity.BaseActivity;

/**
 * Handles messages for a BaseActivity, which is passed in so the handler can change it.
 */
public interface ActivityMessageHandler {
    /**
     * Handle the given message.
     *
     * @param activity In case the handler needs to manipulate activity
     * @param message the message to handle
     */
    void handle(BaseActivity activity, Message message);
}
