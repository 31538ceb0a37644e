package com.ta.utdid2.b.a;

import java.io.File;

/**
 * Opens the file stores (b_2) kept in one directory, one file per store name.
 */
public class d_2 {
    private final File mDir;

    public d_2(String dirAbsolutePath) {
        this.mDir = new File(dirAbsolutePath);
    }

    /**
     * Every call returns a new handle that reads the file as it is now, so reopening reloads. mode is
     * taken as in Context.getSharedPreferences and not used: the files stay in the given directory as
     * they are.
     */
    public b_2 a(String name, int mode) {
        return new b_2(new File(mDir, name));
    }
}
