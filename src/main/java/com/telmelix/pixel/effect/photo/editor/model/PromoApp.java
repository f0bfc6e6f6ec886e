package com.telmelix.pixel.effect.photo.editor.model;

import com.google.a.a.a_2;
import com.google.a.a.c;

/*
* link website manager
* */

public class PromoApp {

    /**
     * Each field is filled from the JSON key of the same name; any of them can stay null if the
     * key is absent.
     */
    @a_2
    @c(a = "id")
    public Integer id;

    @a_2
    @c(a = "name")
    public String name;

    @a_2
    @c(a = "url")
    public String url;

    @a_2
    @c(a = "logo")
    public String logo;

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
