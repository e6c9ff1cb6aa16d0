/*
 * Serializable subscription option whose id, name and price Gson reads through SerializedName
 * keys, plus a local addToBasket flag.
 */
package com.taldedor.player.data_access.structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subscription implements Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private double price;
    /**
     * Has no SerializedName, so Gson matches it by its field name. It starts false and changes
     * through setAddToBasket.
     */
    private boolean addToBasket;

    public long getId() {
        return id;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddToBasket(boolean addToBasket) {
        this.addToBasket = addToBasket;
    }

    public double getPrice() {
        return price;
    }

    public boolean isAddToBasket() {
        return addToBasket;
    }

    public String getName() {
        return name;
    }
}
