/*
 * Shows the shelf's books as cells with a cover, a title and the reading progress. After the real
 * books comes a placeholder entry with bookId -1, which shows an add image. Holders are filled by
 * IOCUtils from ViewInject annotations, plus four download views looked up by id. Each bind moves
 * the holder's DownloadManager subscription to the URL built from the book's attachment id, so a
 * recycled cell follows the right task. setDataNotNotify replaces the list, appends the
 * placeholder and registers every entry with DownloadManager; setDataNotify also redraws.
 */
package huawei.ilearning.apps.book.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.download.DownloadManager;
import com.huawei.it.ilearning.sales.download.IViewHolder;
import com.huawei.it.ilearning.sales.util.BitmapUtil;
import com.huawei.it.ilearning.sales.util.LogUtil;
import com.huawei.it.ilearning.sales.util.PublicConst;

import huawei.ilearning.apps.book.service.entity.BookEntity;

import java.util.List;

public class BookshelfAdapter extends PublicAdapter<BookEntity>
{
    private double rlt_book_img_height; // 图片的高度
    public boolean isFirstDone;
    private DownloadManager mDownloadManager;

    public BookshelfAdapter(Context context, List<BookEntity> datas)
    {
        super(context, datas);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // This is one third of (screen width − 70 dp) scaled by 249/193. At density 1 on a 720 px
        // screen that is 650 * 249 / 579, about 279 px.
        rlt_book_img_height = (width - BitmapUtil.dip2px(mContext, 70)) * BitmapUtil.dip2px(mContext, 249) / (BitmapUtil.dip2px(mContext, 193) * 3);
        mDownloadManager = DownloadManager.getInstance();
    }
    
    public class ViewHolder extends IViewHolder
    {
        @ViewInject(R.id.il_cvbook_booksh_item)
        View il_cvbook_booksh_item;
        @ViewInject(R.id.rlt_book_img)
        View rlt_book_img;
        @ViewInject(R.id.img_book)
        AsyImageView img_book;
        @ViewInject(R.id.img_book_add)
        ImageView img_book_add;
        @ViewInject(R.id.bar_book_read)
        ProgressBar bar_book_read;// 进度条
        @ViewInject(R.id.tvw_book_name)
        TextView tvw_book_name;
        @ViewInject(R.id.tvw_book_read_percent)
        TextView tvw_book_read_percent;
        
        //下载
        public View mainViewDL;
        public TextView progressDL;
        public ImageView iBtnDL;
        
        public void setValues(BookEntity book)
        {
            if (book != null)
            {
                // The height is applied on every bind, so inflated and recycled cells match.
                rlt_book_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)rlt_book_img_height));

                // 先隐藏所有的变动
                bar_book_read.setVisibility(View.GONE);
                tvw_book_read_percent.setVisibility(View.GONE);
                img_book_add.setVisibility(View.GONE);
                // The -1 placeholder entry appended by setDataNotNotify.
                if (book.bookId == -1)
                {// 最后一个
                    LogUtil.i("info", "book" + book.toString());
                    img_book.setVisibility(View.GONE);
                    img_book_add.setVisibility(View.VISIBLE);
                    tvw_book_name.setText("");
                }
                else if (book.bookId > 0)
                {
                    tvw_book_name.setText(book.bookTitle);
                    // A readRate of 0 keeps the bar and percentage hidden. For example, 40 shows
                    // "40%" and sets progress 40.
                    if (book.readRate > 0)
                    {// 已阅读
                        bar_book_read.setVisibility(View.VISIBLE);
                        tvw_book_read_percent.setVisibility(View.VISIBLE);
                        tvw_book_read_percent.setText(book.readRate + "%");
                        bar_book_read.setProgress(book.readRate);
                    }
                    img_book.setVisibility(View.VISIBLE);
                    img_book.loadImage(book.cover, PublicConst.Size.BIG_PIC);
                }
            }
        }
        
        public void initDLView(View convertView)
        {
            progressDL = (TextView)convertView.findViewById(R.id.pg_dlbook_booksh_item);
            // progressView belongs to IViewHolder, not to this class.
            progressView = convertView.findViewById(R.id.rpbar_dlbook_booksh_item);
            mainViewDL = convertView.findViewById(R.id.rl_dlbook_booksh_item);
            iBtnDL = (ImageView)convertView.findViewById(R.id.ibtn_dlbook_booksh_item);
        }
        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.bookshelf_item, null);
            holder = new ViewHolder();
            // Injection fills the annotated fields first; initDLView then adds the download views
            // that carry no annotation.
            IOCUtils.inject(holder, convertView);
            holder.initDLView(convertView);
            convertView.setTag(holder);
        }
        else
        {
           
            holder = (ViewHolder)convertView.getTag();
        }
        BookEntity book = datas.get(position);
        LogUtil.d("info","position=" +position + " count=" + parent.getChildCount());
        holder.setValues(book);
        boundDLViewToTask(book,holder);
        // Only a holder bound at position 0 has the adapter set as its download view's tag.
        if(position == 0){
            holder.mainViewDL.setTag(this);
        }
        return convertView;
    }
    
    public void setDataNotNotify(List<BookEntity> list)
    {
        // The list is cleared first, so only one placeholder ever exists. A null or empty list
        // leaves just the placeholder.
        datas.clear();
        if (null != list && !list.isEmpty())
        {
            datas.addAll(list);
        }
        // 最后添加一个
        datas.add(new BookEntity(-1));
        // Every entry, the placeholder included, is handed to DownloadManager.
        mDownloadManager.addTasks(datas);
    }
    
    private void boundDLViewToTask(BookEntity bookEntity,ViewHolder holder){    
        // Unbinding first stops a recycled holder from still receiving progress for the book it
        // showed before.
        mDownloadManager.unBoundUpdate(holder);
        mDownloadManager.boundUpdate(DownloadManager.BOOK_DOWNLOAD_URL+bookEntity.attachmentId, holder);
    }
    
    public void setDataNotify(List<BookEntity> list)
    {
        setDataNotNotify(list);
        // The data and download tasks are replaced first, then the list is redrawn.
        notifyDataSetChanged();
    }
}
