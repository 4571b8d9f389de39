/*
 * A user profile with a public field and a matching setter for each value. Ids, dates and tokens
 * are Strings, while gender, isNameAuth and platform are ints that stay 0 until set.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 交给游戏与 pack/queryGameInfo 的用户信息（字段与 setter 同名，Gson 和 fastjson 都按字段序列化）。
 */
public class Userinfo {
    public String userId;
    public String userDeviceId;
    public String userName;
    public String birthday;
    public String country;
    /**
     * 0 is both the unset default and a possible real value, so it cannot mark absence.
     */
    public int gender;
    /**
     * Times are kept as text, so no date format is checked and any string passed to the setter is
     * stored as is.
     */
    public String registerTime;
    public String nickName;
    public String headImage;
    public String updateTime;
    public String userBind;
    /**
     * Holds a list as a single string; splitting or decoding it is left to whoever reads it.
     */
    public String appIdList;
    public String userValue;
    public String appId;
    public String unionId;
    public String headImgUrl;
    public String signature;
    public String openId;
    public int isNameAuth;
    /**
     * Also text, so a numeric epoch value must be converted before setTimestamp is called.
     */
    public String timestamp;
    public String token;
    public int platform;

    /**
     * Setters only assign; none of them validates, trims or rejects null.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserDeviceId(String userDeviceId) {
        this.userDeviceId = userDeviceId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserBind(String userBind) {
        this.userBind = userBind;
    }

    public void setAppIdList(String appIdList) {
        this.appIdList = appIdList;
    }

    public void setUserValue(String userValue) {
        this.userValue = userValue;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setIsNameAuth(int isNameAuth) {
        this.isNameAuth = isNameAuth;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
