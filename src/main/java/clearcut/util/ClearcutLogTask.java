/*
 * Packages one deferred log call as a Runnable. The constructor captures a logger, an id and an
 * event, and run forwards the id and event to whatever DynamiteClearcutLogger.zza returns for that
 * logger.
 */
package clearcut.util;

import com.google.android.gms.vision.clearcut.DynamiteClearcutLogger;

import com.google.android.gms.internal.vision.x;

public final class ClearcutLogTask implements Runnable {

  /**
   * Clearcut日志记录器。
   */
  public final DynamiteClearcutLogger logger;

  /**
   * 日志ID。
   */
  public final int logId;

  /**
   * Clearcut日志事件。
   */
  public final x logEvent;

  public ClearcutLogTask(DynamiteClearcutLogger logger, int logId, x logEvent) {
    this.logger = logger;
    this.logId = logId;
    this.logEvent = logEvent;
  }

  @Override
  public final void run() {
    // Runs with exactly the three references captured at construction, however late the task
    // executes.
    DynamiteClearcutLogger.zza(this.logger)
      .zza(this.logId, this.logEvent);
  }
}
