// Stand-in for okhttputils' CacheMode: whether a request reads its cached body before going to the network.
package com.lzy.okhttputils.cache;

public enum CacheMode {
    /** No cached body is read or stored. */
    NO_CACHE,
    /** The cached body (if any) is delivered first, then the network one, which replaces it in the cache. */
    FIRST_CACHE_THEN_REQUEST
}
