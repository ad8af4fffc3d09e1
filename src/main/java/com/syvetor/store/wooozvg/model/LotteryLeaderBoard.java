/*
 * Holds one leaderboard row (user, total score, win flag) bound from JSON by the annotated keys,
 * with unknown keys ignored. @Parcel marks it for the Parcelable wrapper in this package.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class LotteryLeaderBoard implements java.io.Serializable {
    /**
     * Fields are package-private because the Parcelable wrapper reads and sets them directly;
     * renaming one means changing the wrapper too.
     */
    @JsonProperty("total_score")
    int mTotalScore;

    @JsonProperty("user")
    String mUser;

    @JsonProperty("win")
    boolean mWin;

    public int getTotalScore() {
        return mTotalScore;
    }

    public void setTotalScore(int totalScore) {
        mTotalScore = totalScore;
    }

    public String getUser() {
        return mUser;
    }

    public void setUser(String user) {
        mUser = user;
    }

    public boolean isWin() {
        return mWin;
    }

    public void setWin(boolean win) {
        mWin = win;
    }
}
