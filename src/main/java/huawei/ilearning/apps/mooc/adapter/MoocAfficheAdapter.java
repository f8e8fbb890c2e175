/*
 * Shows announcement entities as rows with a title, a date and up to four lines of HTML content,
 * and tapping a row opens WebPlayActivity with the title, date and content as extras. getView
 * shortens creationDate to its date part with slashes and writes that value back into the entity,
 * so the click handler sends the formatted date. The holder's fields and its click method are
 * wired from their annotations by IOCUtils.inject.
 */
package huawei.ilearning.apps.mooc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.customwidget.CustomEllipsizingTextView;
import com.huawei.it.ilearning.sales.picplay.BigPicPlayDownloader;
import com.huawei.it.ilearning.sales.util.PublicUtil;
import com.huawei.mjet.utility.StringUtils;

import huawei.ilearning.apps.mooc.WebPlayActivity;
import huawei.ilearning.apps.mooc.service.entity.MoocAfficheEntity;

import java.util.List;

public class MoocAfficheAdapter extends PublicAdapter<MoocAfficheEntity> {
    final String encoding = "UTF-8";
    final String mimeType = "text/html";
    String appCachePath;

    public MoocAfficheAdapter(Context context, List<MoocAfficheEntity> data) {
        super(context, data);
        appCachePath = mContext.getApplicationContext().getCacheDir().getAbsolutePath();
    }

    @Override
    public int getCount() {
        // When datas is null, this reports zero rows, getItem returns null and getItemId returns
        // -1.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public MoocAfficheEntity getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return datas == null ? -1 : datas.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mooc_affiche_item, null);
            holder = new ViewHolder(convertView);
            // Set only when the view is created, because the setting stays with the view when it
            // is recycled.
            holder.txt_content.setMaxLines(4);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MoocAfficheEntity affiche = datas.get(position);

        holder.txt_title.setText(affiche.noticeName);
        String creationDate = PublicUtil.getStringNotNull(affiche.creationDate);
        // Cuts at the last 'T', so "yyyy-MM-ddTHH:mm" becomes "yyyy-MM-dd". Replacing the dashes
        // then gives "yyyy/MM/dd".
        if (creationDate.lastIndexOf("T") >= 0) {
            creationDate = creationDate.substring(0, creationDate.lastIndexOf("T"));
        }
        creationDate = creationDate.replace("-", "/");
        // Writing back makes later binds of the same entity idempotent, because the stored value
        // has no 'T' and no dashes left. It also makes this form the date that the click handler
        // passes on.
        affiche.creationDate = creationDate;
        holder.txt_date.setText(creationDate);

        String content = affiche.noteContent;


        // Non-empty content is rendered as HTML, while null or empty content is set as plain text.
        if (!StringUtils.isEmptyOrNull(content)) {
            holder.txt_content.setFormatHtml(content);
        } else {
            holder.txt_content.setText(content);
        }

        // The entity rides on the clickable container, and OnClick reads it back, so a recycled
        // view always opens its current row.
        holder.llt_context.setTag(affiche);

        return convertView;
    }

    BigPicPlayDownloader downLoader;

    class ViewHolder {

        @ViewInject(R.id.txt_date)
        TextView txt_date;

        @ViewInject(R.id.txt_title)
        TextView txt_title;

        @ViewInject(R.id.txt_content)
        CustomEllipsizingTextView txt_content;

        @ViewInject(R.id.llt_context)
        LinearLayout llt_context;

        public ViewHolder(View v) {
            // Fills each @ViewInject field from v and binds OnClick to llt_context.
            IOCUtils.inject(this, v);
        }

        @OnClick(value = {R.id.llt_context})
        public void OnClick(View view) {
            Object tObject = view.getTag();
            // The tag is set on every bind, so it is null only if the container is clicked before
            // its first getView.
            if (tObject != null) {
                MoocAfficheEntity affiche = (MoocAfficheEntity) tObject;
                Intent intent = new Intent(mContext, WebPlayActivity.class);
                intent.putExtra("intent_extra_mooc_res_title",
                    affiche.noticeName);
                intent.putExtra("intent_extra_mooc_affiche_date",
                    affiche.creationDate);
                intent.putExtra("intent_extra_mooc_res_content",
                    affiche.noteContent);
                // Uses the adapter's context, because the holder has no context of its own.
                MoocAfficheAdapter.this.mContext.startActivity(intent);
            }
        }

    }
}
