/*
 * Copies the bundled sample book into the app's files folder as abn.ava, with abn written over
 * bytes 17 to 20. A later copy under the same abn replaces the earlier file.
 */
package com.taldedor.player.activity;

import com.taldedor.player.PlayerApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Test support: copies of the bundled sample book, each under its own book number (abn).
 */
class Books {
    static File copy(long abn) throws IOException {
        byte[] data;
        try (InputStream in = PlayerApp.getAppContext().getAssets().open("sample.ava")) {
            data = new byte[in.available()];
            in.read(data);
        }
        // The least significant byte goes first: abn 258 writes 02 01 00 00.
        for (int i = 0; i < 4; i++)
            data[17 + i] = (byte) (abn >> (8 * i));
        File file = new File(PlayerApp.getAppContext().getFilesDir(), abn + ".ava");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }
}
