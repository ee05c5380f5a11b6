package com.zalvodex.sbdrive.ma_objects;

import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;

import java.util.ArrayList;

/**
 * A contact group. mGroupsList is one static list shared across all instances.
 */
public class Groups {

    public static ArrayList<Groups> mGroupsList;
    private int mGroupId;
    private int mBlockTypeId;
    private String mGroupName;
    private int mTempletId;


    public Groups() {}

    public Groups(int mGroupId, String mGroupName, int mBlockTypeId, int mTempletId) {
        super();
        this.mGroupId = mGroupId;
        this.mGroupName = mGroupName;
        this.mBlockTypeId = mBlockTypeId;
        this.mTempletId = mTempletId;
    }

    /**
     * Queries the database on every call. The result is not cached.
     */
    public ArrayList<PrivateContactList> getmContactsList() {
        return SDriveDatabaseFun.getMsContactListByGroupId(mGroupId);
    }


    public int getmGroupId() {
        return mGroupId;
    }

    public void setmGroupId(int mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getmGroupName() {
        return mGroupName;
    }

    public void setmGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }

    public int getmBlockTypeId() {
        return mBlockTypeId;
    }

    public void setmBlockTypeId(int mBlockTypeId) {
        this.mBlockTypeId = mBlockTypeId;
    }

    public int getmTempletId() {
        return mTempletId;
    }

    public void setmTempletId(int mTempletId) {
        this.mTempletId = mTempletId;
    }

}
