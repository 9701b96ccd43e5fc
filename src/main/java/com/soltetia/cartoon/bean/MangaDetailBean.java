/*
 * Plain holder of one manga's id, name, cover image address, section type and finished flag. It is
 * filled with setters and read with getters, with no logic and no checks on the values.
 */
package com.soltetia.cartoon.bean;

/**
 * A manga's details, as the offline store updates them.
 */
public class MangaDetailBean {

    /**
     * Defaults to 0 until set; nothing here checks that an id was given.
     */
    private int mangaId;
    private String mangaName;
    private String mangaCoverimageUrl;
    private int mangaSectionType;
    private int mangaIsOver;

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

    public String getMangaCoverimageUrl() {
        return mangaCoverimageUrl;
    }

    public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
        this.mangaCoverimageUrl = mangaCoverimageUrl;
    }

    public int getMangaSectionType() {
        return mangaSectionType;
    }

    public void setMangaSectionType(int mangaSectionType) {
        this.mangaSectionType = mangaSectionType;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }
}
