package org.nativeapi.model;

/**
 * The signed-in user, as the game's user-info JSON gives it.
 */
public class UserModel {
    /**
     * One shared instance; fields start null and isVIP at 0.
     */
    public static UserModel current = new UserModel();

    public String token;
    public String memberId;
    public String nickName;
    public String mobile;
    public int isVIP;
}
