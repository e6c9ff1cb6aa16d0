/*
 * Callback interface handing a single Android Uri to its implementer.
 */
package com.taldedor.player;

import android.net.Uri;

public interface UriCallback {
    void onUri(Uri uri);
}
