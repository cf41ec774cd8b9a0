/*
 * Holds one pushed card's fields; each setter stores its value as given, with no checks or
 * conversion.
 */
package com.tencent.ai.tvs.push;

/** A card pushed to the user. */
public class PushCardInfo {
    /**
     * Until they are set, these strings are null and the numbers zero, unlike the info classes,
     * whose strings start empty.
     */
    private String itemId, cardType, jsonData;
    private int priority, isValid;
    /**
     * The three times are kept as plain longs; nothing here checks that beginTime comes before
     * endTime.
     */
    private long beginTime, endTime, time;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
