/*
 * Gson model for one promoted app with id, name, url and logo fields, each readable directly or
 * through its getter and setter. SerializedName ties each field to its JSON key, and Expose only
 * matters when Gson is built to skip fields that lack it.
 */
package com.telmelix.pixel.effect.photo.editor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/*
* link website manager
* */

public class PromoApp {

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("logo")
    public String logo;

    /**
     * A null id makes AlbumAdapter ignore taps on this entry.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo() {
        return logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
