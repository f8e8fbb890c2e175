/*
 * Stand-in for the e-book reader's table of contents: the chapters of the open book; choosing one
 * takes the reader there.
 */
package org.geometerplus.android.fbreader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;

/**
 * A Fragment that lists the chapters as a flat list; the reader's real table of contents is an
 * Activity showing a nested tree of sections.
 */
public class TOCActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FBReaderApp reader = (FBReaderApp) ZLApplication.Instance();
        ListView list = new ListView(getActivity());
        if (reader != null && reader.Model != null) {
            list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, reader.Model.chapters));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    reader.gotoPosition(reader.Model.chapterStarts.get(position), 0);
                    getActivity().finish();
                }
            });
        }
        return list;
    }
}
