/*
 * Installs itself as the process-wide uncaught-exception handler in init, keeping the previous
 * handler. When a crash arrives, it shows a toast from a new looper thread and waits five seconds
 * so the toast can appear. It then gathers app version data and every field declared on Build into
 * an insertion-ordered map, and asks LocalLogUtil to save its running log. It writes that map and
 * the stack traces to a crash file under external files, closes all activities and exits. The map
 * is created in init, so init must run before any crash is handled.
 */
package com.dorrivan.integrate.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static MyCrashHandler mInstance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Map<String, String> infos;
    private Context mContext;

    private MyCrashHandler() {
        // 私有化构造方法
    }

    public static MyCrashHandler getInstance() {
        synchronized (MyCrashHandler.class) {
            if (mInstance == null) {
                mInstance = new MyCrashHandler();
            }
            return mInstance;
        }
    }

    /**
     * Exceptions are swallowed, so a failure partway through leaves whatever entries were already
     * added; the version entries come first, followed by the Build fields in declaration order.
     */
    private void collectDeviceInfo(Context context) {
        try {
// 获得包管理器
            PackageManager pm = context.getPackageManager();
// 获得应用程序的信息,这里存放着我们定义在清单文件中的一些信息
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
// 版本名称
                String versionNameStr = String.valueOf(pi.versionName);
                String versionCodeStr = String.valueOf(pi.versionCode);
                infos.put("rhSdkVersion", ConstantUtil.DBY_SDK_VERSION);
                infos.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
                infos.put("versionName", versionNameStr);
                infos.put("versionCode", versionCodeStr);
            }
// 反射机制获取更多信息，参见Build类的文档
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                // Build's fields are static, so they are read with a null receiver; a null value
                // is stored as the text "null".
                infos.put(field.getName(), field.get(null) == null ? "null" : Objects.requireNonNull(field.get(null)).toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * A new thread is used because the crashing thread cannot be relied on to have a looper.
     * Looper.loop blocks that thread, keeping the toast alive until the process exits.
     */
    private void toast(final String message) {
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
    }

    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }
        toast("程序出现异常,即将退出~");
        try {
            // The pause gives the toast time to display before the process is killed.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
        }
        collectDeviceInfo(mContext);
        saveCrashInfoToFile(ex);
        return true;
    }

    private void saveCrashInfoToFile(final Throwable ex) {
        // This also writes the running log, but only if recording was switched on; otherwise
        // save2Local returns at once.
        LocalLogUtil.getInstance().save2Local();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            sb.append(entry.getKey() + " = " + entry.getValue()).append(System.lineSeparator());
        }
        sb.append(System.lineSeparator());
        sb.append(getErrorInfo(ex));
        try {
            // The crash file name differs from the running-log name, using a space instead of an
            // underscore between the date and time, plus a "_crash" suffix.
            String fileName = String.format("%s_crash.log", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    .format(new Date()));
            File file = new File(mContext.getExternalFilesDir("").getAbsolutePath()
                    + File.separator + fileName);
            if (!file.exists()) {
                boolean createFile = file.createNewFile();
                System.out.println(createFile);
            }

            try (FileOutputStream fos = new FileOutputStream(file)) {
                // The text is written with the platform default charset, and any write failure is
                // ignored without a toast.
                fos.write(sb.toString().getBytes());
            }
            toast("异常信息：" + file.getAbsolutePath());
        } catch (Exception e) {
        }

    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        mContext = context;
        infos = new LinkedHashMap<>();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();//获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so the saved handler is reached
        // only in that case; every real crash ends in the exit branch.
        if (!handleException(ex) && mDefaultHandler != null) {
            //如果自定义的没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            LifecycleCallbacks.getInstance().closeAllActivity();
            // Status 0 is passed even after a crash, once every activity tracked by
            // LifecycleCallbacks has been closed.
            System.exit(0);
        }
    }

    private String getErrorInfo(Throwable throwable) {

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // Each cause's trace is also printed on its own, after the full trace above.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        Log.e("RH_SDK", "App Crash Info ： ");
        Log.e("RH_SDK", result);
        return result;
    }

}
