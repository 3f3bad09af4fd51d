/*
 * Holds two long counters, FollowCount and FansCount, each 0 until set; the setters store any long
 * without checks.
 */
package com.elriza.showchat.Model.UIModel;

public class FocusCountModel
{
    long FollowCount;
    long FansCount;

    public long getFollowCount() {
        return FollowCount;
    }

    public void setFollowCount(long followCount) {
        FollowCount = followCount;
    }

    public long getFansCount() {
        return FansCount;
    }

    public void setFansCount(long fansCount) {
        FansCount = fansCount;
    }
}
