package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.StringUtils;

import java.io.File;
import java.util.Map;

/**
 * Preferences kept both in SharedPreferences and in a file store on external storage.
 */
public class MirroredPreferences {

    public String b = "";
    public String c = "";
    public boolean f = false;
    /**
     * True when external storage was mounted or read-only at construction.
     */
    public boolean g_3 = false;
    /**
     * True only when external storage was mounted writable at construction.
     */
    public boolean h = false;
    public SharedPreferences a = null;
    public FileStore a_6 = null;
    public SharedPreferences.Editor a_7 = null;
    public FileStore.Editor a_8 = null;
    public Context mContext = null;
    public FileStoreDirectory a_9 = null;
    public boolean i = false;

    /**
     * externalName is a directory under the external storage root and spName the store name. useT2
     * makes the sync below compare "t2" instead of "t".
     */
    public MirroredPreferences(Context context, String externalName, String spName, boolean checkFlag, boolean useT2) {
        this.f = checkFlag;
        this.i = useT2;
        this.b = spName;
        this.c = externalName;
        this.mContext = context;

        long sharedTime = 0;
        if (context != null) {
            this.a = context.getSharedPreferences(spName, 0);
            sharedTime = this.a.getLong("t", 0);
        }

        String storageState = null;
        try {
            storageState = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(storageState)) {
            h = false;
            g_3 = false;
        } else {
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                // We can read and write the media
                h = true;
                g_3 = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
                // We can only read the media
                h = false;
                g_3 = true;
            } else {
                // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
                h = false;
                g_3 = false;
            }
        }

        long fileTime = 0;
        // The file store is opened only when storage is readable or writable, a context exists and
        // StringUtils.isEmpty(externalName) is false.
        if ((g_3 || h) && context != null && !StringUtils.isEmpty(externalName)) {
            this.a_9 = a(externalName);
            if (a_9 != null) {
                try {
                    this.a_6 = a_9.open(spName, 0);
                    fileTime = this.a_6.getLong("t", 0);
                    if (!useT2) {
                        // The store with the larger "t" overwrites the other. On a tie,
                        // preferences are copied into the file.
                        if (sharedTime > fileTime) {
                            // copy SharedPreference ==> FileStore
                            a(this.a, this.a_6);
                            // Each copy is followed by reopening the target, so later reads use a
                            // new handle.
                            this.a_6 = a_9.open(spName, 0);
                        } else if (sharedTime < fileTime) {
                            // copy FileStore ==> SharedPreference
                            a(this.a_6, this.a);
                            this.a = context.getSharedPreferences(spName, 0);
                        } else if (sharedTime == fileTime) {
                            a(this.a, this.a_6);
                            this.a_6 = a_9.open(spName, 0);
                        }
                    } else {
                        sharedTime = this.a.getLong("t2", 0);
                        fileTime = this.a_6.getLong("t2", 0);
                        // The earlier non-zero "t2" wins, and zero counts as missing. For example,
                        // preferences 100 and file 200 copies preferences into the file.
                        if (sharedTime < fileTime && sharedTime > 0) {
                            // copy SharedPreference ==> FileStore
                            a(this.a, this.a_6);
                            this.a_6 = a_9.open(spName, 0);
                        } else if (sharedTime > fileTime && fileTime > 0) {
                            // copy FileStore ==> SharedPreference
                            a(this.a_6, this.a);
                            this.a = context.getSharedPreferences(spName, 0);
                        } else if (sharedTime == 0 && fileTime > 0) {
                            // copy FileStore ==> SharedPreference
                            a(this.a_6, this.a);
                            this.a = context.getSharedPreferences(spName, 0);
                        } else if (fileTime == 0 && sharedTime > 0) {
                            // copy SharedPreference ==> FileStore
                            a(this.a, this.a_6);
                            this.a_6 = a_9.open(spName, 0);
                        } else if (sharedTime == fileTime) {
                            a(this.a, this.a_6);
                            this.a_6 = a_9.open(spName, 0);
                        }
                    }

                } catch (Exception e) {
                }
            }
        }

        // both stores already carry the same non-zero timestamp
        if (sharedTime == fileTime && (sharedTime != 0 || fileTime != 0)) {
            return;
        } else {
            long curTime = System.currentTimeMillis();
            // The compared values are "t" or "t2", depending on useT2. Without useT2, "t2" is
            // restamped whenever they differ or are both zero. With useT2, it is stamped only when
            // neither store had one.
            if (!useT2 || (useT2 && sharedTime == 0 && fileTime == 0)) {
                if (this.a != null) {
                    SharedPreferences.Editor editor = this.a.edit();
                    editor.putLong("t2", curTime);
                    editor.commit();
                }
                try {
                    if (this.a_6 != null) {
                        FileStore.Editor editor = this.a_6.edit();
                        editor.putLong("t2", curTime);
                        editor.commit();
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Also replaces a_9, not only returns it.
     */
    private FileStoreDirectory a(String dirName) {
        File extSDDir = a_6(dirName);
        if (extSDDir != null) {
            this.a_9 = new FileStoreDirectory(extSDDir.getAbsolutePath());
            return this.a_9;
        }

        return null;
    }

    /**
     * Editors are created lazily. The file editor needs storage that was writable at construction.
     */
    private void b() {
        if (this.a_7 == null) {
            if (this.a != null) {
                this.a_7 = this.a.edit();
            }
        }

        if (h && this.a_8 == null) {
            if (this.a_6 != null) {
                this.a_8 = this.a_6.edit();
            }
        }

        c();
    }

    /**
     * Returns false when there is no file store. When a_6.isCurrent() is false, commit() runs before
     * returning.
     */
    private boolean c() {
        boolean result = false;
        if (this.a_6 != null) {
            result = this.a_6.isCurrent();
            if (!result) {
                // reload
                commit();
            }
        }
        return result;
    }

    /**
     * Stamps "t" unless useT2 is set. Returns false if the preferences commit fails or the file
     * commit fails or throws.
     */
    public boolean commit() {
        boolean fileResult = true;

        long curTime = System.currentTimeMillis();
        if (this.a_7 != null) {
            if (!i && this.a != null) {
                this.a_7.putLong("t", curTime);
            }
            boolean result = this.a_7.commit();
            if (!result) {
                fileResult = false;
            }
        }
        // after commit, must reload
        if (this.a != null && this.mContext != null) {
            this.a = this.mContext.getSharedPreferences(b, 0);
        }

        String storageState = null;
        try {
            storageState = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(storageState)) {
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                // We can read and write the media
                if (this.a_6 == null) {
                    // if file not create, reload file to memory
                    FileStoreDirectory storage = a(this.c);
                    if (storage != null) {
                        this.a_6 = storage.open(b, 0);
                        if (!i) {
                            a(this.a, this.a_6);
                        } else {
                            a(this.a_6, this.a);
                        }
                        this.a_8 = this.a_6.edit();
                    }
                } else {
                    try {
                        if (this.a_8 != null) {
                            boolean result = this.a_8.commit();
                            if (!result) {
                                fileResult = false;
                            }
                        }
                    } catch (Exception e) {
                        fileResult = false;
                    }
                }
            }

            if (Environment.MEDIA_MOUNTED.equals(storageState)
                    || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState) && this.a_6 != null)) {
                // reload the file store
                try {
                    if (this.a_9 != null) {
                        this.a_6 = this.a_9.open(b, 0);
                    }
                } catch (Exception e) {
                }
            }
        }

        return fileResult;
    }

    /**
     * Preferences are read first. The file store is consulted only when StringUtils.isEmpty is true for that
     * value, and "" is returned when neither store applies.
     */
    public String getString(String key) {
        c();
        if (this.a != null) {
            String result = this.a.getString(key, "");
            if (!StringUtils.isEmpty(result)) {
                return result;
            }
        }
        if (this.a_6 != null) {
            return this.a_6.getString(key, "");
        }
        return "";
    }

    public void putString(String key, String value) {
        // "t" is reserved for commit timestamps, so callers cannot write or remove it.
        if (StringUtils.isEmpty(key) || key.equals("t")) {
            return;
        }
        b();
        // Edits are only staged; nothing is written until commit().
        if (this.a_7 != null) {
            this.a_7.putString(key, value);
        }
        if (this.a_8 != null) {
            this.a_8.putString(key, value);
        }
    }

    public void remove(String key) {
        if (StringUtils.isEmpty(key) || key.equals("t")) {
            return;
        }
        b();
        if (this.a_7 != null) {
            this.a_7.remove(key);
        }
        if (this.a_8 != null) {
            this.a_8.remove(key);
        }
    }

    /**
     * The directory is returned whether or not mkdirs succeeded.
     */
    private File a_6(String storageDirName) {
        File extState = Environment.getExternalStorageDirectory();
        if (extState != null) {
            File extSDDir = new File(String.format("%s%s%s", extState.getAbsolutePath(), File.separator, storageDirName));
            if (!extSDDir.exists()) {
                extSDDir.mkdirs();
            }
            return extSDDir;
        } else {
            return null;
        }
    }

    /**
     * Only String, Integer, Long, Float and Boolean values are copied; other types are dropped.
     */
    private void a(SharedPreferences source, FileStore target) {
        if (source == null || target == null) {
            return;
        }
        FileStore.Editor editor = target.edit();
        if (editor == null) {
            return;
        }
        editor.clear();

        Map<String, ?> entries = source.getAll();
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            Object v = entry.getValue();
            String key = entry.getKey();

            if (v instanceof String) {
                editor.putString(key, (String) v);
            } else if (v instanceof Integer) {
                editor.putInt(key, ((Integer) v).intValue());
            } else if (v instanceof Long) {
                editor.putLong(key, ((Long) v).longValue());
            } else if (v instanceof Float) {
                editor.putFloat(key, ((Float) v).floatValue());
            } else if (v instanceof Boolean) {
                editor.putBoolean(key, ((Boolean) v).booleanValue());
            }
        }

        try {
            editor.commit();
        } catch (Exception e) {
        }
    }

    private void a(FileStore source, SharedPreferences target) {
        if (source == null || target == null) {
            return;
        }
        SharedPreferences.Editor editor = target.edit();
        if (editor == null) {
            return;
        }
        // The target is cleared first, so keys absent from the source are lost. Only the five
        // scalar types are copied.
        editor.clear();

        Map entries = source.getAll();
        for (Object item : entries.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            Object v = entry.getValue();
            String key = (String) entry.getKey();

            if (v instanceof String) {
                editor.putString(key, (String) v);
            } else if (v instanceof Integer) {
                editor.putInt(key, ((Integer) v).intValue());
            } else if (v instanceof Long) {
                editor.putLong(key, ((Long) v).longValue());
            } else if (v instanceof Float) {
                editor.putFloat(key, ((Float) v).floatValue());
            } else if (v instanceof Boolean) {
                editor.putBoolean(key, ((Boolean) v).booleanValue());
            }
        }

        editor.commit();
    }

}
