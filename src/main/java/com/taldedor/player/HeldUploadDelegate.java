/*
 * Keeps upload delegates strongly reachable until the upload finishes, by holding each one in a
 * static set from construction onward. Progress calls are forwarded while the delegate stays held.
 * Completion, error and cancellation are forwarded after the delegate leaves the set.
 */
package com.taldedor.player;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

/**
 * The delegate ServerApi hands to UploadService, which keeps it only in a WeakReference: this one
 * is held until its upload completes, fails or is cancelled, and passes each call on.
 */
class HeldUploadDelegate implements UploadStatusDelegate {
    /**
     * Concurrent, because upload callbacks and new uploads can arrive on different threads.
     * Equality is by identity, so every wrapper is held separately.
     */
    private static final Set<HeldUploadDelegate> uploads = ConcurrentHashMap.newKeySet();
    private final UploadStatusDelegate delegate;

    HeldUploadDelegate(UploadStatusDelegate delegate) {
        this.delegate = delegate;
        // Added at construction time, so a wrapper that is never handed to an upload, or never
        // gets a terminal callback, stays in the set for the life of the process.
        uploads.add(this);
    }

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
        delegate.onProgress(context, uploadInfo);
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
        // Removed before forwarding, so the wrapper is released even if the wrapped delegate
        // throws.
        uploads.remove(this);
        delegate.onError(context, uploadInfo, serverResponse, exception);
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        uploads.remove(this);
        delegate.onCompleted(context, uploadInfo, serverResponse);
    }

    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {
        uploads.remove(this);
        delegate.onCancelled(context, uploadInfo);
    }
}
