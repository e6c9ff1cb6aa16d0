/*
 * Models a product stored on the device: its file path, encrypted key, reading position and
 * activation state, plus the steps that open it. Opening runs openContent, then fetchAndOpen, then
 * ShopApi activation. The decrypted response sets a stored key, a pay-per-play key or a timed skim
 * key, and startReader then picks a reader activity from the file or the format id. getKeyBytes
 * chooses among those three keys, with the skim and pay-per-play keys taking precedence. The
 * context field is set by showDetail and fetchAndOpen and is later cast to Activity by the login,
 * purchase and connection dialogs. Position and activation changes are saved through
 * ProductRepository.
 */
package com.taldedor.player.data_access.structure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.player.control.PermissionRequester;
import app.book.format.BookContent;
import app.book.format.LocalFileSource;

import common.util.text.format.TextFormatter;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.AudioPlayerActivity;
import com.taldedor.player.activity.LocalContentDetailActivity;
import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.activity.MediaPlayerActivity;
import com.taldedor.player.activity.ReadActivity;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.activity.dialog.FileDeleteDialog;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.repository.AnnotateRepository;
import com.taldedor.player.data_access.repository.BookmarkRepository;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.notify.AppNotifications;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.Crypto;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;

import ir.mehr.app.R;

import app.util.ApiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalProduct extends Product {
    public static final String ADD_ACTION = "ADD";
    public static final String DELETE_ACTION = "DELETE";
    public static final String TAG = "LOCAL_PRODUCT";
    /**
     * Sent as the "md5" field of the payload built by toLastReadJson.
     */
    public String hashCode;
    /**
     * Kept so a second connection failure does not stack another dialog while one is still
     * showing.
     */
    AlertDialog2 connectionDialog;
    /**
     * Assigned by showDetail and fetchAndOpen; the response callbacks and the dialog flows read it
     * later, and several of them cast it to Activity.
     */
    Context context;
    private ActivationType activationType;
    /**
     * Cached file source used by startReader to detect the view type; it is rebuilt when its
     * fileSize no longer equals getLocalId().
     */
    private BookContent taldedor;
    private int contentId;
    private String createDate;
    private String downloadLink = null;
    private String artworkLink = null;
    private String key;
    /**
     * Local id used for activation by local id (download) and for repository deletes, whenever no
     * product id is known yet.
     */
    private long abn;
    private String lastReadDate;
    private int lastReadPage;
    private int lastReadSentence;
    private String mimeType;
    /**
     * May be relative; getPath resolves it against the media directory.
     */
    private String path;
    private double lastAudioTimePos;
    private String userId;
    private Runnable payPerPlayListener;
    private Thread payPerPlayThread;
    // Skim variables
    private String skimKey = null;
    /**
     * Remaining skim minutes, counted down once per minute by the thread started in startSkim.
     */
    private int skimMinutes;
    private int skimPageCount;
    private Thread skimThread;
    private Runnable skimListener;
    /**
     * Set from the "play" branch of an activation response; getKeyBytes uses it ahead of the
     * stored key.
     */
    private String payPerPlayKey = null;

    /**
     * Writes the new position and a timestamp in milliseconds into the object, then persists it.
     * If the repository update fails, the previous four values are restored, so the in-memory
     * object keeps matching the stored row. A null product or a product without a path is ignored.
     */
    public static void saveReadPosition(LocalProduct product, int pageIndex, int sentence, double currentPosition) {
        if (product != null && product.getPath() != null) {
            int prevPageIndex = product.getLastReadPage();
            int prevSentence = product.getLastReadSentence();
            double prevTimePos = product.getLastAudioTimePos();
            String prevReadDate = product.getLastReadDate();

            product.lastReadPage = pageIndex;
            product.lastReadSentence = sentence;
            product.lastAudioTimePos = currentPosition;
            product.lastReadDate = String.valueOf(Calendar.getInstance().getTimeInMillis());
            if (!new ProductRepository().update(product)) {
                product.lastReadPage = prevPageIndex;
                product.lastReadSentence = prevSentence;
                product.lastAudioTimePos = prevTimePos;
                product.lastReadDate = prevReadDate;
            }
        }
    }

    /**
     * Returns false when getKeyBytes yields no bytes or a length other than the 16-byte reference
     * array; otherwise it compares byte by byte and stops at the first difference.
     */
    public boolean isKeyMatch() {
        byte[] oldKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        byte[] newKey = getKeyBytes();
        if (newKey == null || newKey.length != oldKey.length)
            return false;

        for (int i = 0; i < oldKey.length; i++)
            if (newKey[i] != oldKey[i])
                return false;

        return true;
    }

    /**
     * A product without a path counts as readable, so delete2 takes the open branch for
     * download-link products.
     */
    public boolean isFileReadable() {
        if (getPath() == null)
            return true;

        File file = new File(getPath());
        return file.exists() && file.canRead();
    }

    public boolean hasSkimKey() {
        return (skimKey != null);
    }

    /**
     * Returns null only when the stored key, the skim key and the pay-per-play key are all absent
     * or shorter than 32 characters. Otherwise any non-null skim key wins, then any non-null
     * pay-per-play key, and only then is the stored key decrypted with the device key. The chosen
     * hex string is converted to bytes.
     */
    public byte[] getKeyBytes() {
        if ((key == null || "".equals(key) || key.length() < 32) && (skimKey == null || skimKey.length() < 32) && (payPerPlayKey == null || payPerPlayKey.length() < 32))
            return null;

        String data = (skimKey != null) ? skimKey : ((payPerPlayKey != null) ? payPerPlayKey : Crypto.decryptWithDeviceKey(key));

        return AppUtils.hexToBytes(data);
    }

    /**
     * Refreshes only the fields copied below from the repository row with the same product id.
     * Skim and pay-per-play keys, download and artwork links, mime type and local id keep their
     * current values. Nothing changes when no row is found.
     */
    public void reload() {
        LocalProduct refObj = new ProductRepository().findById(getProductId(), true);
        if (refObj != null) {
            super.setProductId(refObj.getProductId());
            super.setFormatId(refObj.getFormatId());
            this.contentId = refObj.contentId;
            this.userId = refObj.userId;
            super.name = refObj.name;
            this.key = refObj.key;
            this.path = refObj.path;
            this.lastReadPage = refObj.lastReadPage;
            this.lastReadSentence = refObj.lastReadSentence;
            this.lastAudioTimePos = refObj.lastAudioTimePos;
            this.lastReadDate = refObj.lastReadDate;
            this.createDate = refObj.createDate;
            this.activationType = refObj.activationType;
        }
    }

    /**
     * Builds a sync payload tagged LAST_READ_PAGE with the ADD action, nesting page, sentence and
     * audio time under "content".
     */
    public JSONObject toLastReadJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("product_id", getProductId());
        jsonObject.put("md5", hashCode);
        JSONObject content = new JSONObject();
        content.put("page_index", getLastReadPage());
        content.put("page_sentence", getLastReadSentence());
        content.put("audio_time", getLastAudioTimePos());
        jsonObject.put("content", content);
        jsonObject.put("type", "LAST_READ_PAGE");
        jsonObject.put("action", ADD_ACTION);
        return jsonObject;
    }

    /**
     * Hands this product to the detail activity through static setters before launching it, so the
     * activity must read them after this call. The activity is started for result with request
     * code 1 and is kept out of the back stack.
     */
    public void showDetail(Activity activity, int selectedTab, boolean dialog) {
        context = activity;
        LocalContentDetailActivity.setProduct(this);
        LocalContentDetailActivity.setSelectedTab(selectedTab);
        Intent intent = new Intent(activity, LocalContentDetailActivity.class);
        intent.putExtra("isDialog", dialog);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivityForResult(intent, 1);
    }

    public void start(Context context) {
        startReader(context, null);
    }

    /**
     * If the file is readable, an empty stored key triggers an online activation that loads the
     * book afterwards, and any other key opens the reader directly. An unreadable file first
     * checks write permission, then shows a dialog with the delete option hidden and reports
     * confirm or cancel through the listener. getKey() must be non-null on the readable path.
     */
    public void delete2(Context context, ProgressIndicator progressIndicator, DeleteFileListener listener) {
        if (isFileReadable()) {
            if (getKey().equals(""))
                openContent(context, progressIndicator, true);
            else
                start(context);
        } else {
            if (PermissionRequester.filterMissing(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).size() > 0) {
                if (listener != null)
                    listener.onPermissionMissing();
            } else {
                FileDeleteDialog dlg = new FileDeleteDialog(context, this, new FileDeleteDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        if (listener != null)
                            listener.onDeleted();
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null)
                            listener.onDeleteFailed();
                    }
                });
                dlg.setShowDeleteOption(false);
                dlg.setMessage("\u0641\u0627\u06cc\u0644 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u06cc\u0633\u062a.\u062f\u0631\u0635\u0648\u0631\u062a \u062a\u0645\u0627\u06cc\u0644 \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0622\u0646\u0631\u0627 \u062d\u0630\u0641 \u06a9\u0646\u06cc\u062f.");
                dlg.show();
            }
        }
    }

    /**
     * Stores the context for the response callbacks, then asks ShopApi to activate this product.
     * It also passes a Runnable that calls download with the same key, progress indicator and
     * callback.
     */
    public void fetchAndOpen(Context context, final String keyStr, final ProgressIndicator progressIndicator, final ResponseCallback callback) {
        this.context = context;
        ShopApi.activateLocalProduct(this, progressIndicator, callback, () -> download(context, keyStr, progressIndicator, callback));
    }

    public void setActivationType(ActivationType type) {
        this.activationType = type;
    }

    /**
     * Replaces any running countdown. The thread calls the listener, sleeps one minute and
     * decrements the minutes until they reach zero or it is interrupted. Afterwards it clears the
     * skim key and fires the listener once more. Example: 3 minutes gives listener calls at 0, 1,
     * 2 and 3 minutes, the last one after the key is cleared, so getKeyBytes falls back to the
     * other keys.
     */
    public void startSkim(String skimKey, int skimMinutes, int skimPageCount) {
        this.skimKey = skimKey;
        this.skimMinutes = skimMinutes;
        this.skimPageCount = skimPageCount;

        if (skimThread != null)
            skimThread.interrupt();

        skimThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Thread.interrupted also clears the flag; an interrupt during sleep is caught
                // separately and ends the loop through the break.
                while (!Thread.interrupted() && LocalProduct.this.skimMinutes > 0) {
                    if (skimListener != null)
                        skimListener.run();

                    try {
                        Thread.sleep(60000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }

                    LocalProduct.this.skimMinutes--;
                }

                LocalProduct.this.skimMinutes = 0;
                LocalProduct.this.skimKey = null;
                LocalProduct.this.skimThread = null;
                if (skimListener != null)
                    skimListener.run();
            }
        });
        skimThread.start();
    }

    /**
     * Writes the bytes to a file named after the content id inside the content directory. Nothing
     * is written for null or empty data or when the content id is 0, because every id-0 product
     * would share one file name.
     */
    public void saveContentFile(byte[] contentFileData) {
        if (contentFileData == null || contentFileData.length == 0 || contentId == 0)
            return;

        String filePath;
        FileOutputStream out;
        try {
            filePath = PlayerApp.getImagePath(Content.getContentDirectory(true, true) + "/" + getContentId());
            out = new FileOutputStream(filePath);
            out.write(contentFileData);
            out.close();
        } catch (final IOException e) {
            e.getMessage();
            e.fillInStackTrace();
            PlayerApp.reservedNoArg();
        }
    }

    /**
     * The repository row is deleted first; if that fails, nothing else is touched and false is
     * returned. Only with fileDelete are the bookmarks, the annotations and the file on disk
     * removed as well; startReader passes false, so only the row goes.
     */
    public boolean remove(boolean fileDelete) {
        if (!new ProductRepository().deleteProduct(getProductId(), getLocalId()))
            return false;

        if (fileDelete) {
            new BookmarkRepository().deleteBookmarks(getProductId());
            new AnnotateRepository().deleteAnnotations(getProductId());
            File file = new File(getPath());
            file.delete();
        }
        return true;
    }

    public void setLocalId(long abn) {
        this.abn = abn;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setLastAudioTimePos(long lastAudioPosition) {
        this.lastAudioTimePos = lastAudioPosition;
    }

    /**
     * Activates by product id when one is known, otherwise by local id. The key name is passed so
     * the server response can be encrypted for it.
     */
    public void download(Context context, String keyName, ProgressIndicator progressIndicator, ResponseCallback callback) {
        if (getProductId() != 0) {
            ShopApi.activateProductOnline(context, getProductId(), keyName, progressIndicator, callback);
        } else {
            ShopApi.activateAbn(context, getLocalId(), keyName, progressIndicator, callback);
        }
    }

    public void setLastReadPage(int lastReadPage) {
        this.lastReadPage = lastReadPage;
    }

    public void setArtworkLink(String artworkLink) {
        this.artworkLink = artworkLink;
    }

    public void setLastReadSentence(int lastReadSentence) {
        this.lastReadSentence = lastReadSentence;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLastReadDate(String lastReadDate) {
        this.lastReadDate = lastReadDate;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getLocalId() {
        return abn;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ActivationType getActivationType() {
        return activationType;
    }

    public void setPayPerPlayKey(String key) {
        this.payPerPlayKey = key;
    }

    public String getArtworkLink() {
        return artworkLink;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getContentId() {
        return contentId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getKey() {
        return key;
    }

    public double getLastAudioTimePos() {
        return lastAudioTimePos;
    }

    public String getLastReadDate() {
        return lastReadDate;
    }

    public int getLastReadPage() {
        return lastReadPage;
    }

    public int getLastReadSentence() {
        return lastReadSentence;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Relative paths are resolved against the media directory, e.g. "books/a.ava" becomes the
     * media directory plus "/books/a.ava"; absolute paths and null are returned as stored.
     */
    public String getPath() {
        if (path != null && !path.startsWith("/"))
            return PlayerApp.getMediaDirectory().toString() + "/" + path;
        return path;
    }

    public int getSkimMinutes() {
        return skimMinutes;
    }

    public int getSkimPageCount() {
        return skimPageCount;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Uses the resolved path, or the download link when there is no path, and checks the lowercase
     * name for the "ava" ending.
     */
    public boolean isAvaFile() {
        String name = getPath();
        if (name == null && downloadLink != null)
            name = downloadLink;
        return (name != null && name.toLowerCase(Locale.US).endsWith("ava"));
    }

    /**
     * A random 32-character key goes with the request, and the response's "data" string is
     * decrypted with that same key. Four cases follow. A "play" object sets a pay-per-play key. A
     * "skim" object starts the skim countdown. A plain key without a product id is encrypted and
     * saved as a server activation. A full response also sets the product, format and content ids.
     */
    public void openContent(final Context context, final ProgressIndicator progressIndicator, final boolean canLoadBook) {
        final String keyStr = Crypto.randomString(32);
        fetchAndOpen(context, keyStr, progressIndicator, new ResponseCallback() {

            public void onSuccess(JSONObject responseJson) {
                try {
                    if (responseJson != null) {
                        ProductRepository repo = new ProductRepository();
                        // The result of this call is not used, but getString throws JSONException
                        // when "msg" is missing, so such responses skip all updates.
                        responseJson.getString("msg");
                        String jsonDataStr = responseJson.getString("data");
                        JSONObject jsonData = new JSONObject(Crypto.decrypt(keyStr, jsonDataStr));

                        if (jsonData.has("play")) {
                            JSONObject play = jsonData.getJSONObject("play");
                            setPayPerPlayKey(play.getString("key"));

                            // Ids are only saved, matched by local id, when the response names the
                            // product; the temporary key itself is never persisted.
                            if (jsonData.has("product_id")) {
                                setProductId(jsonData.getInt("product_id"));
                                setFormatId(jsonData.getInt("format_id"));
                                setContentId(jsonData.getInt("content_id"));
                                repo.updateByAbn(LocalProduct.this);
                            }
                        } else if (jsonData.has("skim")) {
                            JSONObject skim = jsonData.getJSONObject("skim");
                            startSkim(skim.getString("key"), skim.getInt("minutes"), skim.getInt("pages"));

                            if (jsonData.has("product_id")) {
                                setProductId(jsonData.getInt("product_id"));
                                setFormatId(jsonData.getInt("format_id"));
                                setContentId(jsonData.getInt("content_id"));
                                repo.updateByAbn(LocalProduct.this);
                            }
                        } else if (!jsonData.has("product_id")) {
                            String keyName = jsonData.getString("key");
                            setKey(Crypto.encryptHexString(keyName));
                            setActivationType(ActivationType.Server);
                            repo.update(LocalProduct.this);
                        } else {
                            setProductId(jsonData.getInt("product_id"));
                            setFormatId(jsonData.getInt("format_id"));
                            setContentId(jsonData.getInt("content_id"));
                            String keyName = jsonData.getString("key");
                            setKey(Crypto.encryptHexString(keyName));
                            setActivationType(ActivationType.Server);
                            repo.updateByAbn(LocalProduct.this);
                        }
                    }

                    // Uses the context stored by fetchAndOpen, not the parameter, so the reader
                    // opens on the same context the request was made from.
                    if (canLoadBook)
                        start(LocalProduct.this.context);
                } catch (JSONException | UnsupportedEncodingException | RuntimeException exception) {
                    exception.getMessage();
                    exception.fillInStackTrace();
                    PlayerApp.reservedNoArg();
                }
            }

            public void onError(int errCode, String errStr) {
                // 401 leads to login. 406 leads to the purchase flow for a logged-in user,
                // otherwise to login. Other codes show the server text when a network is present;
                // with no network and an Activity context, a connection dialog offers mobile data
                // or Wi-Fi settings.
                switch (errCode) {
                    case 401:
                        promptLogin();
                        break;
                    case 406:
                        if (!UserSession.isLoggedOut())
                            prepareActivation();
                        else
                            promptLogin();
                        break;
                    default:
                        if (AppUtils.isNetworkConnected()) {
                            PlayerApp.showShortToast(errStr);
                        } else if (LocalProduct.this.context instanceof Activity) {
                            String msg = PersianTextUtils.prepareResourceText(R.string.product_err_required_activation);
                            if (connectionDialog == null || !connectionDialog.isShowing()) {
                                connectionDialog = new AlertDialog2((Activity) LocalProduct.this.context, LocalProduct.this.context.getString(R.string.public_err_connection), msg);

                                connectionDialog.setButton(AlertDialog.BUTTON_POSITIVE, R.string.player_lbl_enabale_gprs, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog stays open when mobile data could be switched
                                        // on directly; only on failure does it open wireless
                                        // settings and close.
                                        if (AppUtils.setMobileDataEnabled(true) == false) {
                                            LocalProduct.this.context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                            connectionDialog.dismiss();
                                        }
                                    }
                                });

                                connectionDialog.setButton(AlertDialog.BUTTON_NEGATIVE, R.string.player_lbl_wifi, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LocalProduct.this.context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                        connectionDialog.dismiss();

                                    }
                                });
                                connectionDialog.show();
                            }
                        }

                        break;
                }
            }
        });
    }

    // Resolves the product id if needed, then offers to buy the product
    final void checkPurchase() {
        // With no product id the id is first synced from the server, and only its success leads to
        // the price request; an error just shows a toast.
        if (getProductId() == 0L) {
            new ProductRepository().syncContentId(PlayerApp.newWaitTask((Activity) context), this, new ResponseCallback() {
                @Override
                public void onError(int errCode, String errStr) {
                    PlayerApp.showShortToast(errStr);
                }

                @Override
                public void onSuccess(JSONObject responseJson) {
                    requestPrice();
                }
            });
        } else {
            requestPrice();
        }
    }

    /**
     * Fetches the product from the shop, reads data.price and shows a dialog with the formatted
     * price filled into the not-bought message. Buy starts the purchase flow for this product id;
     * cancel only closes the dialog. A response without "data" shows nothing.
     */
    private void requestPrice() {
        final Activity activity = (Activity) context;
        ShopApi.fetchProduct(PlayerApp.newWaitTask(activity), getProductId(), new ResponseCallback() {
            @Override
            public void onError(int errCode, String errStr) {
                PlayerApp.showShortToast(errStr);
            }

            @Override
            public void onSuccess(JSONObject responseJson) {
                if (responseJson != null && responseJson.has("data")) {
                    try {
                        double price = responseJson.getJSONObject("data").getDouble("price");
                        final AlertDialog2 dialog = new AlertDialog2((Activity) context, PersianTextUtils.prepareResourceText(R.string.public_lbl_notice),
                                PersianTextUtils.prepareText(StringUtils.formatWithMap(context.getString(R.string.shop_err_not_bought),
                                new String[]{"price"}, new String[]{PersianTextUtils.formatPrice(price, true)}), new int[0]));
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, R.string.shop_lbl_buy, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShopProduct.startPurchaseFlow(activity, PlayerApp.newWaitTask(activity), getProductId());
                                dialog.dismiss();
                            }
                        });
                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, R.string.public_lbl_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Loads the shop settings first when they are not known yet
    final void prepareActivation() {
        // An empty shop id means settings were never loaded, so the viewer data is fetched first.
        // Shop id, currency name and currency id are stored before checkPurchase runs; a malformed
        // response is reported and stops the flow.
        if (AppSettings.getInstance().getShopId().equals("")) {
            ApiUtils.loadViewer(PlayerApp.newWaitTask((Activity) context), new ResponseCallback() {
                @Override
                public void onError(int errCode, String errStr) {
                    PlayerApp.showShortToast(errStr);
                }

                @Override
                public void onSuccess(JSONObject responseJson) {
                    try {
                        JSONObject shop = responseJson.getJSONObject("data").getJSONObject("shop");
                        AppSettings settings = AppSettings.getInstance();
                        settings.setShopId(shop.getString("id"));
                        JSONObject currency = shop.getJSONObject("currency");
                        settings.setCurrencyName(currency.getString("name"));
                        settings.setCurrencyId(currency.getInt("id"));
                        checkPurchase();
                    } catch (JSONException e) {
                        TextFormatter.report(e);
                    }
                }
            });
        } else {
            checkPurchase();
        }
    }

    /**
     * The login screen gets a description, a submit label and the product id, and CLEAR_TOP
     * removes activities above an existing login screen. With no product id it is synced first, so
     * the activity starts only after that succeeds. The intent is created before the sync and
     * completed inside the callback.
     */
    final void promptLogin() {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("description",
                "\u0628\u0631\u0627\u06cc \u0645\u0634\u0627\u0647\u062f\u0647 \u0645\u062d\u062a\u0648\u0627\u060c \u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
        intent.putExtra("submitText", "\u0634\u0631\u0648\u0639");
        if (getProductId() != 0L) {
            intent.putExtra("productId", getProductId());
            context.startActivity(intent);
        } else {
            new ProductRepository().syncContentId(PlayerApp.newWaitTask((Activity) context), this, new ResponseCallback() {
                @Override
                public void onError(int errCode, String errStr) {
                    PlayerApp.showShortToast(errStr);
                }

                @Override
                public void onSuccess(JSONObject responseJson) {
                    intent.putExtra("productId", getProductId());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Cancels any download notification for this product, then refuses to open when no key is
     * available. It also refuses when a path is set but the file is gone; in that case the
     * repository row is removed but not the file. The product is recorded as the last one opened
     * before the view type is resolved.
     */
    public void startReader(Context context, Intent intent) {
        AppNotifications.cancelDownloadById(getProductId());

        if (getKeyBytes() == null) {
            PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.player_err_not_activated));
            return;
        } else if (getPath() != null && !new File(getPath()).exists()) {
            PlayerApp.showLongToastRes(R.string.player_err_file_not_exists);
            remove(false);
            return;
        }

        if (intent == null)
            intent = new Intent();
        ProductRepository.setLast(this);
        intent.putExtra("productId", getProductId());
        try {
            // AvaText is the fallback when neither a bookType extra, a path nor a known download
            // format settles the type.
            BookContent.ViewType bookType = BookContent.ViewType.AvaText;
            if (intent.hasExtra("bookType")) {
                bookType = (BookContent.ViewType) intent.getSerializableExtra("bookType");
            } else if (getPath() != null) {
                // Reading the local file may throw IOException or run out of memory; both are
                // caught below and reported as an invalid format, and the reader does not start.
                if (taldedor == null || getLocalId() != taldedor.fileSize)
                    taldedor = new LocalFileSource(getPath(), null, null);
                bookType = taldedor.getViewType();
            } else if (downloadLink != null) {
                // Maps format ids to view types, e.g. TEXT_PDF or TEXT_PDF_FARAKETAB becomes Pdf
                // and opens in ReadActivity, while VIDEO_MP4 becomes Video and opens in
                // MediaPlayerActivity. Unmatched ids keep AvaText.
                int formatId = getFormatId();
                if (formatId == ProductFormatType.AUDIO_FARAKETAB.getId())
                    bookType = BookContent.ViewType.AvaAudio;
                else if (formatId == ProductFormatType.TEXT_AUDIO_PICTURE_FARAKETAB.getId())
                    bookType = BookContent.ViewType.AvaStory;
                else if (formatId == ProductFormatType.VIDEO_FARAKETAB.getId() || formatId == ProductFormatType.HTTP_Live_Streaming.getId()
                        || formatId == ProductFormatType.VIDEO_MP4.getId() || formatId == ProductFormatType.VIDEO_MKV.getId())
                    bookType = BookContent.ViewType.Video;
                else if (formatId == ProductFormatType.AUDIO_FARAKETAB2.getId())
                    bookType = BookContent.ViewType.Audio;
                else if (formatId == ProductFormatType.TEXT_PDF_FARAKETAB.getId() || formatId == ProductFormatType.TEXT_PDF.getId())
                    bookType = BookContent.ViewType.Pdf;
                else if (formatId == ProductFormatType.TEXT_EPUB_FARAKETAB.getId() || formatId == ProductFormatType.TEXT_EPUB.getId())
                    bookType = BookContent.ViewType.Epub;
            }

            intent.putExtra("bookType", bookType);
            // AvaStory and AvaAudio use the audio player, plain Audio and Video use the media
            // player, and every other type uses the reading screen.
            Class<?> clazz = ReadActivity.class;
            if (bookType == BookContent.ViewType.AvaStory || bookType == BookContent.ViewType.AvaAudio)
                clazz = AudioPlayerActivity.class;
            else if (bookType == BookContent.ViewType.Audio || bookType == BookContent.ViewType.Video)
                clazz = MediaPlayerActivity.class;

            intent.setClass(context, clazz);
        } catch (IOException | OutOfMemoryError exception) {
            PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.player_err_invalid_file_format));
            return;
        }

        // Android requires NEW_TASK when starting an activity from a non-Activity context;
        // setFlags replaces any flags already on a passed intent.
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Activation state with stable integer values, so it can be stored as a number and read back
     * with fromValue.
     */
    public enum ActivationType {
        UnKnown(0),
        Server(1),
        Local(2);

        private int value;

        ActivationType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the three constants; any unlisted value, e.g. 3, returns null rather
         * than UnKnown, so callers must handle null.
         */
        public static ActivationType fromValue(int value) {
            for (ActivationType type : ActivationType.values()) {
                if (type.getValue() == value)
                    return type;
            }

            return null;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Callbacks for delete2: onDeleted on dialog confirm, onDeleteFailed on cancel,
     * onPermissionMissing when write storage permission is still missing.
     */
    public interface DeleteFileListener {
        void onDeleted();

        void onDeleteFailed();

        void onPermissionMissing();
    }
}
