// Stand-in for DecRawso (the library that unpacks an app's compressed native libraries at start;
// not served): this build carries no packed native libraries, so there is nothing to unpack.
package com.library.decrawso;

import android.content.Context;
import android.os.Handler;

public class DecRawso {
    private DecRawso() {
    }

    /** Would unpack the native libraries in the background and report through the handler. */
    public static void NewInstance(Context context, Handler handler, boolean showProgress) {
    }
}
