// Stand-in for the host app's user profile core: holds the profiles the host puts in and answers
// detail requests for them on the default bus. An unknown uid gets no answer.
package com.garvato.core.user;

import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.main.events.IUserClient_onRequestDetailUserInfo_EventArgs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInUserCore implements IUserCore {
    private final Map<Long, UserInfo> users = new ConcurrentHashMap<>();

    public void putUser(UserInfo info) {
        users.put(info.userId, info);
    }

    @Override
    public UserInfo getCacheUserInfoByUid(long uid) {
        return users.get(uid);
    }

    @Override
    public UserInfo getCacheLoginUserInfo() {
        return users.get(LoginUtil.getUid());
    }

    @Override
    public void requestDetailUserInfo(long uid, boolean forceRefresh) {
        UserInfo info = users.get(uid);
        if (info != null) {
            RxBus.getDefault().post(new IUserClient_onRequestDetailUserInfo_EventArgs(uid, info, false, null));
        }
    }
}
