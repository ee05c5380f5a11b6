package com.zalvodex.imageselector.imgmodel;

/**
 * An album (bucket) of a picker: its name, how many files it holds, the path of its cover file and whether it is
 * the album the user chose.
 */
public class AlbumItemModel {

    private String name;
    private int count;
    private String recent;
    private boolean isCheck;

    public AlbumItemModel(String name, int count, String recent) {
        this.name = name;
        this.count = count;
        this.recent = recent;
    }

    public void increaseCount() {
        count++;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getRecent() {
        return recent;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
