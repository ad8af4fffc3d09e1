/*
 * Holds one lottery as mapped from JSON: id, name, an active flag, start and end dates, three code
 * counts, two lists of LotteryLeaderBoard entries, and an image. Unknown JSON keys are ignored.
 * The generated Parcelable wrapper reads and writes these package-private fields directly, so
 * their names and visibility must stay as they are. The class is also Serializable for Java
 * serialization.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class Lottery implements java.io.Serializable {

    @JsonProperty("id")
    int mId;

    @JsonProperty("name")
    String mName;

    @JsonProperty("active")
    boolean mActive;

    /**
     * Both dates are kept as the strings received. Nothing here parses them or checks that the end
     * date comes after the start date.
     */
    @JsonProperty("end_date")
    String mEndDate;

    /**
     * The total, unused and used counts are stored separately. Nothing here keeps the total equal
     * to used plus unused.
     */
    @JsonProperty("total_codes")
    int mTotalCodes;

    @JsonProperty("unused_codes")
    int mUnusedCodes;

    @JsonProperty("used_codes")
    int mUsedCodes;

    @JsonProperty("start_date")
    String mStartDate;

    /**
     * Java serialization of a Lottery needs the runtime list and each element in it to be
     * Serializable. The declared type List does not ensure this.
     */
    @JsonProperty("leader_board")
    List<LotteryLeaderBoard> mLeaderBoards;

    /**
     * Winners share the LotteryLeaderBoard type with the leader board. A null list is kept as null
     * through the parcel, not turned into an empty list.
     */
    @JsonProperty("winners")
    List<LotteryLeaderBoard> mWinners;

    @JsonProperty("image")
    String mImage;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        this.mActive = active;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        this.mEndDate = endDate;
    }

    public int getTotalCodes() {
        return mTotalCodes;
    }

    public void setTotalCodes(int totalCodes) {
        this.mTotalCodes = totalCodes;
    }

    public int getUnusedCodes() {
        return mUnusedCodes;
    }

    public void setUnusedCodes(int unusedCodes) {
        this.mUnusedCodes = unusedCodes;
    }

    public int getUsedCodes() {
        return mUsedCodes;
    }

    public void setUsedCodes(int usedCodes) {
        this.mUsedCodes = usedCodes;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        this.mStartDate = startDate;
    }

    /**
     * This returns the list itself, so a caller's changes show up in this Lottery.
     */
    public List<LotteryLeaderBoard> getLeaderBoards() {
        return mLeaderBoards;
    }

    public void setLeaderBoards(List<LotteryLeaderBoard> leaderBoards) {
        this.mLeaderBoards = leaderBoards;
    }

    public List<LotteryLeaderBoard> getWinners() {
        return mWinners;
    }

    public void setWinners(List<LotteryLeaderBoard> winners) {
        this.mWinners = winners;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        this.mImage = image;
    }
}
