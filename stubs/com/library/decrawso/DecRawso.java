// Stand-in for the closed DecRawso library, which unpacks packed native libraries at start.
// This build ships no packed native libraries, so there is nothing to unpack.
package com.library.decrawso;

import android.content.Context;
import android.os.Handler;

public class DecRawso {

    public static DecRawso NewInstance(Context context, Handler handler, boolean showProgress) {
        return new DecRawso();
    }
}
