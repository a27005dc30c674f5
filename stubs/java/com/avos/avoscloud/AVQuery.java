// Stand-in for LeanCloud's com.avos.avoscloud.AVQuery (not served by any registry): a query over the objects
// saved in this process (see AVObject), filtered by equal fields, ordered, paged and counted for real. The
// results reach the callbacks on the main thread, as LeanCloud's do.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Map<String, Object> equal = new HashMap<>();
    private String descendingKey;
    /**
     * A negative limit returns every match here, while LeanCloud returns at most 100 results when
     * no limit is set.
     */
    private int limit = -1;
    private int skip;

    public enum CachePolicy {
        NETWORK_ELSE_CACHE
    }

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        equal.put(key, value);
        return this;
    }

    /** The store is in memory: there is no network to fall back from. */
    public AVQuery<T> setCachePolicy(CachePolicy policy) {
        return this;
    }

    /**
     * The age is ignored here; LeanCloud uses it to bound how old a cached result may be.
     */
    public AVQuery<T> setMaxCacheAge(long maxAge) {
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        descendingKey = key;
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> skip(int skip) {
        this.skip = skip;
        return this;
    }

    public void findInBackground(final FindCallback<T> callback) {
        // The query runs on the calling thread here and only the callback is posted; LeanCloud
        // queries in the background.
        List<T> found = matches();
        if (descendingKey != null) {
            Collections.sort(found, (a, b) -> compare(b.get(descendingKey), a.get(descendingKey)));
        }
        int from = Math.min(Math.max(skip, 0), found.size());
        int to = limit < 0 ? found.size() : Math.min(from + limit, found.size());
        final List<T> page = new ArrayList<>(found.subList(from, to));
        new Handler(Looper.getMainLooper()).post(() -> callback.done(page, null));
    }

    public void countInBackground(final CountCallback callback) {
        final int count = matches().size();
        new Handler(Looper.getMainLooper()).post(() -> callback.done(count, null));
    }

    @SuppressWarnings("unchecked")
    private List<T> matches() {
        List<T> found = new ArrayList<>();
        synchronized (AVObject.store) {
            List<AVObject> table = AVObject.store.get(className);
            if (table == null) {
                return found;
            }
            for (AVObject o : table) {
                boolean match = true;
                for (Map.Entry<String, Object> e : equal.entrySet()) {
                    match &= e.getValue() == null ? o.get(e.getKey()) == null : e.getValue().equals(o.get(e.getKey()));
                }
                if (match) {
                    found.add((T) o);
                }
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
