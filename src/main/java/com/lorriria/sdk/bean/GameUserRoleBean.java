package com.lorriria.sdk.bean;

/**
 * The chat's role part; the game may fill the role uuid and name.
 */
public class GameUserRoleBean {

    private String gameId;
    private String gameUserRoleUuid;
    private String gameUserRoleName;

    public GameUserRoleBean() {
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
