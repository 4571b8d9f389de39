/*
 * Holds a status code, a message and a user-data payload. DataBean carries every user field of
 * ModoUserinfo and prints them with the password and token masked.
 */
package com.lorriria.sdk.bean;

import android.os.Parcel;

public class TokenCheckModel {

    private int status;
    private DataBean data;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "TokenCheckModel{" +
                "status=" + status +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * Adds no fields of its own; only a Parcel constructor and a toString are defined here.
     */
    public static class DataBean extends ModoUserinfo {

        /**
         * The Parcel is passed straight to ModoUserinfo, which reads the fields.
         */
        protected DataBean(Parcel in) {
            super(in);
        }

        @Override
        public String toString() {
            // Password and token are printed as a fixed "***", so the TokenCheckModel toString,
            // which includes data, never shows them.
            return "DataBean{" +
                    "nickname='" + nickname + '\'' +
                    ", username='" + username + '\'' +
                    ", openId='" + openId + '\'' +
                    ", phone='" + phone + '\'' +
                    ", headImgUrl='" + headImgUrl + '\'' +
                    ", password='***'" +
                    ", isNameAuth=" + isNameAuth +
                    ", token='***'" +
                    ", loginType='" + loginType + '\'' +
                    ", signature='" + signature + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", userId='" + userId + '\'' +
                    ", unionId='" + unionId + '\'' +
                    ", country='" + country + '\'' +
                    ", birthday='" + birthday + '\'' +
                    ", gender=" + gender +
                    ", userBind=" + userBind +
                    ", registerTime='" + registerTime + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", headImage='" + headImage + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    '}';
        }
    }
}
