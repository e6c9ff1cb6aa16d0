/*
 * Pairs an ETag with the request URL it belongs to.
 */
package com.taldedor.player.data_access.structure;

public class RequestCache {
    public RequestCache(String eTag, String requestUrl){
        this.eTag = eTag;
        this.requestUrl = requestUrl;
    }

    /**
     * Left at 0 by the constructor.
     */
    public long id;
    public String eTag;
    public String requestUrl;
}
