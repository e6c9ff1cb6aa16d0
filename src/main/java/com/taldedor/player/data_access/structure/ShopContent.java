/*
 * Holds a shop content parsed from API JSON by fromJson, which copies each key that is present
 * through a setter. Tags, subjects, system tags and screenshot links are kept as raw JSONArrays,
 * and getters turn them into lists on each call. applyJsonUpdate later refreshes rating,
 * per-product activation and the download permission against the already parsed product list, so
 * products must have been set by setProductsFromJson first. Getters that parse log JSON errors and
 * return what they collected so far.
 */
package com.taldedor.player.data_access.structure;

import app.util.ApiUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.utils.LabelledText;
import com.taldedor.player.utils.StringUtils;
import common.util.text.format.TextFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopContent extends Content {
    /**
     * Passed with the message when getTags logs a tag element it cannot read.
     */
    public static final String TAG = "TALDEDOR_SHOP_CONTENT";

    private String adminAvatarUrl;
    private long adminId;
    private ArrayList<ShopProduct> products;
    /**
     * These default to "", not null, so their getters return "" when the JSON lacked the keys.
     */
    private String groupName = "", groupId = "";
    private String contentDemoLink = "";
    /**
     * Starts true and is recomputed only by applyJsonUpdate.
     */
    private boolean allowDownload = true;
    private long userId;
    private String userName;
    private String userLogo;
    private String description;
    private int discount;
    private String adminName;
    private int formatBinaryID;
    private String imageDemoLink;
    private int minDiscountedPrice;
    /**
     * Written by setTypeId2 and read by getTypeId2 and getAuthor.
     */
    private int typeId;
    private int minPrice;
    private String smallCoverLink;
    private String largeCoverLink;
    private String smallBackCoverLink;
    private String largeBackCoverLink;
    private long visitCount;
    /**
     * The four arrays below stay unparsed until a getter walks them, so malformed elements surface
     * only when read.
     */
    private JSONArray sysTags;
    private JSONArray subjects;
    private JSONArray tags;
    private JSONArray shotScreenUrl;
    /**
     * Filled from the same "content_demo_link" key as contentDemoLink.
     */
    private String DemoLink;
    private int printedPrice;
    private String toc;//Table of content


    /**
     * Each element must be an object with "id" and "name"; the id becomes the label and the name
     * the text. A failing element is logged under TAG and skipped, so the result can be shorter
     * than the array. Null tags give an empty list.
     */
    public ArrayList<LabelledText> getTags() {
        JSONArray jsonArray = tags;
        ArrayList<LabelledText> results = new ArrayList<>();
        if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++)
                try {
                    LabelledText ltTemp = new LabelledText();
                    ltTemp.label = jsonArray.getJSONObject(i).getString("id");
                    ltTemp.text = jsonArray.getJSONObject(i).getString("name");
                    results.add(ltTemp);
                } catch (JSONException e) {
                    PlayerApp.reservedPair(TAG, e.getMessage());
                }
        return results;
    }

    public void applyJsonUpdate(JSONObject jsonObj, boolean fromMyContent) throws JSONException {
        // Here "rate" is a plain number, unlike fromJson, where "rate" is a string holding count
        // and average.
        setRateMine((float) jsonObj.getDouble("rate"));

        // "products" arrives as a string containing a JSON array, so it is parsed again here.
        JSONArray jsonArray = new JSONArray(jsonObj.getString("products"));
        // Every array entry whose "id" matches a known product updates it, and entries with
        // unknown ids are ignored. With fromMyContent true, products whose total activation is 0
        // are skipped entirely.
        for (ShopProduct product : products) {
            if (fromMyContent && product.getTotalActivation() == 0) continue;
            for (int k = 0; k < jsonArray.length(); k++)
                if (product.getProductId() == jsonArray.getJSONObject(k).getInt("id"))
                    product.updateActivation(jsonArray.getJSONObject(k));
        }
        // Download is allowed unless both flags are present and both false. Example: only
        // email_validated present gives true without reading it; both present, email false and
        // mobile true gives true; both false gives false.
        allowDownload = !(jsonObj.has("mobile_validated") && jsonObj.has("email_validated")) || jsonObj.getBoolean("email_validated") || jsonObj.getBoolean("mobile_validated");
    }

    /**
     * Builds a local list and assigns it only at the end, so a parse error midway leaves the
     * previous products in place.
     */
    public void setProductsFromJson(String jsonString) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonString);
        ArrayList<ShopProduct> products_ = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++)
            products_.add(ShopProduct.parseProduct(jsonArray.getJSONObject(i)));
        products = products_;
    }

    public static ShopContent fromJson(JSONObject jsonObject) throws JSONException {
        ShopContent content = new ShopContent();

        // Only "id" and "name" are required; every other key is read only when present.
        int contentId = jsonObject.getInt("id");
        String contentName = jsonObject.getString("name");
        content.setId(contentId);
        content.setName(contentName);
        if (jsonObject.has("subtitle"))
            content.setSubtitle(jsonObject.getString("subtitle"));
        // When related_user exists, its "id", "name" and "logo_url" must all exist, or getString
        // throws. Empty values are skipped, and a non-numeric id throws from Long.valueOf.
        if (jsonObject.has("related_user")) {
            if (!StringUtils.isEmpty(jsonObject.getJSONObject("related_user").getString("id")))
                content.setUserId(Long.valueOf(jsonObject.getJSONObject("related_user").getString("id")));
            if (!StringUtils.isEmpty(jsonObject.getJSONObject("related_user").getString("name")))
                content.setUserName(jsonObject.getJSONObject("related_user").getString("name"));
            if (!StringUtils.isEmpty(jsonObject.getJSONObject("related_user").getString("logo_url")))
                content.setUserLogo(jsonObject.getJSONObject("related_user").getString("logo_url"));
        }
        if (jsonObject.has("content_demo_link"))
            content.setContentDemoLink(jsonObject.getString("content_demo_link"));
        if (jsonObject.has("description"))
            content.setDescription(jsonObject.getString("description"));
        // The group is set only when both keys are present, so a lone group_id is dropped.
        if (jsonObject.has("group_id") && jsonObject.has("group_name")) {
            content.setGroupId(jsonObject.getString("group_id"));
            content.setGroupName(jsonObject.getString("group_name"));
        }
        if (jsonObject.has("discount_max_percent"))
            content.setDiscount(jsonObject.getInt("discount_max_percent"));
        // The same "type_id" is stored twice: here into this class's field, and again further down
        // through the inherited setTypeId.
        if (jsonObject.has("type_id"))
            content.setTypeId2(jsonObject.getInt("type_id"));
        if (jsonObject.has("product_states"))
            content.setState(jsonObject.getInt("product_states"));
        // The "rate" value is a string holding a JSON object with "count" and "avg", hence the
        // second parse.
        if (jsonObject.has("rate")) {
            JSONObject jsonRate = new JSONObject(jsonObject.getString("rate"));
            content.setRateCount(jsonRate.getInt("count"));
            content.setRateAverage((float) jsonRate.getDouble("avg"));
        }
        if (jsonObject.has("type_id"))
            content.setTypeId(jsonObject.getInt("type_id"));
        // Passed as a string and parsed by setProductsFromJson; a malformed array throws out of
        // fromJson.
        if (jsonObject.has("products"))
            content.setProductsFromJson(jsonObject.getString("products"));
        if (jsonObject.has("people"))
            content.setPeople(jsonObject.getString("people"));
        if (jsonObject.has("attributes"))
            content.setAttributes(jsonObject.getString("attributes"));
        // Unlike the other array setters, setSysTags logs a malformed value instead of throwing,
        // leaving sysTags null.
        if (jsonObject.has("systags"))
            content.setSysTags(jsonObject.getString("systags"));
        if (jsonObject.has("subjects"))
            content.setSubjects(jsonObject.getString("subjects"));
        if (jsonObject.has("content_demo_image_link"))
            content.setImageDemoLink(jsonObject.getString("content_demo_image_link"));
        if (jsonObject.has("content_demo_link"))
            content.setDemoLink(jsonObject.getString("content_demo_link"));
        if (jsonObject.has("more_links"))
            content.setShotScreenUrls(jsonObject.getString("more_links"));
        if (jsonObject.has("tags"))
            content.setTags(jsonObject.getString("tags"));
        if (jsonObject.has("toc"))
            content.setToc(jsonObject.getString("toc"));
        if (jsonObject.has("large_cover_link"))
            content.setLargeCoverLink(jsonObject.getString("large_cover_link"));
        // "cover_link" fills the small cover, while "large_cover_link" above fills the large one;
        // back covers follow the same split.
        if (jsonObject.has("cover_link"))
            content.setSmallCoverLink(jsonObject.getString("cover_link"));
        if (jsonObject.has("large_back_cover_link"))
            content.setLargeBackCoverLink(jsonObject.getString("large_back_cover_link"));
        if (jsonObject.has("back_cover_link"))
            content.setSmallBackCoverLink(jsonObject.getString("back_cover_link"));
        if (jsonObject.has("format_binary_id"))
            content.setFormatBinaryId(jsonObject.getInt("format_binary_id"));
        // The "price" key is stored as printedPrice.
        if (jsonObject.has("price"))
            content.setPrintedPrice(jsonObject.getInt("price"));
        if (jsonObject.has("min_discounted_price"))
            content.setMinDiscountedPrice(jsonObject.getInt("min_discounted_price"));
        if (jsonObject.has("min_price"))
            content.setMinPrice(jsonObject.getInt("min_price"));
        if (jsonObject.has("admin_id"))
            content.setAdminId(jsonObject.getLong("admin_id"));
        if (jsonObject.has("visit_count"))
            content.setVisitCount(jsonObject.getLong("visit_count"));
        if (jsonObject.has("admin_name"))
            content.setAdminName(jsonObject.getString("admin_name"));
        if (jsonObject.has("admin_logo_url"))
            content.setAdminAvatarUrl(jsonObject.getString("admin_logo_url"));
        return content;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getImageDemoLink() {
        return imageDemoLink;
    }

    public String getLargeBackCoverLink() {
        return largeBackCoverLink;
    }

    public String getLargeCoverLink() {
        return largeCoverLink;
    }

    /**
     * typeId2 is compared with ContentType ordinals, so reordering that enum changes the result.
     * The first person, in getPeople order, whose role has a matching bit is returned: 0x0002 or
     * 0x8000 for Book, 0x800000 for Music, 0x100000 for Movie. Example: role 0x8002 on a Book
     * matches. Any other type matches nobody and gives null.
     */
    public Person getAuthor() {
        if (getPeople() == null) return null;
        ContentType currentType = ContentType.Unknown;
        if (this.getTypeId2() == ContentType.Book.ordinal())
            currentType = ContentType.Book;
        else if (this.getTypeId2() == ContentType.Movie.ordinal())
            currentType = ContentType.Movie;
        else if (this.getTypeId2() == ContentType.Music.ordinal())
            currentType = ContentType.Music;

        for (Person person : getPeople())
            if ((((person.role & 0x0002) == 0x0002) && currentType == ContentType.Book) || (((person.role & 0x8000) == 0x8000) && currentType == ContentType.Book) || (((person.role & 0x800000) == 0x800000) && currentType == ContentType.Music) || ((person.role & 0x100000) == 0x100000 && currentType == ContentType.Movie))
                return person;

        return null;//no author found
    }

    public int getMinDiscountedPrice() {
        return minDiscountedPrice;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public ArrayList<ShopProduct> getProducts() {
        return products;
    }

    /**
     * A JSONException while parsing yields an empty list instead of a partial one.
     */
    public ArrayList<Screenshot> getScreenshots() {
        try {
            return ApiUtils.parseScreenshots(shotScreenUrl);
        } catch (JSONException e) {
            e.getMessage();
            e.fillInStackTrace();
            PlayerApp.reservedNoArg();
            return new ArrayList<>();
        }
    }

    public String getSmallCoverLink() {
        return smallCoverLink;
    }

    /**
     * Each element of subjects is a string holding an inner JSON array, and only the "name" of its
     * last object contributes. Empty inner arrays add nothing, and an element that fails to parse
     * is logged and skipped.
     */
    public ArrayList<String> getSubjectNames() {
        ArrayList<String> results = new ArrayList<>();
        if (subjects == null) return results;
        for (int i = 0; i < subjects.length(); i++)
            try {
                String subjectsString = "";
                JSONArray jsonSubjects = new JSONArray(subjects.getString(i));
                if (jsonSubjects.length() > 0)
                    subjectsString = "\u060c " + jsonSubjects.getJSONObject(jsonSubjects.length() - 1).getString("name");
                if (subjectsString.length() > 0) results.add(subjectsString.substring(1));
            } catch (JSONException e) {
                TextFormatter.logException(e);
            }
        return results;
    }

    /**
     * Flattens all inner arrays in order, keeping the first subject seen for each id. When an
     * inner array fails partway, the subjects already added from it stay.
     */
    public ArrayList<Subject> getSubjects() {
        ArrayList<Subject> results = new ArrayList<>();
        if (subjects == null) return results;
        for (int i = 0; i < subjects.length(); i++)
            try {
                //subjects is an array of arrays of subject objects
                JSONArray jsonSubjects = new JSONArray(subjects.getString(i));
                // Duplicate check is a linear scan of results, so cost grows with the square of
                // the subject count.
                for (int j = 0; j < jsonSubjects.length(); j++) {
                    Subject subject = Subject.parseSubject(jsonSubjects.getJSONObject(j));
                    boolean subjectInCollection = false;
                    for (Subject s : results)
                        if (subject.id == s.id) {
                            subjectInCollection = true;
                            break;
                        }
                    if (!subjectInCollection) results.add(subject);
                }
            } catch (JSONException e) {
                TextFormatter.logException(e);
            }
        return results;
    }

    /**
     * Pairs each parsed system tag with the next one when the next one's parentId equals its id.
     * The parent gives the id and name, and the child's name gives the value. Example: A (id 5)
     * followed by B (parent 5) yields one entry {5, A, B}. The last tag never starts a pair.
     */
    public ArrayList<SysTagArray> getSysTagArrays() {
        SysTagArray sysTagArray;

        ArrayList<SysTagArray> results = new ArrayList<>();
        try {
            ArrayList<SysTag> tgs = ApiUtils.parseSysTags(sysTags);
            for (int i = 0; i < tgs.size(); i++)
                if ((i + 1) != tgs.size() && tgs.get(i).id == tgs.get(i + 1).parentId) {
                    sysTagArray = new SysTagArray();
                    sysTagArray.id = tgs.get(i).id;
                    sysTagArray.name = tgs.get(i).name;
                    sysTagArray.value = tgs.get(i + 1).name;
                    results.add(sysTagArray);
                }
        } catch (RuntimeException e) {
            TextFormatter.logException(e);
        }
        return results;
    }

    public String getToc() {
        return toc;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getVisitCount() {
        return visitCount;
    }

    /**
     * Tests bit 0x2 of the format binary id; for example 3 gives true and 4 gives false.
     */
    public boolean hasBinaryFlag() {
        return ((getFormatBinaryId() & 0x00000002) == 0x00000002);
    }

    public void setAdminId(long adminId) {
        this.adminId = adminId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVisitCount(long visitCount) {
        this.visitCount = visitCount;
    }

    /**
     * Writes this class's own typeId field, separate from the type stored by the inherited
     * setTypeId.
     */
    public void setTypeId2(int typeId) {
        this.typeId = typeId;
    }

    public void setAdminAvatarUrl(String adminAvatarUrl) {
        this.adminAvatarUrl = adminAvatarUrl;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setFormatBinaryId(int formatBinaryID) {
        this.formatBinaryID = formatBinaryID;
    }

    public void setContentDemoLink(String contentDemoLink) {
        this.contentDemoLink = contentDemoLink;
    }

    public void setMinDiscountedPrice(int minDiscountedPrice) {
        this.minDiscountedPrice = minDiscountedPrice;
    }

    public void setDemoLink(String demoLink) {
        this.DemoLink = demoLink;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrintedPrice(int printedPrice) {
        this.printedPrice = printedPrice;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setImageDemoLink(String imageDemoLink) {
        this.imageDemoLink = imageDemoLink;
    }

    public void setLargeBackCoverLink(String largeBackCoverLink) {
        this.largeBackCoverLink = largeBackCoverLink;
    }

    public void setLargeCoverLink(String largeCoverLink) {
        this.largeCoverLink = largeCoverLink;
    }

    public void setShotScreenUrls(String jsonString) throws JSONException {
        shotScreenUrl = new JSONArray(jsonString);
    }

    public void setSmallBackCoverLink(String smallBackCoverLink) {
        this.smallBackCoverLink = smallBackCoverLink;
    }

    public void setSmallCoverLink(String smallCoverLink) {
        this.smallCoverLink = smallCoverLink;
    }

    public void setSubjects(String jsonString) throws JSONException {
        subjects = new JSONArray(jsonString);
    }

    /**
     * Swallows parse errors, keeping the previous value, which is null on a fresh object.
     */
    public void setSysTags(String jsonString) {
        try {
            this.sysTags = new JSONArray(jsonString);
        } catch (JSONException e) {
            TextFormatter.logException(e);
        }
    }

    public void setTags(String jsonString) throws JSONException {
        tags = new JSONArray(jsonString);
    }

    public void setToc(String toc) {
        this.toc = toc;
    }

    public int getTypeId2() {
        return typeId;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getDemoLink() {
        return DemoLink;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getFormatBinaryId() {
        return formatBinaryID;
    }

    public String getGroupId() {
        return groupId;
    }
}
