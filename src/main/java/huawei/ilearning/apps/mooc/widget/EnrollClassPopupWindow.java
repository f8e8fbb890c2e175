/*
 * Popup that lists class names from a list of enroll entities, one tappable row each, and reports
 * the index of the tapped row. The constructor stores the list and calls init, which inflates the
 * layout, fills the rows through fillData and sets the content view. Each row looks up the click
 * listener at tap time, so the listener may be set after construction.
 */
package huawei.ilearning.apps.mooc.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;

import huawei.ilearning.apps.mooc.service.entity.MoocEnrollEntity;

import java.util.List;

public class EnrollClassPopupWindow extends PopupWindow {

    private Context mContext;
    private LayoutInflater inflater;
    private View view;
    public List<MoocEnrollEntity> datas;
    private LinearLayout lly_mooc_enroll_class;

    public EnrollClassPopupWindow(Context context, List<MoocEnrollEntity> data) {
        super(context);
        mContext = context;
        // Must be non-null, because fillData reads its size during construction.
        datas = data;
        init();
    }

    public void init() {
        inflater = LayoutInflater.from(mContext);
        view = inflater.inflate(R.layout.mooc_enroll_pop, null);

        lly_mooc_enroll_class = (LinearLayout) view.findViewById(R.id.lly_mooc_enroll_class);
        // Rows stack from top to bottom in list order.
        lly_mooc_enroll_class.setOrientation(LinearLayout.VERTICAL);

        fillData();

        this.setOutsideTouchable(true);

        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(view);
    }

    public void fillData() {
        for (int i = 0; i < datas.size(); i++) {
            // 配置每一行子栏目
            final View cview = LayoutInflater.from(mContext).inflate(R.layout.mooc_enroll_pop_item, null);
            TextView mooc_enroll_class_name = (TextView) cview.findViewById(R.id.mooc_enroll_class_name);

            mooc_enroll_class_name.setText(datas.get(i).className);
            // Copies i into a final local so each row's handler keeps its own position; for
            // example, the third row reports 2.
            final int index = i;
            mooc_enroll_class_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(index);
                    }
                }
            });

            // Rows are appended without clearing the container, so calling fillData again adds a
            // second copy of every row.
            lly_mooc_enroll_class.addView(cview);

        }
    }

    private EnrollClassItemClickListener listener;

    public void setEnrollClassItemClickListener(EnrollClassItemClickListener l) {
        listener = l;
    }

    public interface EnrollClassItemClickListener {

        void onItemClick(int position);

    }

}
