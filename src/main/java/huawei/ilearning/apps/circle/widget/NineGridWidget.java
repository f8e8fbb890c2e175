package huawei.ilearning.apps.circle.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import huawei.ilearning.apps.circle.adapter.NinegridAdapter;
import huawei.ilearning.apps.circle.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The pictures of a circle post in a grid of three columns (at most nine), each cell a square of
 * nineGridWidth. A tap opens the picture player on that picture.
 */
public class NineGridWidget extends NoScrollGridView implements AdapterView.OnItemClickListener {

    private static final int MAXCOUNT = 9;

    private int nineGridWidth = 0;

    private ArrayList<String> lstData = new ArrayList<String>();

    public NineGridWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    /** Picture ids separated by commas; those after the ninth are dropped. */
    public void setImage(String images) {
        lstData.clear();
        if (!TextUtils.isEmpty(images)) {
            // Keeps at most the first nine ids, e.g. eleven ids give nine cells. String.split
            // drops trailing empty strings, so "a,b," gives two ids.
            lstData.addAll(Arrays.asList(images.split(",")).subList(0, Math.min(MAXCOUNT, images.split(",").length)));
        }
    }

    public void setNineGridWidth(int width) {
        nineGridWidth = width;
    }

    public void refreshView() {
        // setImage and setNineGridWidth change nothing on screen until this sets a new adapter.
        setAdapter(new NinegridAdapter(getContext(), lstData, nineGridWidth));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), PicPlayActivity.class);
        // The player gets every id, and the grid position is the index of the tapped picture in
        // that list.
        intent.putStringArrayListExtra("url", lstData);
        intent.putExtra("pos", position);
        getContext().startActivity(intent);
    }
}
