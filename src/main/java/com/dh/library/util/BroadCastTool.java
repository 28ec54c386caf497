/*
 * Registers local broadcast receivers that forward each received action to a callback, and sends
 * local or global broadcasts with optional extras. Receivers are managed either one per instance
 * or one per context through a static map. A flag guards register and unRegister, so repeating
 * either call does nothing until the other one has run.
 */
package com.dh.library.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 注册广播简单的封装
 */

public class BroadCastTool extends BroadcastReceiver {
    public BroadCastTool() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents are dropped when no callback has been set.
        if (call != null) call.Broad(action, context, intent);
    }

    public static abstract class CallBack {
        public abstract void Broad(String action, Context context, Intent intent);
    }

    CallBack call;
    Context context;
    private boolean isRegistered = false;

    /**
     * Only the first registration counts; later calls with other actions or another callback are
     * ignored until unRegister. The context is kept so that unRegister can reach the same manager.
     */
    public void register(Context context, CallBack callback, String... actions) {
        if (!isRegistered) {
            this.context = context;
            this.call = callback;
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
            instance.registerReceiver(this, filter);
            isRegistered = true;
        }
    }

    public void unRegister() {
        if (isRegistered) {
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
            instance.unregisterReceiver(this);
            isRegistered = false;
        }
    }

    // **************** Static Method ****************


    public static HashMap<Context, BroadCastTool> dic = new HashMap<>();

    /**
     * Keeps one receiver per context key, so a second listen for the same context keeps the first
     * callback and actions. The map holds the context until unListen removes it.
     */
    public static void listen(Context context, CallBack call, String... actions) {
        if (!dic.containsKey(context)) {
            BroadCastTool broadCastTool = new BroadCastTool();
            broadCastTool.register(context, call, actions);
            dic.put(context, broadCastTool);
        }
    }

    public static void unListen(Context context) {
        if (dic.containsKey(context)) {
            BroadCastTool broadCastTool = dic.get(context);
            if (broadCastTool != null) broadCastTool.unRegister();
            dic.remove(context);
        }
    }

    /**
     * This overload and the one without extras both send through LocalBroadcastManager, so
     * receivers set up with register or listen can get them.
     */
    public static void sendBroadCast(Context context, String action,String name, String data) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(name,data);
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
        instance.sendBroadcast(intent);
    }

    public static void sendBroadCast(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
        instance.sendBroadcast(intent);
    }

    /**
     * Sent with Context.sendBroadcast rather than the local manager, so receivers registered
     * through register or listen do not see it. Each map entry becomes one string extra.
     */
    public static void sendBroadCast(Context context, String action, HashMap<String, String> entry) {
        Intent intent = new Intent();
        intent.setAction(action);
        for (String key : entry.keySet()) {

            intent.putExtra(key, entry.get(key));
        }
        context.sendBroadcast(intent);
    }

    /**
     * Also a global broadcast. The raw cast accepts any list, but its elements are stored as a
     * Parcelable list extra.
     */
    public static <T> void sendBroadCast(Context context, String action, String name, ArrayList<T> data){

        Intent intent = new Intent();
        intent.setAction(action);
        intent.putParcelableArrayListExtra(name, (ArrayList) data);
        context.sendBroadcast(intent);

    }

}
