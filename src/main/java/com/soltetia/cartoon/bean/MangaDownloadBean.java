/*
 * Plain mutable record that joins a downloaded manga's download progress with its last reading
 * position. Every field has a getter and a setter, and nothing is checked or derived, so callers
 * own every rule between fields.
 */
package com.soltetia.cartoon.bean;

/**
 * A downloaded manga: its download counts and state, and its reading history.
 */
public class MangaDownloadBean {

    /**
     * Defaults to 0 until set; the other download fields are only meaningful once this identifies
     * the manga.
     */
    private int mangaId;
    private String mangaName;
    private String mangaPic;
    /**
     * downComplete and downCount are stored independently, and this class keeps no relation
     * between them. A caller showing progress, for example 3 of 10, must keep them consistent and
     * must guard a downCount of 0.
     */
    private int downComplete;
    private int downCount;
    private String sectionName;
    /**
     * An int code whose meanings are not defined here, so every writer and reader must use the
     * same numbers.
     */
    private int downState;
    private String mangaNewestSection;
    /**
     * An int flag rather than a boolean; 0 is both the default and an ordinary value.
     */
    private int mangaIsOver;
    /**
     * The read-history fields begin here and default to null or 0 until set. A reader cannot tell
     * an unset value from a real section id 0 or page 0 without other data.
     */
    private String readHistorySection;
    private int readHistorySectionId;
    private String readHistorySectionTitle;
    private int readHistorySectionPage;
    private int readHistorySectionAppPage;
    /**
     * Held as text, so this class does no parsing or ordering of times, and any format is kept as
     * given.
     */
    private String mangaLastReadTime;
    /**
     * Defaults to 0 like every int field here; it is set only through setClipPage.
     */
    private int clipPage;

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public String getMangaName() {
        return mangaName;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public String getMangaPic() {
        return mangaPic;
    }

    public void setMangaPic(String mangaPic) {
        this.mangaPic = mangaPic;
    }

    public int getDownComplete() {
        return downComplete;
    }

    public void setDownComplete(int downComplete) {
        this.downComplete = downComplete;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public int getDownState() {
        return downState;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public String getMangaNewestSection() {
        return mangaNewestSection;
    }

    public void setMangaNewestSection(String mangaNewestSection) {
        this.mangaNewestSection = mangaNewestSection;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }

    public String getReadHistorySection() {
        return readHistorySection;
    }

    public void setReadHistorySection(String readHistorySection) {
        this.readHistorySection = readHistorySection;
    }

    public int getReadHistorySectionId() {
        return readHistorySectionId;
    }

    public void setReadHistorySectionId(int readHistorySectionId) {
        this.readHistorySectionId = readHistorySectionId;
    }

    public String getReadHistorySectionTitle() {
        return readHistorySectionTitle;
    }

    public void setReadHistorySectionTitle(String readHistorySectionTitle) {
        this.readHistorySectionTitle = readHistorySectionTitle;
    }

    public int getReadHistorySectionPage() {
        return readHistorySectionPage;
    }

    public void setReadHistorySectionPage(int readHistorySectionPage) {
        this.readHistorySectionPage = readHistorySectionPage;
    }

    public int getReadHistorySectionAppPage() {
        return readHistorySectionAppPage;
    }

    public void setReadHistorySectionAppPage(int readHistorySectionAppPage) {
        this.readHistorySectionAppPage = readHistorySectionAppPage;
    }

    public String getMangaLastReadTime() {
        return mangaLastReadTime;
    }

    public void setMangaLastReadTime(String mangaLastReadTime) {
        this.mangaLastReadTime = mangaLastReadTime;
    }

    public int getClipPage() {
        return clipPage;
    }

    public void setClipPage(int clipPage) {
        this.clipPage = clipPage;
    }
}
