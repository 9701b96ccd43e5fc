/*
 * Plain holder that pairs a section id with its sort position; both ints default to 0 and change
 * only through the setters.
 */
package com.soltetia.cartoon.bean;

/**
 * A section and its place in the manga.
 */
public class MangaSectionBean {

    private int sectionId;
    private int sectionSort;

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getSectionSort() {
        return sectionSort;
    }

    public void setSectionSort(int sectionSort) {
        this.sectionSort = sectionSort;
    }
}
