/*
 * The file is written in DataOutputStream order: the version int, the entry count, then for each
 * entry a length-prefixed UTF-8 key, one type tag byte and the value. The store's own monitor
 * guards mMap and the stat fields. Each Editor also locks itself while staging, and commit takes
 * the store lock before the editor lock. Readers see only what commit has applied, and isCurrent
 * lets a caller notice that the file changed underneath.
 */
package com.ta.utdid2.b.a;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A SharedPreferences-like store kept in one file. Values are String, Integer, Long, Float or
 * Boolean. The file is read when the handle is made (a missing or unreadable file gives an empty
 * store); edits go through the Editor and reach the file on commit, written to a temporary file
 * first and then renamed over it.
 */
public class FileStore {
    private static final String TAG = "FileStore";
    /**
     * Written first in the file; a file starting with any other number is treated as unreadable
     * and the store starts empty.
     */
    private static final int VERSION = 1;
    /**
     * Type tag bytes are written before each value, and load rejects any tag outside these five.
     */
    private static final byte TYPE_STRING = 1;
    private static final byte TYPE_INT = 2;
    private static final byte TYPE_LONG = 3;
    private static final byte TYPE_FLOAT = 4;
    private static final byte TYPE_BOOLEAN = 5;

    private final File mFile;
    /**
     * In-memory values, changed only by load and commit, both under the store lock.
     */
    private final Map<String, Object> mMap = new HashMap<>();
    /** lastModified and length of the file when it was last read or written by this handle */
    private long mStatTime;
    private long mStatSize;

    /**
     * Package-private. It reads the whole file at once, so creating a handle costs a full file
     * read.
     */
    FileStore(File file) {
        this.mFile = file;
        load();
    }

    public synchronized long getLong(String key, long defValue) {
        Object v = mMap.get(key);
        // There is no conversion between types, so a key holding Integer 5 gives defValue here,
        // not 5L.
        return v instanceof Long ? (Long) v : defValue;
    }

    public synchronized String getString(String key, String defValue) {
        Object v = mMap.get(key);
        return v instanceof String ? (String) v : defValue;
    }

    public synchronized Map<String, ?> getAll() {
        // Returns a copy, so callers cannot change the store through it and later commits do not
        // show in it.
        return new HashMap<>(mMap);
    }

    /**
     * Starts an edit.
     */
    public Editor edit() {
        return new Editor();
    }

    /**
     * True while the file is as this handle last read or wrote it, i.e. the values in memory are
     * current. False once someone else changed or removed it.
     */
    public synchronized boolean isCurrent() {
        // For a file that does not exist both File calls return 0, which matches the values load
        // records, so a still-missing file counts as current.
        return mFile.lastModified() == mStatTime && mFile.length() == mStatSize;
    }

    private synchronized void load() {
        // Cleared first so a reload never mixes old and new values.
        mMap.clear();
        if (mFile.exists()) {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(mFile)))) {
                if (in.readInt() != VERSION) {
                    throw new IOException("unknown store version");
                }
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    String key = readString(in);
                    byte type = in.readByte();
                    switch (type) {
                        case TYPE_STRING:
                            mMap.put(key, readString(in));
                            break;
                        case TYPE_INT:
                            mMap.put(key, in.readInt());
                            break;
                        case TYPE_LONG:
                            mMap.put(key, in.readLong());
                            break;
                        case TYPE_FLOAT:
                            mMap.put(key, in.readFloat());
                            break;
                        case TYPE_BOOLEAN:
                            mMap.put(key, in.readBoolean());
                            break;
                        default:
                            throw new IOException("unknown value type " + type);
                    }
                }
            } catch (IOException e) {
                // Any read error, including a truncated file that ends early, discards the entries
                // read so far; there is no partial load.
                Log.w(TAG, "cannot read " + mFile + ", starting empty: " + e.getMessage());
                mMap.clear();
            }
        }
        // Recorded even after a failed read, so isCurrent stays true for the bad file until it
        // changes.
        mStatTime = mFile.lastModified();
        mStatSize = mFile.length();
    }

    private synchronized boolean write() {
        File dir = mFile.getParentFile();
        if (dir != null && !dir.exists()) {
            // Creates missing parent directories. If that fails, opening the temporary file throws
            // and write returns false.
            dir.mkdirs();
        }
        File tmp = new File(mFile.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            out.writeInt(VERSION);
            out.writeInt(mMap.size());
            // Entries come out in HashMap order, which may differ between writes; load does not
            // depend on the order.
            for (Map.Entry<String, Object> entry : mMap.entrySet()) {
                writeString(out, entry.getKey());
                Object v = entry.getValue();
                if (v instanceof String) {
                    out.writeByte(TYPE_STRING);
                    writeString(out, (String) v);
                } else if (v instanceof Integer) {
                    out.writeByte(TYPE_INT);
                    out.writeInt((Integer) v);
                } else if (v instanceof Long) {
                    out.writeByte(TYPE_LONG);
                    out.writeLong((Long) v);
                } else if (v instanceof Float) {
                    out.writeByte(TYPE_FLOAT);
                    out.writeFloat((Float) v);
                } else {
                    out.writeByte(TYPE_BOOLEAN);
                    out.writeBoolean((Boolean) v);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + tmp + ": " + e.getMessage());
            // The partial temporary file is deleted and the stat fields keep their old values.
            tmp.delete();
            return false;
        }
        // If the rename fails, the temporary file is removed and the store file is not replaced.
        if (!tmp.renameTo(mFile)) {
            Log.w(TAG, "cannot rename " + tmp + " to " + mFile);
            tmp.delete();
            return false;
        }
        // Updated after the rename so that this handle's own write does not make isCurrent false.
        mStatTime = mFile.lastModified();
        mStatSize = mFile.length();
        return true;
    }

    private static String readString(DataInputStream in) throws IOException {
        // The length prefix counts UTF-8 bytes, not characters.
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // For example, "é" is written as length 2 followed by its two bytes.
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /**
     * Editor: puts, removals and clear are staged and applied
     * together by commit, clear first.
     */
    public class Editor {
        /**
         * Staged values per key. Staging the same key again replaces the earlier value, so the
         * last put or remove wins.
         */
        private final Map<String, Object> mModified = new HashMap<>();
        private boolean mClear;

        public Editor putString(String key, String value) {
            return stage(key, value);
        }

        public Editor putInt(String key, int value) {
            return stage(key, value);
        }

        public Editor putLong(String key, long value) {
            return stage(key, value);
        }

        public Editor putFloat(String key, float value) {
            return stage(key, value);
        }

        public Editor putBoolean(String key, boolean value) {
            return stage(key, value);
        }

        /**
         * Removes the key.
         */
        public Editor remove(String key) {
            // Staged like a put, so a later put of the same key in this editor cancels the
            // removal, and the reverse holds too.
            return stage(key, this);
        }

        /**
         * Removes every key.
         */
        public synchronized Editor clear() {
            mClear = true;
            return this;
        }

        /**
         * Applies the staged edits to the store and writes the file. False when the file cannot be
         * written; the values in memory are changed either way.
         */
        public boolean commit() {
            synchronized (FileStore.this) {
                synchronized (this) {
                    // Clear is applied before the staged entries, so clear().putString("a", "x")
                    // leaves only a.
                    if (mClear) {
                        mMap.clear();
                        mClear = false;
                    }
                    for (Map.Entry<String, Object> entry : mModified.entrySet()) {
                        // the editor itself marks a removal, as a null value would for a put of null
                        if (entry.getValue() == this || entry.getValue() == null) {
                            mMap.remove(entry.getKey());
                        } else {
                            mMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // Staged values and the clear flag are reset, so the same editor can be used
                    // for another commit.
                    mModified.clear();
                }
                // Written while the store lock is still held, so concurrent commits reach the file
                // one at a time and in the order their changes were applied.
                return write();
            }
        }

        private synchronized Editor stage(String key, Object value) {
            mModified.put(key, value);
            return this;
        }
    }
}
