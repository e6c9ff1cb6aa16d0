/*
 * Every request is built by path(), which puts the resource, query string included, as the third
 * segment after "shop" and "1". listQuery and pageQuery add the list filters. Write methods
 * assemble a JSONObject body and pass it to ServerApi; if building the body throws, the exception
 * is only printed and the request is never sent. Two flows span several requests. getContent reads
 * or fills the static contentCache and may first go through fetchProduct. activateLocalProduct may
 * try a key locally, then learn ids by abn, and only then run the caller's download step.
 */
package com.taldedor.player.callback;

import android.content.Context;

import com.google.gson.Gson;
import com.taldedor.player.AppSettings;
import com.taldedor.player.ServerApi;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.MovieUploadedContent;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.utils.ProgressIndicator;

import net.gotev.uploadservice.UploadStatusDelegate;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's requests: content, products, reviews, basket, orders, activation, cloud and content
 * upload. Each is one ServerApi request on a shop/1/... path; the reply goes to the caller's
 * callback. Reads go through ServerApi.get (ETag cache, offline copy), reads that need a login
 * through getCached, writes through postToServer/putToServer/deleteFromServer. A list takes
 * page (from 0) and count; shop_id is the shop AppSettings holds.
 */
public class ShopApi {

    /** Receives a parsed ShopContent (getContent). */
    public interface ContentCallback {
        void onSuccess(Object content);

        void onError(String message);
    }

    /**
     * A fresh, growable list is made for each request, since Arrays.asList alone would be
     * fixed-size. For example, "content?id=5" gives ["shop", "1", "content?id=5"].
     */
    private static List<String> path(String resource) {
        return new ArrayList<>(Arrays.asList("shop", "1", resource));
    }

    /**
     * The id is read from AppSettings on every call, so a changed shop applies to the next
     * request.
     */
    private static String shopId() {
        return AppSettings.getInstance().getShopId();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The query of a content list. requestParams is a query fragment ("kind=favorites") or, from
     * the shop tabs, a bare shop id; query is a filter fragment ("k=v&k=v"). A subject id or content
     * type of 0 means any.
     */
    private static String listQuery(int page, int count, String requestParams, String searchText, String query, int subjectId, long contentType) {
        // A requestParams value without "=" is taken as the shop id itself. "12" gives
        // "shop_id=12", while "kind=favorites" keeps the AppSettings shop and is appended further
        // on.
        boolean bareShopId = !isEmpty(requestParams) && !requestParams.contains("=");
        // Example: page 2, count 20, requestParams "kind=cloud", search "abc", query null, subject
        // 0 and type 3 give "shop_id=" plus the settings id, then
        // "&page=2&count=20&content_type=3&search=abc&kind=cloud".
        StringBuilder sb = new StringBuilder("shop_id=").append(bareShopId ? requestParams : shopId())
                .append("&page=").append(page).append("&count=").append(count);
        if (subjectId > 0)
            sb.append("&subject_id=").append(subjectId);
        if (contentType > 0)
            sb.append("&content_type=").append(contentType);
        if (!isEmpty(searchText))
            sb.append("&search=").append(searchText);
        // A bare shop id has already gone into shop_id, so it is not appended a second time.
        if (!isEmpty(requestParams) && !bareShopId)
            sb.append("&").append(requestParams);
        // The free query always comes last. A key it shares with an earlier part is sent twice.
        if (!isEmpty(query))
            sb.append("&").append(query);
        return sb.toString();
    }

    private static String pageQuery(int page, int count, String searchText) {
        // A reduced list query, with no subject, type or extra filters. The search part is added
        // only when the text is non-empty.
        return "shop_id=" + shopId() + "&page=" + page + "&count=" + count + (isEmpty(searchText) ? "" : "&search=" + searchText);
    }

    // ---- formats, languages, places

    /** GET shop/1/format: the product formats, data [{id, name, extension}]. */
    public static void fetchFormats(ProgressIndicator progress, ResponseCallback callback) {
        ServerApi.get(progress, path("format"), null, callback);
    }

    /** GET shop/1/language: the content languages, data [{id, title}]. */
    public static void fetchLanguages(ProgressIndicator progress, ResponseCallback callback) {
        ServerApi.get(progress, path("language"), null, callback);
    }

    /** GET shop/1/province: the provinces for a delivery address. */
    public static void fetchProvinces(ProgressIndicator progress, ResponseCallback callback) {
        ServerApi.get(progress, path("province"), null, callback);
    }

    /** GET shop/1/city?province_id=: the cities of a province. */
    public static void fetchCities(ProgressIndicator progress, int provinceId, ResponseCallback callback) {
        // The province id rides inside the resource string, as every query in this class does.
        ServerApi.get(progress, path("city?province_id=" + provinceId), null, callback);
    }

    // ---- content

    /** GET shop/1/content?shop_id&page&count[&subject_id][&content_type][&search][&requestParams][&query]: a page of contents, data [...]. */
    public static void fetchContents(ProgressIndicator progress, int page, int count, String requestParams, String searchText, String query, int subjectId, long contentType, ResponseCallback callback) {
        ServerApi.get(progress, path("content?" + listQuery(page, count, requestParams, searchText, query, subjectId, contentType)), null, callback);
    }

    /** GET shop/1/cloud_content?... (login, same query as fetchContents): the user's own contents; requestParams "kind=cloud|favorites|last_visited". */
    public static void fetchCloudContents(ProgressIndicator progress, int page, int count, String requestParams, String searchText, String query, int subjectId, long contentType, ResponseCallback callback) {
        // Same query building as fetchContents. Only the resource name and the getCached route
        // differ.
        ServerApi.getCached(progress, path("cloud_content?" + listQuery(page, count, requestParams, searchText, query, subjectId, contentType)), null, callback);
    }

    /** GET shop/1/content?group_id&shop_id&page&count[&search]: the contents of a group. */
    public static void fetchGroupContents(ProgressIndicator progress, String groupId, int page, int count, String searchText, ResponseCallback callback) {
        // group_id comes first, and pageQuery supplies shop_id, paging and the optional search
        // after it.
        ServerApi.get(progress, path("content?group_id=" + groupId + "&" + pageQuery(page, count, searchText)), null, callback);
    }

    /** GET shop/1/content?person_ids&shop_id&page&count[&search]: the contents of persons; personIds is a comma list. */
    public static void fetchPersonContents(ProgressIndicator progress, int page, int count, String personIds, String searchText, ResponseCallback callback) {
        ServerApi.get(progress, path("content?person_ids=" + personIds + "&" + pageQuery(page, count, searchText)), null, callback);
    }

    /** GET shop/1/content?tag_id&shop_id&page&count[&search]: the contents with a tag. */
    public static void fetchTagContents(ProgressIndicator progress, int page, int count, String tagId, String searchText, ResponseCallback callback) {
        ServerApi.get(progress, path("content?tag_id=" + tagId + "&" + pageQuery(page, count, searchText)), null, callback);
    }

    /** GET shop/1/tag?id=: a tag, data {id, name}. */
    public static void fetchTag(ProgressIndicator progress, String tagId, ResponseCallback callback) {
        ServerApi.get(progress, path("tag?id=" + tagId), null, callback);
    }

    /** GET shop/1/content?id=: one content, data in the form ShopContent.fromJson reads. */
    public static void fetchContentDetails(ProgressIndicator progress, int contentId, ResponseCallback callback) {
        ServerApi.get(progress, path("content?id=" + contentId), null, callback);
    }

    /** Contents already loaded, by content id (ShopContentResponseListener fills it). */
    static final HashMap<Integer, ShopContent> contentCache = new HashMap<>();

    /**
     * The product's content, handed on as a ShopContent: from contentCache unless forceRefresh;
     * else GET shop/1/content?id= (ShopContentResponseListener, which for a logged-in user adds
     * fetchMyContent). A product whose content id is not known yet first learns it from
     * fetchProduct (ProductActivationListener), which then comes back here.
     */
    public static void getContent(Context context, LocalProduct product, ProgressIndicator progress, boolean forceRefresh, final ContentCallback callback) {
        // A content id of zero or below means the product has not been linked to its content yet.
        if (product.getContentId() <= 0) {
            // The listener carries every argument, including forceRefresh, so it can call
            // getContent again once the product reply supplies the content id.
            fetchProduct(progress, product.getProductId(), new ProductActivationListener(callback, product, context, progress, forceRefresh));
            return;
        }
        ShopContent cached = contentCache.get(product.getContentId());
        // On a cache hit the callback is answered synchronously, before getContent returns, and no
        // progress is shown. forceRefresh skips this step and refreshes the entry through the
        // request below.
        if (!forceRefresh && cached != null) {
            callback.onSuccess(cached);
            return;
        }
        // ShopContentResponseListener gets the product and progress so it can parse the reply,
        // store it in contentCache and follow up as needed.
        ServerApi.get(progress, path("content?id=" + product.getContentId()), null, new ShopContentResponseListener(callback, product, progress));
    }

    /** GET shop/1/my_content?content_id= (login): the user's rate and product activations, as ShopContent.applyJsonUpdate reads them. */
    public static void fetchMyContent(ProgressIndicator progress, String contentId, ResponseCallback callback) {
        ServerApi.getCached(progress, path("my_content?content_id=" + contentId), null, callback);
    }

    /** GET shop/1/product?id=: one product, data {id, name, price, content_id, subscription_exists, ...}. */
    public static void fetchProduct(ProgressIndicator progress, long productId, ResponseCallback callback) {
        ServerApi.get(progress, path("product?id=" + productId), null, callback);
    }

    /** GET shop/1/product?abns=1,2,...: products by their abn (local id), data [{abn, product_id, content_id}]. */
    public static void fetchProductsByIds(ProgressIndicator progress, ArrayList<Long> abns, ResponseCallback callback) {
        StringBuilder ids = new StringBuilder();
        // Joins the abns with commas and no leading comma: [5, 7, 9] gives "5,7,9". An empty list
        // sends "product?abns=" with no ids.
        for (Long abn : abns)
            ids.append(ids.length() > 0 ? "," : "").append(abn);
        ServerApi.get(progress, path("product?abns=" + ids), null, callback);
    }

    // ---- reviews, ratings, favourites

    /** GET shop/1/review?content_id&page&count: the reviews of a content. */
    public static void fetchReviews(ProgressIndicator progress, int contentId, int page, int count, ResponseCallback callback) {
        // Selects reviews by content id and pages with page and count, like the content lists.
        ServerApi.get(progress, path("review?content_id=" + contentId + "&page=" + page + "&count=" + count), null, callback);
    }

    /** GET shop/1/review?product_id&page&count: the reviews of a product's content. */
    public static void getComments(ProgressIndicator progress, long productId, int page, int count, ResponseCallback callback) {
        // Same resource as fetchReviews, but keyed by product_id, so the caller needs no content
        // id.
        ServerApi.get(progress, path("review?product_id=" + productId + "&page=" + page + "&count=" + count), null, callback);
    }

    /** POST shop/1/review {content_id, text} (login). */
    public static void postReview(ProgressIndicator progress, int contentId, String text, ResponseCallback callback) {
        try {
            // The catch below only prints the exception. If it ever fires, the request is not sent
            // and the callback gets no answer. The same holds for every body-building method here.
            ServerApi.postToServer(progress, path("review"), new JSONObject().put("content_id", contentId).put("text", text), null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** POST shop/1/rate {content_id, rate} (login). */
    public static void rateContent(ProgressIndicator progress, int contentId, int rate, ResponseCallback callback) {
        try {
            // Posts the rate as the caller gives it; this method does not check the range.
            ServerApi.postToServer(progress, path("rate"), new JSONObject().put("content_id", contentId).put("rate", rate), null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** PUT shop/1/favorite {content_id, favorite} (login). */
    public static void setFavorite(ProgressIndicator progress, int contentId, boolean favorite, ResponseCallback callback) {
        try {
            // This is a PUT, so sending the same favorite value again just repeats the state.
            ServerApi.putToServer(progress, path("favorite"), new JSONObject().put("content_id", contentId).put("favorite", favorite), null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ---- basket and orders (login)

    /** GET shop/1/basket?invoice_id= : the basket (invoiceId 0 or below: the open one), data {count, invoice, products, ...}. */
    public static void fetchBasketSummary(ProgressIndicator progress, long invoiceId, ResponseCallback callback) {
        // A login read, so it goes through getCached. An invoiceId of zero or below asks for the
        // open basket.
        ServerApi.getCached(progress, path("basket?invoice_id=" + invoiceId), null, callback);
    }

    /** POST shop/1/basket {invoice_id, product_id}: one more of a product in the basket. */
    public static void saveBasketItem(ProgressIndicator progress, long invoiceId, long productId, ResponseCallback callback) {
        try {
            // Each call adds one unit of the product; adding several takes several calls.
            ServerApi.postToServer(progress, path("basket"), new JSONObject().put("invoice_id", invoiceId).put("product_id", productId), null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** POST shop/1/basket {shop_id, invoice_id, product_id}: one of a product into a basket (invoiceId 0: the open one), as saveBasketItem; shopId null is the app's shop. */
    public static void addToBasket(String shopId, long invoiceId, long productId, ResponseCallback callback) {
        try {
            // No progress indicator is passed, so the call runs without visible progress. A null
            // shopId falls back to the AppSettings shop.
            ServerApi.postToServer(null, path("basket"), new JSONObject().put("shop_id", shopId == null ? shopId() : shopId)
                    .put("invoice_id", invoiceId).put("product_id", productId), null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** DELETE shop/1/basket {invoice_id, product_id, count}: count fewer of a product (none left: the row goes). */
    public static void changeProductCount(ProgressIndicator progress, long invoiceId, long productId, int count, ResponseCallback callback) {
        try {
            // The DELETE carries a body. count is the number to remove, not the new total.
            ServerApi.deleteFromServer(progress, path("basket"), new JSONObject().put("invoice_id", invoiceId).put("product_id", productId).put("count", count), null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** PUT shop/1/basket {invoice_id, discount_code}: applies a discount code; "" removes the one applied. */
    public static void submitBasketDiscount(ProgressIndicator progress, long invoiceId, String discountCode, ResponseCallback callback) {
        try {
            // Uses the same basket resource as submitTransportMethod; the body's keys decide what
            // changes.
            ServerApi.putToServer(progress, path("basket"), new JSONObject().put("invoice_id", invoiceId).put("discount_code", discountCode), null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** PUT shop/1/basket {invoice_id, transport_method_id}. */
    public static void submitTransportMethod(ProgressIndicator progress, long invoiceId, int transportMethodId, ResponseCallback callback) {
        try {
            ServerApi.putToServer(progress, path("basket"), new JSONObject().put("invoice_id", invoiceId).put("transport_method_id", transportMethodId), null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** PUT shop/1/basket_address {invoice_id, recipient, phone, province_id, city_id, postal_code, address, description}. */
    public static void submitBasketAddress(ProgressIndicator progress, long invoiceId, String recipient, String phone, int provinceId, int cityId, String postalCode, String address, String description, ResponseCallback callback) {
        try {
            // Every address field goes in as given, including null strings and zero ids.
            JSONObject body = new JSONObject().put("invoice_id", invoiceId).put("recipient", recipient).put("phone", phone)
                    .put("province_id", provinceId).put("city_id", cityId).put("postal_code", postalCode)
                    .put("address", address).put("description", description);
            ServerApi.putToServer(progress, path("basket_address"), body, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** POST shop/1/book_code {shop_id, code}: the code printed in a book, for its electronic copy. */
    public static void submitBasketSerial(ProgressIndicator progress, String code, ResponseCallback callback) {
        try {
            // The shop comes from AppSettings; the code is sent as typed.
            ServerApi.postToServer(progress, path("book_code"), new JSONObject().put("shop_id", shopId()).put("code", code), null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** POST shop/1/sell_group {invoice_id}: closes the basket as an order paid from the user's credit. */
    public static void submitSellGroup(ProgressIndicator progress, long invoiceId, ResponseCallback callback) {
        try {
            // Only the invoice id is sent; the server works out the order from that basket.
            ServerApi.postToServer(progress, path("sell_group"), new JSONObject().put("invoice_id", invoiceId), null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** GET shop/1/sell_group?offset&count: the user's orders. */
    public static void fetchSellGroups(ProgressIndicator progress, int offset, int count, ResponseCallback callback) {
        // Pages by offset, not by page index as the other lists do.
        ServerApi.getCached(progress, path("sell_group?offset=" + offset + "&count=" + count), null, callback);
    }

    // ---- activation (login); the reply's data is encrypted as Crypto.decrypt(randomKey, data) reads it

    /** POST shop/1/activation {shop_id, product_id, random_key}. */
    public static void activateProductOnline(Context context, long productId, String randomKey, ProgressIndicator progress, ResponseCallback callback) {
        // Uses the AppSettings shop and the given progress; the context is not passed on.
        activate(progress, null, "product_id", productId, randomKey, callback);
    }

    /** POST shop/1/activation {shop_id, product_id[, random_key]}: e.g. a subscription bought without a key to read. */
    public static void activateProductOnline(String shopId, long productId, String randomKey, ResponseCallback callback) {
        // Runs without progress. Passing a null randomKey leaves random_key out of the body.
        activate(null, shopId, "product_id", productId, randomKey, callback);
    }

    /** POST shop/1/activation {shop_id, abn, random_key}: a local file known only by its abn. */
    public static void activateAbn(Context context, long abn, String randomKey, ProgressIndicator progress, ResponseCallback callback) {
        activate(progress, null, "abn", abn, randomKey, callback);
    }

    /**
     * idName chooses the key under which id is sent, "product_id" or "abn". A null shopId means
     * the AppSettings shop, and a null randomKey omits the key field.
     */
    private static void activate(ProgressIndicator progress, String shopId, String idName, long id, String randomKey, ResponseCallback callback) {
        try {
            JSONObject body = new JSONObject().put("shop_id", shopId == null ? shopId() : shopId).put(idName, id);
            if (randomKey != null)
                body.put("random_key", randomKey);
            ServerApi.postToServer(progress, path("activation"), body, null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A product read online (a download link) is first tried with the all-zero key of free
     * content (LocalProduct.isKeyMatch) by ActivationTask, which keeps it only if it opens the
     * book and then answers callback.onSuccess(null); otherwise, and for a local file, the
     * activation request runs. A local product whose shop ids are not known yet first learns them
     * by its abn (ProductRepository.syncContentId, GET shop/1/product?abns=); then download (the
     * activation request) runs. A product with a product id runs it at once.
     */
    public static void activateLocalProduct(final LocalProduct product, final ProgressIndicator progress, final ResponseCallback callback, final Runnable download) {
        // The online path goes straight to download when the product id is known. Otherwise it
        // first asks the server for the ids by abn.
        Runnable online = () -> {
            if (product.getProductId() != 0) {
                download.run();
                return;
            }
            // The sync reply's body is ignored here; success only means download can run. A
            // failure goes to the caller's callback with its HTTP code and message.
            new ProductRepository().syncContentId(progress, product, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject res) {
                    download.run();
                }

                @Override
                public void onError(int httpCode, String msg) {
                    callback.onError(httpCode, msg);
                }
            });
        };
        // When a download link exists, online is given to ActivationTask as its fallback. Without
        // one, online runs at once on the calling thread.
        if (product.getDownloadLink() != null)
            new ActivationTask(product, new byte[16], progress, callback, online).execute();
        else
            online.run();
    }

    // ---- cloud sync (login)

    /** POST shop/1/cloud {items: [{product_id, md5, content, type, action}]}: last-read positions, bookmarks and notes. */
    public static void syncCloud(ProgressIndicator progress, JSONArray items, ResponseCallback callback) {
        try {
            // The items array is wrapped under "items" as it stands; its entries are built by the
            // caller.
            ServerApi.postToServer(progress, path("cloud"), new JSONObject().put("items", items), null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** GET shop/1/cloud?product_id=: what the cloud holds for a product. */
    public static void fetchCloudByProduct(ProgressIndicator progress, long productId, ResponseCallback callback) {
        // Reads the cloud entries for one product id, through getCached because the data needs a
        // login.
        ServerApi.getCached(progress, path("cloud?product_id=" + productId), null, callback);
    }

    // ---- content upload (login)

    /** POST shop/1/upload_content {the MovieUploadedContent as JSON}: data {content:{data:{id}}, products:[{data:{id}}]}. */
    public static void uploadContent(ProgressIndicator progress, MovieUploadedContent content, ResponseCallback callback) {
        try {
            // Gson first turns the object into a JSON string, which JSONObject parses back. The
            // body's keys are therefore the names Gson gives MovieUploadedContent's fields.
            ServerApi.postToServer(progress, path("upload_content"), new JSONObject(new Gson().toJson(content)), null, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** GET shop/1/upload_content: the user's uploaded contents. */
    public static void fetchContentList(ProgressIndicator progress, ResponseCallback callback) {
        ServerApi.getCached(progress, path("upload_content"), null, callback);
    }

    /** POST multipart shop/1/upload_file?content_id&product_id&attachment_id&type, field "file": one file of an uploaded content. */
    public static void uploadContentFile(String filePath, int contentId, int productId, int attachmentId, int type, UploadStatusDelegate delegate) {
        try {
            // The ids and type ride in the query string, and the file goes in the multipart field
            // "file". Progress and completion go to the delegate, and a bad URL or missing file is
            // only printed here.
            ServerApi.uploadFile("file", filePath, path("upload_file?content_id=" + contentId + "&product_id=" + productId
                    + "&attachment_id=" + attachmentId + "&type=" + type), null, null, "POST", delegate);
        } catch (MalformedURLException | FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
