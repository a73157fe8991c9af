package app.api.cache

/**
 * A cached response body: when it was stored and its text.
 */
class CacheEntry(val time: Long, val body: String)
