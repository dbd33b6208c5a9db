/*
 * Pairs a picture string with a url string, both read and written through plain accessors with no
 * checks.
 */
package com.welleno.rubberhose.model;

public class BannerInfo {
    private String pic;
    private String url;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
