package com.raldeto.maiysdk.net;

import android.content.Context;

import com.raldeto.maiysdk.bean.GetGameInfo;
import com.raldeto.maiysdk.bean.MemberInfo;

/** The server's answers that the SDK keeps: the game's settings and the logged-in member. */
public class DataUtil {

    /** Empty settings until the server has sent the game's. */
    public static GetGameInfo getGeneral(Context context) {
        GetGameInfo info = SPUtils.getSharedObjectData(context, "sp_key_game_info", GetGameInfo.class);
        return info != null ? info : new GetGameInfo();
    }

    /** An empty member until the user center has loaded one. */
    public static MemberInfo getMemberInfo(Context context) {
        MemberInfo info = SPUtils.getSharedObjectData(context, "sp_key_member_info", MemberInfo.class);
        return info != null ? info : new MemberInfo();
    }
}
