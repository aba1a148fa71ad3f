/*
 * Holds one media entry: a video link, a cover image link and an integer flag that tells a picture
 * from a video. The fields are read and written through plain getters and setters.
 */
package com.peldaro.ifensitoken.bean;

public class CommonPicAndVideoBean extends BaseBean {
    /**
     * "is_video"	:		 //类型（0：图片，1：视频）
     * "video_url" : "",	 //视频链接
     * "img_url"	: ""	 //图片封面链接
     */

    private String video_url;
    private int is_video;
    private String img_url;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getIs_video() {
        return is_video;
    }

    public void setIs_video(int is_video) {
        this.is_video = is_video;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
