/*
 * Stand-in for the e-book reader's view helpers.
 */
package org.geometerplus.android.util;

import android.view.View;
import android.widget.TextView;

public class ViewUtil {

    public static TextView findTextView(View container, int id) {
        return (TextView) container.findViewById(id);
    }
}
