/*
 * Stand-in for the e-book reader's screen: opens the EPUB that the intent names (the portal
 * entity's path, or the book extra's file) and shows its title and text, one paragraph a row,
 * from the bookmark extra's place or the start. The menu saves a bookmark at the top row or
 * runs the application's notes action; a long press on a paragraph saves a note on it.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.util.UIUtil;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.OpenBookEntity;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.resources.ZLResource;

public class FBReader extends Activity {

    private static final String ENTITY = "action.book.entity";

    private final BookCollectionShadow collection = new BookCollectionShadow();
    private FBReaderApp reader;
    private FBAndroidAction notesAction;
    private ListView list;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collection.bindToService(this, null);
        reader = new FBReaderApp(collection);
        try {
            // The notes action (ShowBookNotesAction) comes with the application, beside this class.
            java.lang.reflect.Constructor<?> c = Class.forName("org.geometerplus.android.fbreader.ShowBookNotesAction")
                    .getDeclaredConstructor(FBReader.class, FBReaderApp.class);
            c.setAccessible(true);
            notesAction = (FBAndroidAction) c.newInstance(this, reader);
        } catch (ReflectiveOperationException e) {
            notesAction = null;
        }
        list = new ListView(this);
        title = new TextView(this);
        title.setTextSize(22);
        title.setPadding(24, 24, 24, 24);
        list.addHeaderView(title, null, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (reader.Model != null) reader.gotoPosition(Math.max(0, first - 1), 0);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                writeNote(position - 1);
                return true;
            }
        });
        setContentView(list);
        open(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        open(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the contents, the reader stands where the chosen chapter starts.
        if (reader.Model != null && reader.getTextView().getStartCursor().getParagraphCursor() != null) {
            list.setSelection(reader.getTextView().getStartCursor().getParagraphCursor().getParagraphIndex() + 1);
        }
    }

    private void open(Intent intent) {
        OpenBookEntity entity = (OpenBookEntity) intent.getSerializableExtra(ENTITY);
        Book book = FBReaderIntents.getBookExtra(intent);
        String path = entity != null ? entity.getPath() : book != null ? book.getPath() : null;
        BookModel model;
        try {
            model = BookModel.read(path);
        } catch (Exception e) {
            UIUtil.showErrorMessage(this, "cannotOpenBook");
            finish();
            return;
        }
        String name = model.title.length() > 0 ? model.title : entity != null ? entity.getBookName() : path;
        Book opened = collection.getBookByFile(path, name);
        opened.setBookEntity(entity != null ? entity : book != null ? book.getBookEntity() : opened.getBookEntity());
        reader.openBook(opened, model);
        setTitle(name);
        title.setText(name);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, model.paragraphs));
        Bookmark at = FBReaderIntents.getBookmarkExtra(intent);
        if (at != null) {
            reader.gotoPosition(at.getParagraphIndex(), at.getElementIndex());
            list.setSelection(at.getParagraphIndex() + 1);
        }
    }

    private void writeNote(final int paragraph) {
        final EditText note = new EditText(this);
        new AlertDialog.Builder(this).setTitle(ZLResource.text("Note", "笔记")).setView(note)
                .setPositiveButton(ZLResource.text("Save", "保存"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        collection.saveBookmark(new Bookmark(reader.getCurrentBook().getId(), reader.Model.chapterOf(paragraph),
                                reader.Model.paragraphs.get(paragraph), note.getText().toString(), paragraph, 0, 1, true));
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, ZLResource.text("Add bookmark", "添加书签"));
        if (notesAction != null) menu.add(0, 2, 0, ZLResource.text("Contents and notes", "目录与笔记"));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem notes = menu.findItem(2);
        if (notes != null) notes.setVisible(notesAction.isVisible());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            Bookmark bookmark = reader.createBookmark(80, true);
            if (bookmark != null) collection.saveBookmark(bookmark);
        } else if (item.getItemId() == 2) {
            notesAction.run();
        }
        return true;
    }
}
