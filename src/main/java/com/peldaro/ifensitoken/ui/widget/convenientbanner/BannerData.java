/*
 * Plain holder for one banner entry, with public fields set directly or through convenience
 * constructors that fill url plus some of title, type and short_url. Fields a constructor does not
 * take stay null, and type stays 0, which NetworkImageHolderView treats as an entry without a play
 * icon.
 */
package com.peldaro.ifensitoken.ui.widget.convenientbanner;

public class BannerData {
    public String banner_type;
    public String id;
    public String linkid;
    public String focusimage;
    public String title;
    public String url;
    public String link_url;
    /**
     * 0图片，1视频
     */
    public int type;
    public String short_url;

    public BannerData() {
    }

    public BannerData(String url, String title, String short_url) {
        this.url = url;
        this.title = title;
        this.short_url = short_url;
    }

    public BannerData(String url, int type, String short_url) {
        this.url = url;
        this.type = type;
        this.short_url = short_url;
    }

    public BannerData(String url, int type, String short_url, String title) {
        this.url = url;
        this.type = type;
        this.title = title;
        this.short_url = short_url;
    }

    public BannerData(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
