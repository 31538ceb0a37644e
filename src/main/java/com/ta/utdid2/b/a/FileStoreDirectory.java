/*
 * Resolves each store name to a file inside one fixed directory and hands out a new FileStore over
 * that file on every open.
 */
package com.ta.utdid2.b.a;

import java.io.File;

/**
 * Opens the file stores (FileStore) kept in one directory, one file per store name.
 */
public class FileStoreDirectory {
    private final File mDir;

    public FileStoreDirectory(String dirAbsolutePath) {
        // The path is only wrapped here. Nothing is created or checked, so a missing directory
        // shows up only when a store is used.
        this.mDir = new File(dirAbsolutePath);
    }

    /**
     * Every call returns a new handle that reads the file as it is now, so reopening reloads. mode is
     * taken as in Context.getSharedPreferences and not used: the files stay in the given directory as
     * they are.
     */
    public FileStore open(String name, int mode) {
        return new FileStore(new File(mDir, name));
    }
}
