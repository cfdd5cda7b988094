/*
 * Process-wide long written under the class lock; it stays 0 until setCachedTimestamp stores a
 * value.
 */
package app.error;

/**
 * Keeps, for the whole process, the time stamp of the key reference file whose session keys
 * were last loaded.
 */
final class TimestampCache {

  private static long cachedTimestamp = 0L;

  private TimestampCache() {
  }

  static synchronized void setCachedTimestamp(long timestamp) {
    cachedTimestamp = timestamp;
  }
}
