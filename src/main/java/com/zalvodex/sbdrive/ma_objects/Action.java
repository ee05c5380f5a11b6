package com.zalvodex.sbdrive.ma_objects;

import android.content.Context;

import com.zalvodex.sbdrive.R;

import java.util.ArrayList;

/**
 * An incoming-call action offered in the call-action spinners. The id is the block type stored for
 * a contact or group, and the list is in id order, so a spinner position is the block type.
 */
public class Action {

    private int mId;
    private String mName;

    public Action(int id, String name) {
        this.mId = id;
        this.mName = name;
    }

    public static ArrayList<Action> getActions(Context context) {
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(new Action(ApplicationGlobFile.ALLOW, context.getString(R.string.action_answer)));
        actions.add(new Action(ApplicationGlobFile.MUTE, context.getString(R.string.action_mute)));
        actions.add(new Action(ApplicationGlobFile.AUTO_REPLAY_WITH_MESSAGE, context.getString(R.string.action_auto_reply)));
        actions.add(new Action(ApplicationGlobFile.HUNG_UP, context.getString(R.string.action_hang_up)));
        return actions;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
