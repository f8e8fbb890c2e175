/*
 * Turns a list of BookStoreEntity into store rows. Each row's cover and badge images are sized
 * from the screen width, its text and badges are filled, and taps on the cover or add button are
 * routed. A tap records the entity and book id on the owning BookStoreActivity, then starts a
 * preview download or asks BookService to add the book, passing the activity's static
 * callBackHandler. The row position travels as the view tag. Given a null view and a position, the
 * add and badge setters update the entity instead and call notifyDataSetChanged, so the next
 * getView redraws it.
 */
package huawei.ilearning.apps.book.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.activity.BaseActivity;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;
import com.huawei.it.ilearning.sales.customwidget.AsyImageView;
import com.huawei.it.ilearning.sales.util.PublicUtil;

import huawei.ilearning.apps.book.BookStoreActivity;
import huawei.ilearning.apps.book.service.BookService;
import huawei.ilearning.apps.book.service.entity.BookEntity;
import huawei.ilearning.apps.book.service.entity.BookStoreEntity;
import huawei.ilearning.apps.book.utils.BookDownloadUtil;
import huawei.ilearning.apps.book.utils.BookPublicUtil;

import java.util.List;

public class BookStoreAdapter extends PublicAdapter<BookStoreEntity> implements View.OnClickListener
{
    // 右上角VIEW常量
    public final static int IVW_TOP = 0;
    public final static int IVW_NEW = 1;
    
    /**
     * 720 is only the starting value; the constructor replaces it with the real width in pixels.
     */
    private int screenWidth = 720;
    /**
     * Shared between getView and fillData: fillData writes into whichever holder getView set last,
     * so it is only valid right after that assignment.
     */
    private ViewHolder holder;
    private BookStoreActivity activity;
    
    public BookStoreAdapter(Context context, List<BookStoreEntity> datas)
    {
        super(context, datas);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The context must be a BookStoreActivity, or this cast throws ClassCastException.
        activity = (BookStoreActivity)context;
    }
    
    @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public BookStoreEntity getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.bookstore_list_item, null);
            holder = (ViewHolder)getViewHolder(this, ViewHolder.class, convertView);
            
            holder.bookstore_ivw_add.setOnClickListener(this);
            holder.bookstore_ivw_icon.setOnClickListener(this);
            // Integer division comes first. With a 720 px screen the cover is 144 px wide and
            // (int)(144 * 1.29) = 185 px tall.
            holder.bookstore_ivw_icon.getLayoutParams().height = (int)((screenWidth / 5) * 1.29);
            holder.bookstore_ivw_icon.getLayoutParams().width = screenWidth / 5;
            // Badges are one eleventh of the width. At 720 px that is 65 px wide, so the recommend
            // badge is (int)(65 / 2.64) = 24 px tall and the new badge (int)(65 * 0.95) = 61 px
            // tall.
            holder.bookstore_ivw_recommend.getLayoutParams().height = (int)((screenWidth / 11) / 2.64);
            holder.bookstore_ivw_recommend.getLayoutParams().width = screenWidth / 11;
            holder.bookstore_ivw_new.getLayoutParams().height = (int)((screenWidth / 11) * 0.95);
            holder.bookstore_ivw_new.getLayoutParams().width = screenWidth / 11;
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // Recycled rows change position, so the tags are rewritten on every bind; onClick reads
        // them back to find the entity.
        holder.bookstore_ivw_add.setTag(position);
        holder.bookstore_ivw_icon.setTag(position);
        fillData(getItem(position));
        
        return convertView;
    }
    
    private void fillData(BookStoreEntity bse)
    {
        holder.bookstore_ivw_icon.loadImage(bse.cover + "");
        holder.bookstore_tvw_name.setText(bse.bookTitle);
        holder.bookstore_tvw_praise.setText(bse.praiseCount + "");
        holder.bookstore_tvw_note.setText(bse.description);
        holder.bookstore_tvw_viewcount.setText(bse.visitCount + "");
        // Passing a view with position -1 only styles the view and leaves the entity untouched.
        setBookAddStatus(holder.bookstore_ivw_add, -1, bse.isAdd);
        setBookTopOrNewStatus(holder.bookstore_ivw_new, IVW_NEW, -1, bse.tagType);
        setBookTopOrNewStatus(holder.bookstore_ivw_recommend, IVW_TOP, -1, bse.isTop);
    }

    @Override
    public void onClick(View v)
    {
        // -1 is the fallback for a tag that cannot be read, and the check below then ignores the
        // click.
        int pos = PublicUtil.parseInt(PublicUtil.getStringNotNull(v.getTag()), -1);
        if (pos != -1 && getItem(pos) != null)
        {
            BookEntity be = new BookEntity();
            BookStoreEntity entity = getItem(pos);
            be.bookId = entity.bookId;
            be.attachmentId = entity.attachmentId + "";
            // The activity's state is set before either action, so its callbacks can find the
            // tapped book.
            activity.setBookStoreEntity(entity);
            activity.setCurrentBookId(entity.bookId);
            switch (v.getId())
            {
            case R.id.bookstore_ivw_icon:
                previewBook(be);
                break;
            case R.id.bookstore_ivw_add:
                addToBookShelf(pos, be);
                break;
            }
        }
    }
    
    private void previewBook(BookEntity be)
    {
        BookStoreActivity.isPreviewBook = true;
        // mContext must also implement CompleteDownloadListener and extend BaseActivity, because
        // it is cast to both here.
        BookPublicUtil.downloadBook(mContext, be, BookStoreActivity.callBackHandler, (BookDownloadUtil.CompleteDownloadListener)mContext,
                ((BaseActivity)mContext).show, BookPublicUtil.getProgressViewHolder(mContext));
    }
    
    private void addToBookShelf(int pos, BookEntity be)
    {
        if (pos != -1)
        {
            BookStoreEntity bse = getItem(pos);
            // Only a book not yet on the shelf (isAdd 0) sends a request. The static pos tells the
            // callback which row to update.
            if (bse.isAdd == 0)
            {
                BookStoreActivity.pos = pos;
                BookStoreActivity.isPreviewBook = false;
                BookService.addBook(mContext, 2,
                        BookStoreActivity.callBackHandler, 1, be.bookId);
            }
            // tagType 0 shows the new badge, and setting it to 1 hides it on the next redraw. This
            // runs whether or not a request was sent.
            if (bse.tagType == 0)
            {
                //NEW标签不显示了
                setBookTopOrNewStatus(null, IVW_NEW, pos, 1);
            }
        }
    }
    
    /**
     * With a null view and a valid position, the entity is always marked as added (1), whatever
     * isAdd says, and the list redraws.
     */
    public void setBookAddStatus(ImageView v, int pos, int isAdd)
    {
        if (v != null)
        {
            BookPublicUtil.setBookAddStatus(v, pos, isAdd);
        }
        else
        {
            if (pos != -1)
            {
                getItem(pos).isAdd = 1;
                notifyDataSetChanged();
            }
        }
    }
    
    /**
     * For IVW_NEW, 0 shows the new icon, 1 hides the view and 2 shows the update icon. For
     * IVW_TOP, 0 hides and 1 shows the recommend icon. Any other value leaves the view as it was.
     * With a null view, isShow is stored in tagType or isTop instead.
     */
    public void setBookTopOrNewStatus(ImageView v, int type, int pos, int isShow)
    {
        
        if (v != null)
        {
            if (type == IVW_NEW)
            {
                switch (isShow)
                {
                case 0:
                    v.setBackgroundResource(R.drawable.ico_new_j);
                    v.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    v.setVisibility(View.GONE);
                    break;
                case 2:
                    v.setBackgroundResource(R.drawable.ico_update_j);
                    v.setVisibility(View.VISIBLE);
                    break;
                }
            }
            else if (type == IVW_TOP)
            {
                switch (isShow)
                {
                case 0:
                    v.setVisibility(View.GONE);
                    break;
                case 1:
                    v.setBackgroundResource(R.drawable.ico_book_recommend);
                    v.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        else
        {
            if (pos != -1)
            {
                switch (type)
                {
                case IVW_TOP:
                    getItem(pos).isTop = isShow;
                    break;
                case IVW_NEW:
                    getItem(pos).tagType = isShow;
                    break;
                }
                notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Fields are filled by getViewHolder from the inflated row; onClick tells the two clickable
     * images apart by view id.
     */
    class ViewHolder
    {
        public AsyImageView bookstore_ivw_icon;
        public ImageView bookstore_ivw_add;
        public ImageView bookstore_ivw_recommend;   //推荐标签
        public ImageView bookstore_ivw_new;     //最新/更新标签
        public TextView bookstore_tvw_name;
        public TextView bookstore_tvw_praise;
        public TextView bookstore_tvw_note;
        public TextView bookstore_tvw_viewcount;
    }
}
