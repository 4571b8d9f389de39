package com.lorriria.sdk.bean;

/**
 * Customer-service chat data: the user, the role, the device extras and whether it is the H5 page.
 */
public class ConversationBean {

    private GameUserBean gameUser;
    private GameUserRoleBean gameUserRole;
    private ExtraBean extra;
    private int isH5;

    public ConversationBean() {
    }

    public void setGameUser(GameUserBean gameUser) {
        this.gameUser = gameUser;
    }

    public void setGameUserRole(GameUserRoleBean gameUserRole) {
        this.gameUserRole = gameUserRole;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public void setIsH5(int isH5) {
        this.isH5 = isH5;
    }
}
