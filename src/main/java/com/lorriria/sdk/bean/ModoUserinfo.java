/*
 * Carries the user record from login and token check, and moves it between components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR calls that constructor to rebuild an instance. Getters expose most fields.
 * setAppId is the only setter, though every field is public and can be assigned directly.
 */
package com.lorriria.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * SDK user data as the server returns it after a login or token check. Fields are public so Gson,
 * fastjson and TokenCheckModel.DataBean read and fill them directly.
 */
public class ModoUserinfo implements Parcelable {

    public String nickname;
    public String username;
    public String openId;
    public String phone;
    public String headImgUrl;
    public String password;
    public int isNameAuth;
    public String token;
    public String loginType;
    public String signature;
    public String timestamp;
    public String userId;
    public String unionId;
    public String country;
    public String birthday;
    public int gender;
    /**
     * Typed Object, so it is parceled with writeValue and readValue, which handle only the types
     * Parcel supports; any other value makes writeToParcel throw.
     */
    public Object userBind;
    public String registerTime;
    public String deviceId;
    public String headImage;
    public String updateTime;
    public String appId;
    public int platform;
    /**
     * A null list survives the parcel round trip: writeStringList writes null and
     * createStringArrayList returns null.
     */
    public List<String> appIdList;
    public String userValue;

    public ModoUserinfo() {
    }

    /**
     * Each read must match the write at the same position. Adding or moving a field on one side
     * only shifts every later read, for example a String read where an int was written.
     */
    protected ModoUserinfo(Parcel in) {
        nickname = in.readString();
        username = in.readString();
        openId = in.readString();
        phone = in.readString();
        headImgUrl = in.readString();
        password = in.readString();
        isNameAuth = in.readInt();
        token = in.readString();
        loginType = in.readString();
        signature = in.readString();
        timestamp = in.readString();
        userId = in.readString();
        unionId = in.readString();
        country = in.readString();
        birthday = in.readString();
        gender = in.readInt();
        // readValue needs a class loader to rebuild a Parcelable or Serializable value stored in
        // userBind.
        userBind = in.readValue(ModoUserinfo.class.getClassLoader());
        registerTime = in.readString();
        deviceId = in.readString();
        headImage = in.readString();
        updateTime = in.readString();
        appId = in.readString();
        platform = in.readInt();
        appIdList = in.createStringArrayList();
        userValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(username);
        dest.writeString(openId);
        dest.writeString(phone);
        dest.writeString(headImgUrl);
        dest.writeString(password);
        dest.writeInt(isNameAuth);
        dest.writeString(token);
        dest.writeString(loginType);
        dest.writeString(signature);
        dest.writeString(timestamp);
        dest.writeString(userId);
        dest.writeString(unionId);
        dest.writeString(country);
        dest.writeString(birthday);
        dest.writeInt(gender);
        dest.writeValue(userBind);
        dest.writeString(registerTime);
        dest.writeString(deviceId);
        dest.writeString(headImage);
        dest.writeString(updateTime);
        dest.writeString(appId);
        dest.writeInt(platform);
        dest.writeStringList(appIdList);
        dest.writeString(userValue);
    }

    @Override
    public int describeContents() {
        // 0 means the contents flag no file descriptors.
        return 0;
    }

    /**
     * Parcelable readers find this static field by name and call createFromParcel to rebuild
     * instances.
     */
    public static final Creator<ModoUserinfo> CREATOR = new Creator<ModoUserinfo>() {
        @Override
        public ModoUserinfo createFromParcel(Parcel in) {
            return new ModoUserinfo(in);
        }

        @Override
        public ModoUserinfo[] newArray(int size) {
            return new ModoUserinfo[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    /**
     * Returns username, which is a separate field from nickname, the one getNickName reads.
     */
    public String getUserName() {
        return username;
    }

    public String getNickName() {
        return nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountry() {
        return country;
    }

    public int getGender() {
        return gender;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Object getUserBind() {
        return userBind;
    }

    public List<String> getAppIdList() {
        return appIdList;
    }

    public String getUserValue() {
        return userValue;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getPlatform() {
        return platform;
    }

    public String getToken() {
        return token;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * headImgUrl is a separate field from headImage, and each getter returns only its own field.
     */
    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getSignature() {
        return signature;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getIsNameAuth() {
        return isNameAuth;
    }
}
