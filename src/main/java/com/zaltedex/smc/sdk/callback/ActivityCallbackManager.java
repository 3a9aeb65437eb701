/*
 * Keeps callbacks in a process-wide synchronized map under ids from an atomic counter. A caller
 * can pass the plain long id across a boundary and later take the callback back with
 * removeCallback, which also drops it from the map.
 */
package com.zaltedex.smc.sdk.callback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 功能描述：回调对象的管理，按唯一ID保存和取回回调<br>
 */
public class ActivityCallbackManager {

    private static AtomicLong callbackId = new AtomicLong(0L);// 全局唯一key
    private static Map<Long, IDispatcherCallback> callbackMap = Collections.synchronizedMap(new HashMap<Long, IDispatcherCallback>());

    /**
     * 添加一个回调，同时返回唯一识别的id
     *
     * @param callback 不能为null
     * @return ID 回调的唯一标识，如果0表示没有插入回调对象
     */
    public static long addCallback(IDispatcherCallback callback) {
        if (callback == null) return 0L;
        // The counter starts at 0 and is incremented before use, so the first id is 1 and 0 stays
        // free to mean that nothing was stored.
        long id = callbackId.incrementAndGet();// id原子递增
        callbackMap.put(id, callback);
        return id;

    }

    /**
     * 移除一个回调
     *
     * @param callbackId 回调的ID
     * @return 移除的回调对象
     */
    public static IDispatcherCallback removeCallback(long callbackId) {
        // Returns null for an unknown id or one that was already removed, so each callback can be
        // taken back only once.
        return callbackMap.remove(callbackId);
    }

    /**
     * 判断回调是否存在
     *
     * @param callbackId 回调的ID
     * @return 存在返回true，否则false
     */
    public static boolean isCallbackExist(long callbackId) {
        return callbackMap.containsKey(callbackId);
    }

}
