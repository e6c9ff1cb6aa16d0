/*
 * Holds a credit entry read from a JSON object by fromJson, which copies each known key through
 * its setter.
 */
package com.taldedor.player.data_access.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditModel {
    private String name;
    private int id;
    private String gift;
    private double credit;
    private double finalCredit;

    /**
     * Each key is read only when present, so missing keys leave defaults: 0 for credit,
     * final_credit and id, and null for gift and name. The key title fills name. A present key
     * with the wrong type makes the org.json getter throw JSONException.
     */
    public static CreditModel fromJson(JSONObject jsonObject) throws JSONException {
        CreditModel data = new CreditModel();

        if(jsonObject.has("credit"))
            data.setCredit(jsonObject.getDouble("credit"));
        if(jsonObject.has("final_credit"))
            data.setFinalCredit(jsonObject.getDouble("final_credit"));
        if(jsonObject.has("gift"))
            data.setGift(jsonObject.getString("gift"));
        if(jsonObject.has("id"))
            data.setId(jsonObject.getInt("id"));
        if(jsonObject.has("title"))
            data.setName(jsonObject.getString("title"));

        return data;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public int getId() {
        return id;
    }

    public void setFinalCredit(double finalCredit) {
        this.finalCredit = finalCredit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
