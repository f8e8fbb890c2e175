/*
 * Stand-in for the e-book reader's screen: opens the EPUB that the intent names (the portal
 * entity's path, or the book extra's file) and shows its title and text, one paragraph a row,
 * from the bookmark extra's place or the start. A tap on the text opens the application's reader
 * menu (BookMenuPopWindow): contents, bookmarks and notes (BookTocActivity, the notes through the
 * application's ShowBookNotesAction), day/night, font size, share, back. A long press on a
 * paragraph saves a note on it. When reading ends the reader hands the portal's screens what they
 * wait for: the shelf's read rate (page of pages, by ReaderUtil) and the flags that delete the
 * unzipped copy of a preview.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import huawei.ilearning.apps.book.BookDetailActivity;
import huawei.ilearning.apps.book.BookStoreActivity;
import huawei.ilearning.apps.book.BookshelfActivity;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.fbreader.util.OperateBookService;
import org.geometerplus.android.fbreader.widget.BookMenuPopWindow;
import org.geometerplus.android.util.ReaderUtil;
import org.geometerplus.android.util.UIUtil;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.OpenBookEntity;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.resources.ZLResource;

/**
 * Shows the book as a scrolling list with one paragraph a row, unlike FBReader, which lays the
 * text out in pages on its own drawing widget; here the reading position follows the first visible
 * paragraph.
 */
public class FBReader extends Activity {

    private static final String ENTITY = "action.book.entity";
    private static final int SIZE_MIN = 12, SIZE_MAX = 30;

    private final BookCollectionShadow collection = new BookCollectionShadow();
    private FBReaderApp reader;
    private FBAndroidAction notesAction;
    private ListView list;
    private TextView title;
    private BookMenuPopWindow menu;
    private Text text;
    private int textSize = 18;
    private boolean night;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collection.bindToService(this, null);
        reader = new FBReaderApp(collection);
        notesAction = new ShowBookNotesAction(this, reader);
        menu = new BookMenuPopWindow(this);
        menu.setOnPopupListener(new Menu());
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
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMenu();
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
        text = new Text(model);
        list.setAdapter(text);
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
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_MENU) return super.onKeyUp(keyCode, event);
        showMenu();
        return true;
    }

    private void showMenu() {
        if (reader.Model == null) return;
        menu.setState(textSize, SIZE_MAX, SIZE_MIN);
        menu.showPopupWindow(list, night ? "defaultDark" : "defaultLight");
    }

    /** The contents, bookmarks or notes page of the open book, at the reading position. */
    private void openToc(int index) {
        Intent intent = new Intent(this, BookTocActivity.class).putExtra("index", index)
                .putExtra(ENTITY, reader.getCurrentBook().getBookEntity());
        FBReaderIntents.putBookExtra(intent, reader.getCurrentBook());
        FBReaderIntents.putBookmarkExtra(intent, reader.createBookmark(20, true));
        OrientationUtil.startActivity(this, intent);
    }

    @Override
    public void finish() {
        if (reader.Model != null && reader.getTextView().getStartCursor().getParagraphCursor() != null) {
            int n = reader.Model.paragraphs.size();
            int pages = Math.max(1, (int) Math.ceil(reader.Model.getTextModel().getTextLength(n - 1) * reader.factor));
            int page = ReaderUtil.getCurrentPage(reader.getTextView().getStartCursor().getParagraphCursor().getParagraphIndex());
            BookshelfActivity.readRate = Math.min(100, page * 100 / pages);
            BookDetailActivity.isDeleteFile = true;
            BookStoreActivity.isDeleteFile = true;
        }
        super.finish();
    }

    /** One paragraph a row, in the reader's font size and colours. */
    private class Text extends ArrayAdapter<String> {
        Text(BookModel model) {
            super(FBReader.this, android.R.layout.simple_list_item_1, model.paragraphs);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) super.getView(position, convertView, parent);
            row.setTextSize(textSize);
            row.setTextColor(night ? Color.LTGRAY : Color.BLACK);
            return row;
        }
    }

    private class Menu implements BookMenuPopWindow.PopupListener {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onClickToc(View v) {
            menu.dismissPop();
            openToc(BookTocActivity.TOC_INDEX);
        }

        @Override
        public void onClickBookMark(View v) {
            menu.dismissPop();
            openToc(BookTocActivity.BOOKMARK_INDEX);
        }

        @Override
        public void onClickBookNote(View v) {
            menu.dismissPop();
            if (notesAction.isVisible()) notesAction.run();
        }

        @Override
        public void onClickChangeMode(View v) {
            night = !night;
            list.setBackgroundColor(night ? Color.BLACK : Color.WHITE);
            menu.dismissPop();
            text.notifyDataSetChanged();
        }

        @Override
        public void onClickIncrease(View v) {
            resize(2);
        }

        @Override
        public void onClickDecrease(View v) {
            resize(-2);
        }

        private void resize(int step) {
            textSize = Math.max(SIZE_MIN, Math.min(SIZE_MAX, textSize + step));
            menu.setState(textSize, SIZE_MAX, SIZE_MIN);
            text.notifyDataSetChanged();
        }

        @Override
        public void onClickBack(View v) {
            menu.dismissPop();
            finish();
        }

        @Override
        public void onClickShare(View v) {
            menu.dismissPop();
            OperateBookService.shareBook(FBReader.this, reader.getCurrentBook().getBookEntity());
        }
    }
}
