/*
 * Terms-and-conditions dialog with agree and disagree buttons around a WebView. The HTML is cached
 * in a static field shared by all instances: the first dialog fetches it through ServerApi with a
 * LoadingAnimator and a TermsLoadCallback, and later dialogs render the cache directly. The button
 * listeners are attached in onCreate, so the setters must be called before the dialog is first
 * created.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.taldedor.player.ServerApi;

import ir.mehr.app.R;

import java.util.ArrayList;

import org.json.JSONException;

public class TermsDialog extends BaseDialog
{

    WebView webView;
    View.OnClickListener agreeListener;
    View.OnClickListener disagreeListener;
    /**
     * Empty means not fetched yet; TermsLoadCallback fills it.
     */
    static String termsHtml = "";
    String termsId;

    public TermsDialog(Context context, String id)
    {
        super(context);
        this.termsId = id;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(1);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        setContentView(R.layout.dlg_terms_condition);
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        // 370 dp is set here, but onStart then resizes the window to 90% of the screen width.
        wlp.width = ApiUtils.appDpToPixels(370);
        wlp.height = -2;
        // Outside taps do not close the dialog, but setCancelable(true) still lets the back key
        // cancel it.
        setCanceledOnTouchOutside(false);
        getWindow().setAttributes(wlp);
        setCancelable(true);
        this.webView = ((WebView) findViewById(R.id.wbvTermsAndConditions));
        if (termsHtml.equals("")) {
            LoadingAnimator loadingAnimator = new LoadingAnimator(this);
            TermsLoadCallback loadCallback = new TermsLoadCallback(this);
            // The request parameters are built from termsId alone.
            ArrayList params = TextFormatter.toList(this.termsId);
            try {
                // keeps the JSONException handler below valid for the compiler
                if (false) {
                    throw (JSONException) null;
                }
                // The result arrives in TermsLoadCallback, which stores the HTML and loads it into
                // webView.
                ServerApi.get(
                        loadingAnimator,
                        params,
                        null,
                        loadCallback);
            } catch (JSONException e) {
                TextFormatter.logError(e);
            }
        }else {
            this.webView.loadDataWithBaseURL("", termsHtml, "text/html", "UTF-8", "");
        }
        ((TextView) findViewById(R.id.btnAgree)).setOnClickListener(this.agreeListener);
        ((TextView) findViewById(R.id.btnDisagree)).setOnClickListener(this.disagreeListener);
    }

    public void setAgreeListener(View.OnClickListener listener)
    {
        this.agreeListener = listener;
    }

    public void setDisagreeListener(View.OnClickListener listener)
    {
        this.disagreeListener = listener;
    }

    public void onStart()
    {
        super.onStart();
        getWindow().setLayout((int)(0.9D * ApiUtils.getScreenWidth()), -2);
    }
}
