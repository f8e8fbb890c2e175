/*
 * Stand-in for the e-book reader's bookmarks page: the book's bookmarks in book order, with a row
 * on top that bookmarks the place given; choosing a bookmark opens the reader there.
 */
package org.geometerplus.android.fbreader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.zlibrary.core.resources.ZLResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookmarksActivity extends Fragment {

    private final BookCollectionShadow collection = new BookCollectionShadow();
    private final Book book;
    private Bookmark here;
    private final List<Bookmark> bookmarks = new ArrayList<Bookmark>();
    private ArrayAdapter<String> adapter;

    public BookmarksActivity(Book book, Bookmark here) {
        this.book = book;
        this.here = here;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        collection.bindToService(getActivity(), null);
        ListView list = new ListView(getActivity());
        if (here != null) {
            TextView add = new TextView(getActivity());
            add.setPadding(24, 24, 24, 24);
            add.setText(ZLResource.text("Bookmark this place", "在此处添加书签"));
            list.addHeaderView(add);
        }
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int row = position - (here != null ? 1 : 0);
                if (row < 0) {
                    collection.saveBookmark(here);
                    here = null;
                    ((ListView) parent).removeHeaderView(view);
                    load();
                } else {
                    Bookmark bookmark = bookmarks.get(row);
                    bookmark.markAsAccessed();
                    collection.saveBookmark(bookmark);
                    Intent intent = new Intent(getActivity(), FBReader.class).setAction("android.fbreader.action.VIEW")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    FBReaderIntents.putBookExtra(intent, book);
                    FBReaderIntents.putBookmarkExtra(intent, bookmark);
                    startActivity(intent);
                }
            }
        });
        load();
        return list;
    }

    private void load() {
        bookmarks.clear();
        if (book != null) bookmarks.addAll(collection.bookmarks(new BookmarkQuery(book, Integer.MAX_VALUE)));
        Collections.sort(bookmarks, new Bookmark.ByTocComparator());
        adapter.clear();
        for (Bookmark b : bookmarks) {
            adapter.add(b.getBookToc() + "\n" + b.getText());
        }
    }
}
