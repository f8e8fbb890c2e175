/*
 * Stand-in for the e-book reader's Book: a book file of the reader's library, with the portal's
 * entity it was opened for.
 */
package org.geometerplus.fbreader.book;

import java.io.Serializable;

public class Book implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long id;
    private final String path, title;
    private OpenBookEntity entity;

    public Book(long id, String path, String title) {
        this.id = id;
        this.path = path;
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public OpenBookEntity getBookEntity() {
        return entity;
    }

    public void setBookEntity(OpenBookEntity entity) {
        this.entity = entity;
    }
}
