// Stand-in for the host app's user profile.
package com.garvato.core.user;

public class UserInfo {
    public long userId;
    public long yyId;
    public String nickName = "";
    public String iconUrl = "";
    public String iconUrl_100_100 = "";
    public int iconIndex;
}
