/*
 * Mutable record of one section queued for download: its identity, names, type, sort position,
 * offline state code and page progress as curCount of count. Each field is set and read as given,
 * with no checks or derived values.
 */
package com.soltetia.cartoon.entity;

/**
 * A section to download, with its download state and page counts.
 */
public class MangaSectionEntity {

    private int sectionId;
    private String sectionName;
    private String sectionTitle;
    private int sectionType;
    private int offlineState;
    /**
     * A separate int from sectionId, so order and identity can differ.
     */
    private int sectionSort;
    /**
     * curCount and count are stored independently; nothing here keeps curCount within count or
     * guards a count of 0 for callers that compute progress.
     */
    private int curCount;
    private int count;

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public int getOfflineState() {
        return offlineState;
    }

    public void setOfflineState(int offlineState) {
        this.offlineState = offlineState;
    }

    public int getSectionSort() {
        return sectionSort;
    }

    public void setSectionSort(int sectionSort) {
        this.sectionSort = sectionSort;
    }

    public int getCurCount() {
        return curCount;
    }

    public void setCurCount(int curCount) {
        this.curCount = curCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
