/*
 * Final value holder for a share action: an int target code plus title, description, article url
 * and picture url, all stored as public mutable fields.
 */
package com.dornevan.cctv.bean;

public final class ShareBean {
    public ShareBean() {}

    /**
     * The argument order is share_to, title, description, url, picture. Here url comes before
     * picture, while the fields are declared the other way round.
     */
    public ShareBean(int share_to, String title, String description, String url, String picture) {
        this.share_to = share_to;
        this.title = title;
        this.description = description;
        this.url = url;
        this.picture = picture;
    }

    // 分享到...
    public int share_to;

    // 标题
    public String title;

    // 描述
    public String description;

    // 图片地址
    public String picture;

    // 文章地址
    public String url;

    @Override
    public String toString() {
        // Starts with Object's default text (the class name and hash code), then prints each field
        // on its own line.
        return super.toString() + "[share_to: " + share_to
                + "\ntitle: " + title
                + "\ndescription: " + description
                + "\npicture: " + picture
                + "\nurl: " + url
                + "\n]";
    }
}
