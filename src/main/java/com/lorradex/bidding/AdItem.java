/*
 * Holds one ad candidate: its spec, format, loader, slot, rank, tracker and label, plus the
 * handler that must hear its outcome exactly once. resolve and reject race on the shared done
 * flag. Whichever call flips it first delivers the creative or the error, then drops the handler,
 * and later calls return false. Token, response, handler and load time are volatile, so a write
 * from one thread is visible to others without locking.
 */
package com.lorradex.bidding;

import com.lorradex.ad.AdFormat;
import com.lorradex.ad.AdLoader;
import com.lorradex.ad.Creative;
import com.lorradex.meta.Marker;
import com.lorradex.response.callback.AdHandler;
import com.lorradex.spec.AdSpec;
import com.lorradex.track.Tracker;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AdItem - single candidate carrying loader/handler/token.
 */
@Marker(data = {0, 1, 190, 32})
public final class AdItem {
    public final AdSpec adSpec;
    public final AdFormat format;
    public final AdLoader loader;
    public final String slotId;
    public final int rank;
    public final Tracker tracker;
    public final String label;
    // Flips to true once, on the first resolve or reject that finds a handler, and is never reset.
    public final AtomicBoolean done = new AtomicBoolean(false);
    public volatile String token;
    public volatile Response response;
    public volatile AdHandler handler;
    public volatile long loadTime;

    public AdItem(AdSpec adSpec, AdFormat format, AdLoader loader, AdHandler handler,
                  String slotId, int rank, Tracker tracker, String label) {
        this.adSpec = adSpec;
        this.format = format;
        this.loader = loader;
        this.handler = handler;
        this.slotId = slotId;
        this.rank = rank;
        this.tracker = tracker;
        // A null label is stored as an empty string, so getLabel never returns null.
        this.label = label == null ? "" : label;
    }

    public boolean resolve(Creative creative) {
        // The handler is read once so that a concurrent clear cannot make it null between the
        // check and the call; a null handler returns false before the flag is touched, which
        // leaves isDone false.
        AdHandler targetHandler = handler;
        if (targetHandler == null || !done.compareAndSet(false, true)) {
            return false;
        }
        try {
            targetHandler.resolve(creative, loader);
        } catch (Throwable ignored) {
        }
        handler = null;
        return true;
    }

    public boolean reject(int errorCode, String message) {
        AdHandler targetHandler = handler;
        if (targetHandler == null || !done.compareAndSet(false, true)) {
            return false;
        }
        // The loader hears the error code before the handler does, and it still hears it if the
        // handler later throws.
        if (loader != null) {
            loader.reject(errorCode);
        }
        try {
            targetHandler.reject(errorCode, message, loader);
        } catch (Throwable ignored) {
        }
        handler = null;
        return true;
    }

    public boolean isDone() {
        return done.get();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }

    public AdSpec getAdSpec() {
        return adSpec;
    }

    public AdFormat getFormat() {
        return format;
    }

    public AdLoader getLoader() {
        return loader;
    }

    public AdHandler getHandler() {
        return handler;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getRank() {
        return rank;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public String getLabel() {
        return label;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public long getLoadTimeValue() {
        return loadTime;
    }
}
