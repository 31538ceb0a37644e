// Stand-in for the ByteDance RangersAppLog SDK (com.bytedance.applog), which no registry serves.
// Here: the log sink that InitConfig.setLogger hands to AppLog.
package com.bytedance.applog;

public interface ILogger {

    void log(String msg, Throwable throwable);
}
