/*
 * Reply model that Gson fills from the category request, with fields named after the reply's keys;
 * it is Serializable so a reply can be written to the response cache.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The category reply: every category, and the first category's first page of mangas.
 */
public class CrCategoryBean implements Serializable {

    private ArrayList<Category> categorys;
    private ArrayList<CrClassifyMangaBean> mangas;

    public ArrayList<Category> getCategorys() {
        return categorys;
    }

    public ArrayList<CrClassifyMangaBean> getMangas() {
        return mangas;
    }

    /**
     * Serializable as well, since serializing the outer list needs every element to be.
     */
    public static class Category implements Serializable {

        private int categoryId;
        private String categoryName;

        public int getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
