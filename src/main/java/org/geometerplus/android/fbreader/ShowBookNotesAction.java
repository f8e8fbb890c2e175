/*
 * Opens BookTocActivity on its notes page for the current book, passing the book, its entity and a
 * newly created bookmark as extras. The action is offered only while the reader has a model
 * loaded.
 */
package org.geometerplus.android.fbreader;

import android.content.Intent;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class ShowBookNotesAction extends FBAndroidAction {
	ShowBookNotesAction(FBReader baseActivity, FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	public boolean isVisible() {
		return Reader.Model != null;

	}

	@Override
	protected void run(Object... params) {
		final Intent intent = new Intent(BaseActivity.getApplicationContext(),
				BookTocActivity.class);
		intent.putExtra("index", BookTocActivity.BOOKNOTE_INDEX);

		// The entity goes in under the key that BookTocActivity reads before it builds its pages.
		intent.putExtra("action.book.entity", Reader
				.getCurrentBook().getBookEntity());
		FBReaderIntents.putBookExtra(intent, Reader.getCurrentBook());
		FBReaderIntents.putBookmarkExtra(intent,Reader.createBookmark(20, true));
		OrientationUtil.startActivity(BaseActivity, intent);
	}
}
