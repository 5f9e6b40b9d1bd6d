/*
 * Holds per-thread request context: each thread lazily gets its own ThreadContext on its first
 * getContext call, carrying a unique id and a mutable attribute map. The id combines the host name
 * with a process-wide counter. remove drops the calling thread's context, so the next getContext
 * on that thread creates a new context with a new id.
 */
package info.fennelin.commons.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

/**
 * 存放与线程紧密相关的内容,可以描述为请求上下文
 */
public class ThreadContext {
    private Map<String, Object> attributes;

    /**
     * 上下文id
     */
    private final String id;

    private static final String ID_PREFIX;

    private static final AtomicInteger COUNTER = new AtomicInteger();

    private static final ThreadLocal<ThreadContext> CONTEXT_THREAD_LOCAL = new ThreadLocal<ThreadContext>() {
        protected ThreadContext initialValue() {
            return new ThreadContext();
        }
    };

    static {
        String hostName = OSUtil.getHostName();
        ID_PREFIX = StringUtils.isBlank(hostName) ? "unknown" : hostName;
    }

    private ThreadContext() {
        // Ids look like "unknown#1" and "unknown#2"; the atomic counter keeps them distinct across
        // threads.
        this.id = ThreadContext.ID_PREFIX + "#" + COUNTER.incrementAndGet();
        this.attributes = new HashMap<>();
    }

    public static ThreadContext getContext() {
        return CONTEXT_THREAD_LOCAL.get();
    }

    public <T> T getAttribute(String key, Class<T> clazz) {
        return getAttribute(key, clazz, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T getAttribute(String key, Class<T> clazz, T defaultValue) {
        Object o = this.attributes.get(key);
        if (o == null) {
            return defaultValue;
        }
        // The cast is unchecked and clazz is not used, so a stored value of another type fails
        // with a ClassCastException at the caller.
        return (T) o;
    }

    public void setAttribute(String key, Object value) {
        this.attributes.put(key, value);
    }

    public void remove() {
        CONTEXT_THREAD_LOCAL.remove();
    }

    public String getId() {
        return this.id;
    }
}
