/*
 * Keeps one key-value store in two places, the app's SharedPreferences and a FileStore file in a
 * directory on external storage, and keeps them in step. The constructor reads a timestamp key
 * ("t", or "t2" with useT2) from both, copies the winner wholesale over the other, and stamps "t2"
 * when the stores disagree. putString and remove stage changes in both editors. commit() writes
 * them, stamps "t", creates the file store if storage has become mounted, and reopens both.
 * getString prefers the preferences and falls back to the file. The storage state is read again on
 * every commit, but whether file edits are staged is fixed at construction.
 */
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

    public String mName = "";
    public String mExternalDirName = "";
    public boolean mCheckFlag = false;
    /**
     * True when external storage was mounted or read-only at construction.
     */
    public boolean mExternalReadable = false;
    /**
     * True only when external storage was mounted writable at construction.
     */
    public boolean mExternalWritable = false;
    /**
     * Null when the constructor got no context. The read and commit paths check for that.
     */
    public SharedPreferences mPreferences = null;
    /**
     * Null when storage was unusable, externalName was empty or opening failed. commit() can still
     * create it later once storage is mounted.
     */
    public FileStore mFileStore = null;
    /**
     * Created once by prepareEditors and reused for every later edit and commit.
     */
    public SharedPreferences.Editor mPreferencesEditor = null;
    public FileStore.Editor mFileStoreEditor = null;
    public Context mContext = null;
    /**
     * Set by openFileStoreDirectory. commit() reopens the store through it after writing.
     */
    public FileStoreDirectory mFileStoreDirectory = null;
    public boolean mUseT2 = false;

    /**
     * externalName is a directory under the external storage root and spName the store name. useT2
     * makes the sync below compare "t2" instead of "t".
     */
    public MirroredPreferences(Context context, String externalName, String spName, boolean checkFlag, boolean useT2) {
        this.mCheckFlag = checkFlag;
        this.mUseT2 = useT2;
        this.mName = spName;
        this.mExternalDirName = externalName;
        this.mContext = context;

        // Stays 0 without a context, and the missing context also keeps the file store closed
        // below.
        long sharedTime = 0;
        if (context != null) {
            this.mPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            // This is the time stamped by commit(), or 0 when the preferences were never committed
            // through this class.
            sharedTime = this.mPreferences.getLong("t", 0);
        }

        String storageState = null;
        try {
            // A failure leaves storageState null, which the next check treats as storage that can
            // neither be read nor written.
            storageState = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(storageState)) {
            mExternalWritable = false;
            mExternalReadable = false;
        } else {
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                // We can read and write the media
                mExternalWritable = true;
                mExternalReadable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
                // We can only read the media
                mExternalWritable = false;
                mExternalReadable = true;
            } else {
                // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
                mExternalWritable = false;
                mExternalReadable = false;
            }
        }

        long fileTime = 0;
        // The file store is opened only when storage is readable or writable, a context exists and
        // StringUtils.isEmpty(externalName) is false.
        if ((mExternalReadable || mExternalWritable) && context != null && !StringUtils.isEmpty(externalName)) {
            // openFileStoreDirectory also stores the directory in the field. It returns null when
            // there is no external storage root.
            this.mFileStoreDirectory = openFileStoreDirectory(externalName);
            if (mFileStoreDirectory != null) {
                // An exception from opening, reading or copying is swallowed. The times read so
                // far are still used by the stamping step after this block.
                try {
                    this.mFileStore = mFileStoreDirectory.open(spName, Context.MODE_PRIVATE);
                    fileTime = this.mFileStore.getLong("t", 0);
                    // Example: preferences t=500 and file t=300 copy the preferences over the
                    // file, while preferences t=0 and file t=300 copy the file into the
                    // preferences.
                    if (!useT2) {
                        // The store with the larger "t" overwrites the other. On a tie,
                        // preferences are copied into the file.
                        if (sharedTime > fileTime) {
                            // copy SharedPreference ==> FileStore
                            copy(this.mPreferences, this.mFileStore);
                            // Each copy is followed by reopening the target, so later reads use a
                            // new handle.
                            this.mFileStore = mFileStoreDirectory.open(spName, Context.MODE_PRIVATE);
                        } else if (sharedTime < fileTime) {
                            // copy FileStore ==> SharedPreference
                            copy(this.mFileStore, this.mPreferences);
                            this.mPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        } else if (sharedTime == fileTime) {
                            copy(this.mPreferences, this.mFileStore);
                            this.mFileStore = mFileStoreDirectory.open(spName, Context.MODE_PRIVATE);
                        }
                    } else {
                        // Both "t2" values replace the "t" values read above, so the check after
                        // this block compares "t2". mPreferences is present here because the
                        // enclosing condition required a context.
                        sharedTime = this.mPreferences.getLong("t2", 0);
                        fileTime = this.mFileStore.getLong("t2", 0);
                        // The earlier non-zero "t2" wins, and zero counts as missing. For example,
                        // preferences 100 and file 200 copies preferences into the file.
                        if (sharedTime < fileTime && sharedTime > 0) {
                            // copy SharedPreference ==> FileStore
                            copy(this.mPreferences, this.mFileStore);
                            this.mFileStore = mFileStoreDirectory.open(spName, Context.MODE_PRIVATE);
                        } else if (sharedTime > fileTime && fileTime > 0) {
                            // copy FileStore ==> SharedPreference
                            copy(this.mFileStore, this.mPreferences);
                            this.mPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        } else if (sharedTime == 0 && fileTime > 0) {
                            // copy FileStore ==> SharedPreference
                            copy(this.mFileStore, this.mPreferences);
                            this.mPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
                        } else if (fileTime == 0 && sharedTime > 0) {
                            // copy SharedPreference ==> FileStore
                            copy(this.mPreferences, this.mFileStore);
                            this.mFileStore = mFileStoreDirectory.open(spName, Context.MODE_PRIVATE);
                        } else if (sharedTime == fileTime) {
                            copy(this.mPreferences, this.mFileStore);
                            this.mFileStore = mFileStoreDirectory.open(spName, Context.MODE_PRIVATE);
                        }
                    }

                } catch (Exception e) {
                }
            }
        }

        // both stores already carry the same non-zero timestamp
        if (sharedTime == fileTime && (sharedTime != 0 || fileTime != 0)) {
            // Without a file store fileTime stays 0, so any non-zero preferences time skips this
            // return and leads to a new "t2".
            return;
        } else {
            // Example without useT2: "t" 500 against 300 still differs here even after the copy
            // made the contents equal, so both stores get a fresh "t2". Equal non-zero times, such
            // as 500 and 500, return early instead.
            long curTime = System.currentTimeMillis();
            // The compared values are "t" or "t2", depending on useT2. Without useT2, "t2" is
            // restamped whenever they differ or are both zero. With useT2, it is stamped only when
            // neither store had one.
            if (!useT2 || (useT2 && sharedTime == 0 && fileTime == 0)) {
                if (this.mPreferences != null) {
                    SharedPreferences.Editor editor = this.mPreferences.edit();
                    editor.putLong("t2", curTime);
                    // Uses a fresh editor and commits at once, separate from anything staged in
                    // mPreferencesEditor.
                    editor.commit();
                }
                // A failure on the file side is swallowed, and the "t2" already committed to the
                // preferences stays.
                try {
                    if (this.mFileStore != null) {
                        FileStore.Editor editor = this.mFileStore.edit();
                        editor.putLong("t2", curTime);
                        editor.commit();
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Also replaces mFileStoreDirectory, not only returns it.
     */
    private FileStoreDirectory openFileStoreDirectory(String dirName) {
        File extSDDir = getExternalDir(dirName);
        if (extSDDir != null) {
            // The directory is kept in the field so that commit() can reopen the store through it,
            // even when the directory was first opened there.
            this.mFileStoreDirectory = new FileStoreDirectory(extSDDir.getAbsolutePath());
            return this.mFileStoreDirectory;
        }

        // With no external storage root, mFileStoreDirectory keeps its earlier value.
        return null;
    }

    /**
     * Editors are created lazily. The file editor needs storage that was writable at construction.
     */
    private void prepareEditors() {
        // The preferences editor can exist only when a context gave preferences.
        if (this.mPreferencesEditor == null) {
            if (this.mPreferences != null) {
                this.mPreferencesEditor = this.mPreferences.edit();
            }
        }

        // Uses the writability seen at construction. Besides this method, only commit() creates
        // mFileStoreEditor, and it does so when it creates the store itself.
        if (mExternalWritable && this.mFileStoreEditor == null) {
            if (this.mFileStore != null) {
                this.mFileStoreEditor = this.mFileStore.edit();
            }
        }

        // Runs on every edit before the new value is staged. A stale file store therefore makes
        // this call commit() first, writing whatever was staged earlier.
        checkFileStore();
    }

    /**
     * Returns false when there is no file store. When mFileStore.isCurrent() is false, commit() runs before
     * returning.
     */
    private boolean checkFileStore() {
        boolean result = false;
        if (this.mFileStore != null) {
            result = this.mFileStore.isCurrent();
            // commit() reopens mFileStore through mFileStoreDirectory when storage is mounted, or
            // when it is read-only and a store exists, and that replaces the stale handle.
            if (!result) {
                // reload
                commit();
            }
        }
        // The isCurrent() result from before the commit is returned, so a successful reload still
        // reports false.
        return result;
    }

    /**
     * Stamps "t" unless useT2 is set. Returns false if the preferences commit fails or the file
     * commit fails or throws.
     */
    public boolean commit() {
        // Only a failing commit turns this false, so a call with nothing to commit returns true.
        boolean fileResult = true;

        // One timestamp is used for the whole commit.
        long curTime = System.currentTimeMillis();
        if (this.mPreferencesEditor != null) {
            if (!mUseT2 && this.mPreferences != null) {
                // The "t" stamp goes out in the same commit as the staged edits, so it moves only
                // when a preferences editor exists.
                this.mPreferencesEditor.putLong("t", curTime);
            }
            // SharedPreferences.Editor.commit() writes synchronously and returns false when the
            // write fails.
            boolean result = this.mPreferencesEditor.commit();
            if (!result) {
                fileResult = false;
            }
        }
        // after commit, must reload
        if (this.mPreferences != null && this.mContext != null) {
            this.mPreferences = this.mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
        }

        String storageState = null;
        try {
            storageState = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty state skips all file work, but the preferences have already been committed
        // above.
        if (!StringUtils.isEmpty(storageState)) {
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                // We can read and write the media
                if (this.mFileStore == null) {
                    // if file not create, reload file to memory
                    FileStoreDirectory storage = openFileStoreDirectory(this.mExternalDirName);
                    if (storage != null) {
                        this.mFileStore = storage.open(mName, Context.MODE_PRIVATE);
                        // With mUseT2 the direction is reversed, and the file contents replace the
                        // preferences.
                        if (!mUseT2) {
                            copy(this.mPreferences, this.mFileStore);
                        } else {
                            copy(this.mFileStore, this.mPreferences);
                        }
                        // The new editor is not committed in this call. Edits staged into it are
                        // written by the next commit().
                        this.mFileStoreEditor = this.mFileStore.edit();
                    }
                } else {
                    try {
                        if (this.mFileStoreEditor != null) {
                            // A false result or an exception both turn the overall result false,
                            // but the preferences stay committed.
                            boolean result = this.mFileStoreEditor.commit();
                            if (!result) {
                                fileResult = false;
                            }
                        }
                    } catch (Exception e) {
                        fileResult = false;
                    }
                }
            }

            // On read-only storage only an existing store is reopened. On mounted storage the
            // store is reopened whenever mFileStoreDirectory is set.
            if (Environment.MEDIA_MOUNTED.equals(storageState)
                    || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState) && this.mFileStore != null)) {
                // reload the file store
                try {
                    if (this.mFileStoreDirectory != null) {
                        this.mFileStore = this.mFileStoreDirectory.open(mName, Context.MODE_PRIVATE);
                    }
                } catch (Exception e) {
                }
            }
        }

        // Reports write failures only. Storage that is unmounted or missing still gives true.
        return fileResult;
    }

    /**
     * Preferences are read first. The file store is consulted only when StringUtils.isEmpty is true for that
     * value, and "" is returned when neither store applies.
     */
    public String getString(String key) {
        // A stale file store triggers commit() before the read.
        checkFileStore();
        if (this.mPreferences != null) {
            // An empty stored value counts as missing, just like an absent key, and falls through
            // to the file.
            String result = this.mPreferences.getString(key, "");
            if (!StringUtils.isEmpty(result)) {
                return result;
            }
        }
        if (this.mFileStore != null) {
            // The file store is asked with the same "" default.
            return this.mFileStore.getString(key, "");
        }
        return "";
    }

    public void putString(String key, String value) {
        // "t" is reserved for commit timestamps, so callers cannot write or remove it.
        if (StringUtils.isEmpty(key) || key.equals("t")) {
            return;
        }
        // Creates the editors on first use, and a stale file store makes it commit earlier edits
        // first.
        prepareEditors();
        // Edits are only staged; nothing is written until commit().
        if (this.mPreferencesEditor != null) {
            this.mPreferencesEditor.putString(key, value);
        }
        // This editor is null when storage was not writable at construction, so the value then
        // goes to the preferences only.
        if (this.mFileStoreEditor != null) {
            this.mFileStoreEditor.putString(key, value);
        }
    }

    public void remove(String key) {
        if (StringUtils.isEmpty(key) || key.equals("t")) {
            return;
        }
        prepareEditors();
        if (this.mPreferencesEditor != null) {
            this.mPreferencesEditor.remove(key);
        }
        if (this.mFileStoreEditor != null) {
            this.mFileStoreEditor.remove(key);
        }
    }

    /**
     * The directory is returned whether or not mkdirs succeeded.
     */
    private File getExternalDir(String storageDirName) {
        File extState = Environment.getExternalStorageDirectory();
        if (extState != null) {
            // Example: root /sdcard and name data give /sdcard/data.
            File extSDDir = new File(String.format("%s%s%s", extState.getAbsolutePath(), File.separator, storageDirName));
            if (!extSDDir.exists()) {
                // mkdirs also creates missing parents. Its result is not checked.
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
    private void copy(SharedPreferences source, FileStore target) {
        // A null source or target does nothing, and the target keeps its contents.
        if (source == null || target == null) {
            return;
        }
        FileStore.Editor editor = target.edit();
        if (editor == null) {
            return;
        }
        // Clearing first turns the target into an exact copy of the source's supported entries.
        // Keys that exist only in the target are dropped.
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
            // A failing file commit is swallowed, so callers cannot tell that the copy failed.
            editor.commit();
        } catch (Exception e) {
        }
    }

    private void copy(FileStore source, SharedPreferences target) {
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

        // The commit result is not passed on to the caller.
        editor.commit();
    }

}
