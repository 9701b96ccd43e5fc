/*
 * One manga in a category page, read by Gson from the reply and shown by name in the category
 * grid; it is Serializable so cached replies keep it.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class CrClassifyMangaBean implements Serializable {

    private int mangaId;
    private String mangaName;
    /** 0 is a manga. */
    private int viewType;

    public int getMangaId() {
        return mangaId;
    }

    public String getMangaName() {
        return mangaName;
    }

    public int getViewType() {
        return viewType;
    }
}
