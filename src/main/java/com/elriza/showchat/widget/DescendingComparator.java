/*
 * Orders ImageItem objects newest first by date modified, comparing with > and < so no subtraction
 * can overflow; e.g. 200 against 100 gives -1, placing 200 first. Arguments of any other type
 * throw ClassCastException.
 */
package com.elriza.showchat.widget;

import com.elriza.showchat.util.ImageScanner.ImageItem;

import java.util.Comparator;

public class DescendingComparator implements Comparator {

    public DescendingComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareDescending((ImageItem) o1, (ImageItem) o2);
    }

    public int compareDescending(ImageItem o1, ImageItem o2) {
        return o1.getDateModified() > o2.getDateModified() ? -1 : (o1.getDateModified() < o2.getDateModified() ? 1 : 0);
    }
}
