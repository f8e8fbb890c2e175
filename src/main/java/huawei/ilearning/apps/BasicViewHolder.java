package huawei.ilearning.apps;

import android.view.View;

import com.huawei.it.ilearning.engine.view.IOCUtils;
import com.huawei.it.ilearning.sales.activity.course.PublicAdapter;

/**
 * Holder whose fields are filled by injection from the row view.
 */
public class BasicViewHolder
{
    /**
     * Basic viewHolder, which is not null of the viewHolder <br />
     */
    public BasicViewHolder(PublicAdapter<?> adapter, View convertView)
    {
        this(adapter, convertView, true);
    }

    /**
     * Full function viewHolder, friendly support custom viewHolder for isFieldAsId value <br />
     */
    public BasicViewHolder(PublicAdapter<?> adapter, View convertView, boolean isFieldAsId)
    {
        // isFieldAsId controls how injection matches fields to views; the two-argument constructor
        // passes true.
        IOCUtils.inject(this, convertView, isFieldAsId);
    }
}
