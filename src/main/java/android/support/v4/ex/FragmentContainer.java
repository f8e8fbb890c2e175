package android.support.v4.ex;

import android.view.View;

/**
 * Lookup of a view by id inside whatever hosts the fragment.
 */
interface FragmentContainer
{
    View findViewById(int id);
}
