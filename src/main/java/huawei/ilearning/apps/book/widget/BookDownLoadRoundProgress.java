/*
 * A PopupWindow subclass that adds no fields, constructors or behavior of its own.
 */
package huawei.ilearning.apps.book.widget;

import android.widget.PopupWindow;

public class BookDownLoadRoundProgress extends PopupWindow{
    
}
