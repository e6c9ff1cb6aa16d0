/*
 * Stores the fetched terms HTML in TermsDialog's shared cache and loads it into the owner's
 * WebView. If html_content is missing, the error is logged and the cache's earlier value is
 * loaded; a failed request only shows a toast.
 */
package com.taldedor.player.activity.dialog;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class TermsLoadCallback implements ResponseCallback
{
    final TermsDialog owner;

    TermsLoadCallback(TermsDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void onError(int code, String msg)
    {
        PlayerApp.showShortToast(msg);
    }

    @Override
    public void onSuccess(JSONObject response)
    {
        try
        {
            TermsDialog.termsHtml = response.getString("html_content");
        }
        catch (JSONException e)
        {
            TextFormatter.logError(e);
        }
        owner.webView.loadDataWithBaseURL("", TermsDialog.termsHtml, "text/html", "UTF-8", "");
    }
}
