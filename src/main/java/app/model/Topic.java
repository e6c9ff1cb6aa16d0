/*
 * Gson-mapped topic holding a name, language id, type id and description under snake_case JSON
 * keys; all four can be set, and all but the type id can be read back.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Topic {
    @SerializedName("name")
    private String name;

    @SerializedName("language_id")
    private int languageId;

    @SerializedName("type_id")
    private int typeId;

    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLanguageId() {
        return languageId;
    }

    /**
     * Only way to assign the type id, which is serialized under type_id.
     */
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
}
