/*
 * Parcelable node for one tab menu, holding ids, data codes, a label, a live-room count, an action
 * URL and a list of child menus of the same type. writeToParcel and the Parcel constructor must
 * keep the same field order, and the child list travels recursively through CREATOR. isRedDot is
 * neither written nor read, so after unparcelling it is always false.
 */
package com.yy.mobile.ui.pay;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 小视频和最热菜单页
 * tab的子menu那一层的数据
 *
 */

public class MomentMenuInfo implements Parcelable {

    public static final String tag = "key_menu_info";

    public int id;
    public int templateId;
    public String dataCode;
    public String subDataCode;
    public String tabName;
    // 此条目下直播间数量
    public int liveCount;
    public ArrayList<MomentMenuInfo> subTabs = new ArrayList<>();
    public String actionUrl;
    public boolean isRedDot;

    public MomentMenuInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. readTypedList appends the
     * children into the already-allocated subTabs list.
     */
    public MomentMenuInfo(Parcel in) {
        this();
        id = in.readInt();
        templateId = in.readInt();
        dataCode = in.readString();
        subDataCode = in.readString();
        tabName = in.readString();
        liveCount = in.readInt();
        actionUrl = in.readString();
        in.readTypedList(subTabs, CREATOR);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(templateId);
        dest.writeString(dataCode);
        dest.writeString(subDataCode);
        dest.writeString(tabName);
        dest.writeInt(liveCount);
        dest.writeString(actionUrl);
        // Each child is written through its own writeToParcel, so nested subTabs at any depth are
        // included.
        dest.writeTypedList(subTabs);
    }

    public static final Creator<MomentMenuInfo> CREATOR = new Creator<MomentMenuInfo>() {
        @Override
        public MomentMenuInfo createFromParcel(Parcel source) {
            return new MomentMenuInfo(source);
        }

        @Override
        public MomentMenuInfo[] newArray(int size) {
            return new MomentMenuInfo[size];
        }
    };

    /**
     * Equality uses only tabName and id. hashCode is not overridden.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MomentMenuInfo)) {
            return false;
        }

        // TextUtils.equals treats two null tabName values as equal, so two menus with null names
        // and the same id compare equal.
        return TextUtils.equals(tabName, ((MomentMenuInfo) obj).tabName)
                && id == ((MomentMenuInfo) obj).id;
    }

    public boolean isHomePage() {
        // An id of -1 is the home-page marker.
        return id == -1;
    }

    @Override
    public String toString() {
        return "[id = " + id + ", dataCode = " + dataCode + ", subDataCode = " + subDataCode + ", actionUrl = " + actionUrl + ", moduleName = " + tabName + ", liveCount = " + liveCount + ", subTabs = " + subTabs + "]";
    }
}
