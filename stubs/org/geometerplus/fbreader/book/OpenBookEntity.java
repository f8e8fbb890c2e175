/*
 * Stand-in for the e-book reader's OpenBookEntity: the portal's book that the reader is asked to
 * open, with the file to read.
 */
package org.geometerplus.fbreader.book;

import java.io.Serializable;

public class OpenBookEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path, bookName, author, imageurl;
    private int praiseCount, countView;
    /** A long, as the share screen reads the id it is handed (intent_extra_course_id). */
    private long bookID;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getBookID() {
        return bookID;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCountView() {
        return countView;
    }

    public void setCountView(int countView) {
        this.countView = countView;
    }
}
