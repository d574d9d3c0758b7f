/*
 * Allows at most one attempt per fixed interval. The check and the update share one lock, so
 * concurrent callers cannot both pass.
 */
package clearcut.util;

public final class Throttle {
  public final Object lock = new Object();
  /**
   * Long.MIN_VALUE plus 30000 lies below any clock reading, so the first tryAcquire always
   * succeeds.
   */
  public long lastAttemptMs = Long.MIN_VALUE;

  /**
   * 最短间隔（毫秒），固定为30秒。
   */
  public final long minIntervalMs = Math.round(30000.0);

  // 参数未被使用
  public Throttle(double value) {}

  public final boolean tryAcquire() {
    synchronized (lock) {
      long curTimeMs = System.currentTimeMillis();

      if (this.lastAttemptMs + minIntervalMs > curTimeMs) {
        return false;
      }

      this.lastAttemptMs = curTimeMs;

      return true;
    }
  }
}
