package com.lorriria.sdk.bean;

/**
 * The chat's user part; the game may fill the uuid and name, the app the rest.
 */
public class GameUserBean {

    private String gameId;
    private String gameUserUuid;
    private String gameUserName;
    private String language;
    private String sdkOpenId;

    public GameUserBean() {
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }
}
