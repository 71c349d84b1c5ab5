package com.lanvelix.cyberpay.assist.model;

/**
 * 概述：获取银行列表 <br>
 */
public class SupportBanksInfo {

    /**
     * 银行id
     */
    private String id = null;
    /**
     * 银行名称
     */
    private String name = null;
    /**
     * 银行logo url
     */
    private String imgUrl = null;
    /**
     * 类型
     */
    private String type = null;

    /**
     * ID
     * @return
     */
    public String getId() {
        // Unlike the other models, every field starts as null, so each getter returns null until
        // its setter runs.
        return id;
    }

    /**
     * 获得对应图片的地址
     * @return
     */
    public String getImg_url() {
        return imgUrl;
    }
    /**
     * 获得银行卡的名字
     * @return
     */
    public String getName() {
        return name;
    }
    /**
     * 获得类型
     * @return
     */
    public String getType() {
        return type;
    }
    /**
     * id
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 设置地址
     * @param imgUrl
     */
    public void setImg_url(String imgUrl) {
        // Stored as given. The accessors use the name Img_url, while the field is imgUrl.
        this.imgUrl = imgUrl;
    }

    /**
     * 设置名字
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置类型
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

}
