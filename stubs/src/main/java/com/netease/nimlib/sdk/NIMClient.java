package com.netease.nimlib.sdk;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NetEase IM (NIM) SDK entry (com.netease.nimlib.sdk.NIMClient). The IM server is
 * replaced by services working in this process (MsgService, MsgServiceObserve, TeamService,
 * UserService); getService answers one shared instance of each.
 */
public class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static synchronized <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            try {
                Constructor<T> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                service = c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no such service: " + type, e);
            }
            SERVICES.put(type, service);
        }
        return type.cast(service);
    }
}
