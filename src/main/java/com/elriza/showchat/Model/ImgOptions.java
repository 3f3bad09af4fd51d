package com.elriza.showchat.Model;

public class ImgOptions {

    private int Width;
    private int Height;

    /**
     * Fluent setters returning this so width and height can be chained, e.g. new
     * ImgOptions().Width(100).Height(200).
     */
    public ImgOptions Width(int width){
        this.Width = width;
        return this;
    }

    public ImgOptions Height(int Height){
        this.Height = Height;
        return this;
    }

    public int getWidth() {
        return Width;
    }

    public void setWidth(int width) {
        Width = width;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }
}
