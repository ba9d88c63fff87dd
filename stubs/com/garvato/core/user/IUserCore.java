// Stand-in for the host app's user profile core interface.
package com.garvato.core.user;

public interface IUserCore {
    UserInfo getCacheUserInfoByUid(long uid);

    UserInfo getCacheLoginUserInfo();

    void requestDetailUserInfo(long uid, boolean forceRefresh);
}
