package com.elriza.showchat.Model;

public class ImgOptions {

    private int With;
    private int Height;

    /**
     * Fluent setters returning this so width and height can be chained, e.g. new
     * ImgOptions().With(100).Height(200).
     */
    public ImgOptions With(int with){
        this.With = with;
        return this;
    }

    public ImgOptions Height(int Height){
        this.Height = Height;
        return this;
    }

    public int getWith() {
        return With;
    }

    public void setWith(int with) {
        With = with;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }
}
