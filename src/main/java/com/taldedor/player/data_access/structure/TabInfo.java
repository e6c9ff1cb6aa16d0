/*
 * Holds one tab's index, title and icon URLs, built from a tab JSON object by fromJson. The other
 * fields (date, shop id, icon names, error flag) are not assigned there. Of those, only date has a
 * setter, and isError returns false for any instance fromJson builds.
 */
package com.taldedor.player.data_access.structure;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TabInfo {
    private int tabIndex;
    private String title;
    private String selectedIcon;
    private String unSelectedIcon;
    private String selectedUrl;
    private String unSelectedUrl;
    private Date date;
    private String shopId;
    private boolean error;

    /**
     * Both "icon_url" and "title" must exist or get throws JSONException. String.valueOf turns a
     * non-string value into its text, e.g. 5 becomes "5" and a JSON null becomes "null".
     */
    public static TabInfo fromJson(int tabIndex,JSONObject json) throws JSONException {
        TabInfo tabInfo = new TabInfo();

              tabInfo.selectedUrl = String.valueOf(json.get("icon_url"));
              tabInfo.title = String.valueOf(json.get("title"));
              // unSelectedUrl falls back to "icon_url" when "selected_icon_url" is absent, so both
              // URL fields then hold the same text.
              tabInfo.unSelectedUrl =json.has("selected_icon_url")?String.valueOf(json.get("selected_icon_url")):
                      String.valueOf(json.get("icon_url"));
             tabInfo.tabIndex = tabIndex;


        return tabInfo;
    }

    public Date getDate() {
        return date;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(Date date) {
        this.date = date;
    }


    public boolean isError() {
        return error;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public String getTitle() {
        return title;
    }
}
