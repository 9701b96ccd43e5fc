/*
 * Plain mutable record of one downloaded section: its manga and section, its name, its progress as
 * a current count against a total, an offline state code and a cover string. No method checks or
 * derives anything; each value is set and read exactly as given.
 */
package com.soltetia.cartoon.bean;

/**
 * One downloaded section of a manga.
 */
public class OfflineDetailBean {

    private int mangaId;
    private int sectionId;
    private String sectionName;
    /**
     * Both counts are stored as given, with no check that the current count stays within the
     * total, so a caller dividing one by the other must handle a total of 0.
     */
    private int offlineCurCount;
    private int offlineCount;
    private int offlineState;
    private String showCover;

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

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

    public int getOfflineCurCount() {
        return offlineCurCount;
    }

    public void setOfflineCurCount(int offlineCurCount) {
        this.offlineCurCount = offlineCurCount;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public void setOfflineCount(int offlineCount) {
        this.offlineCount = offlineCount;
    }

    public int getOfflineState() {
        return offlineState;
    }

    public void setOfflineState(int offlineState) {
        this.offlineState = offlineState;
    }

    public String getShowCover() {
        return showCover;
    }

    public void setShowCover(String showCover) {
        this.showCover = showCover;
    }
}
