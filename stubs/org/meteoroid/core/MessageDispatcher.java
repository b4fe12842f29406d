/*
 * Stand-in for the MIDP runtime's message dispatcher: a message sent here reaches, on the main
 * thread, each registered handler in turn until one returns true.
 */
package org.meteoroid.core;

import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageDispatcher {

    public interface MessageHandler {
        boolean handleMessage(Message msg);
    }

    private static final List<MessageHandler> handlers = new CopyOnWriteArrayList<MessageHandler>();

    public static void registerHandler(MessageHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void sendMessage(int what, Object obj) {
        final Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        l.getHandler().post(new Runnable() {
            public void run() {
                for (MessageHandler handler : handlers) {
                    if (handler.handleMessage(msg)) {
                        break;
                    }
                }
            }
        });
    }
}
