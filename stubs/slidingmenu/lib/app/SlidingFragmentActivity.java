/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity: a FragmentActivity whose content
 * lies in a SlidingMenu, with the language hook and fields the project's sliding screens use.
 */
package slidingmenu.lib.app;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    /** A subclass's handler, whose messages it drops when it is destroyed. */
    protected Handler handler;

    /** Set when the language changed while this screen was away; subclasses reset it. */
    protected boolean isLanguageChage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        slidingMenu.setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /** The project's sliding screens show and hide their wait dialog through these. */
    public void showWaitDialog() {
    }

    public void dismissWaitDialog() {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** Called with the index of the current language; screens reload their texts here. */
    public void onLanguageChange(int newLangIndex) {
    }
}
