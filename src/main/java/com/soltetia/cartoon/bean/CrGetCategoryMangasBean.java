/*
 * Reply model for one category page; mangas stays null if the reply's response object has no such
 * key.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a category's mangas.
 */
public class CrGetCategoryMangasBean implements Serializable {

    private ArrayList<CrClassifyMangaBean> mangas;

    public ArrayList<CrClassifyMangaBean> getMangas() {
        return mangas;
    }
}
