/*
 * Gson-mapped price entry tied to a format id; the price is kept as a string rather than a number.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class PriceFormat {

    @SerializedName("format_id")
    private int formatId;

    @SerializedName("price")
    private String price;


    public String getPrice() {
        return price;
    }

    public void setFormatId(int formatId) {
        this.formatId = formatId;
    }

    public void setPrice(String price) {
        this.price = price;
    }


}
