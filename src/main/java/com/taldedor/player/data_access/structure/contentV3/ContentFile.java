/*
 * One stored file of a content item as Gson maps it: ids linking it to content, group, product,
 * storage and a referenced file, plus its name, path, download URL, format and type ids, duration,
 * size and flags.
 */
package com.taldedor.player.data_access.structure.contentV3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentFile implements Serializable {
    private final static long serialVersionUID = 1617699794234764182L;
    @SerializedName("content_id")
    @Expose
    private Integer contentId;
    @SerializedName("contentgroup_id")
    @Expose
    private Integer contentgroupId;
    @SerializedName("create_date")
    @Expose
    private String createDate;
    @SerializedName("download_url")
    @Expose
    private String downloadUrl;
    @SerializedName("duration")
    @Expose
    private Integer duration;
    @SerializedName("file_format_id")
    @Expose
    private Integer fileFormatId;
    @SerializedName("file_name")
    @Expose
    private String fileName;
    @SerializedName("file_type_id")
    @Expose
    private Integer fileTypeId;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Unlike isDeleted, this flag is a String, so Gson keeps the JSON value as text.
     */
    @SerializedName("is_accepted")
    @Expose
    private String isAccepted;
    @SerializedName("is_deleted")
    @Expose
    private Boolean isDeleted;
    @SerializedName("path")
    @Expose
    private String path;
    @SerializedName("product_id")
    @Expose
    private Integer productId;
    @SerializedName("reference_content_file_id")
    @Expose
    private Integer referenceContentFileId;
    /**
     * Because size is an Integer, a size above 2147483647 or a fractional number makes Gson fail
     * the whole parse.
     */
    @SerializedName("size")
    @Expose
    private Integer size;
    @SerializedName("storage_id")
    @Expose
    private Integer storageId;

}
