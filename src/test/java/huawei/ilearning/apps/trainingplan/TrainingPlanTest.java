/*
 * Exercises training plans through the app's screens under Robolectric. Plans are seeded and
 * checked by calling the plan services over HTTP with the signed-in session cookie. main signs in
 * and opens the main screen; calendar then opens TrainingActivity with the device placed in
 * Shenzhen through the FixedGeocoder shadow and a simulated GPS fix. The other helpers wait with
 * StandIn.await, take started intents, tap popup lists, draw and drag views, and find week-view
 * events by name. Each test chains them: seed plans, open a screen, act, then check the UI or the
 * server's data. The static cookie and FixedGeocoder.address carry state between helpers, so main
 * must run before call, and locating before fix.
 */
package huawei.ilearning.apps.trainingplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.huawei.it.ilearning.sales.R;
import com.huawei.it.ilearning.sales.util.SharedPreferencesUtil;

import huawei.ilearning.apps.circle.widget.PicPlayActivity;
import huawei.ilearning.apps.iapp.IAppMainV2Activity;
import huawei.ilearning.apps.trainingplan.fragment.FragmentWeekView;
import huawei.ilearning.apps.trainingplan.widget.WeekView;
import huawei.ilearning.apps.trainingplan.widget.calendar.MonthCellDescriptor;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StandIn;

/** Training plans: the calendar of the user's city, creating a plan, running, rating and commenting one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrainingPlanTest.FixedGeocoder.class)
public class TrainingPlanTest {
    /** The platform geocoder with one address for every place (Robolectric's keeps addresses per instance). */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static, so every Geocoder instance the app creates gets the same answer; while it is
         * null the shadow returns an empty list.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // At most one address is returned, whatever the coordinates or max.
            return address == null ? Collections.emptyList() : Collections.singletonList(address);
        }
    }

    /** The signed-in account's session cookie. */
    private static String cookie;

    /** Signs the account in and opens the main screen in Chinese, which fetches the user's trainer role. */
    static IAppMainV2Activity main(String account, long userId) throws Exception {
        // Only the name=value part before the first semicolon is kept, which is the form a Cookie
        // request header takes.
        cookie = StandIn.signIn(account, account + "pass").split(";")[0];
        Context c = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so the language applies from its creation.
        SharedPreferencesUtil.putInt(c, "key_language_index", 0);
        Intent i = new Intent(c, IAppMainV2Activity.class).putExtra("com.huawei.ilearning.it.shortcut.intent_single", true)
                .putExtra("com.huawei.ilearning.it.shortcut.intent_appid", 245).putExtra("com.huawei.ilearning.it.shortcut.intent_imgid", "28312");
        IAppMainV2Activity a = Robolectric.buildActivity(IAppMainV2Activity.class, i).setup().get();
        // The stored userId shows that the main screen's user fetch finished for this account
        // rather than for one signed in earlier; test1 and test2 are used in turn.
        StandIn.await(() -> SharedPreferencesUtil.getLong(c, "userId") == userId);
        return a;
    }

    /** The training calendar as the personal centre opens it, located in Shenzhen. */
    static TrainingActivity calendar(IAppMainV2Activity main) throws Exception {
        // Location is prepared before the tap, so the calendar sees the Geocoder address and the
        // provider state from its start.
        LocationManager lm = locating(true);
        main.findViewById(R.id.lly_plan).performClick();
        TrainingActivity t = Robolectric.buildActivity(TrainingActivity.class, started(main, TrainingActivity.class)).setup().get();
        // The fix is sent only after setup, once the activity has had its chance to register for
        // location updates.
        fix(lm);
        // current_cityid turning to 11, the id the Shenzhen plans are seeded under, signals that
        // the located city was resolved and stored.
        StandIn.await(() -> SharedPreferencesUtil.getLong(t, "current_cityid") == 11);
        return t;
    }

    /** Puts the device in Shenzhen, with its GPS on or off. */
    static LocationManager locating(boolean gps) {
        Address a = new Address(Locale.CHINA);
        a.setLocality("Shenzhen");
        a.setAdminArea("Guangdong");
        a.setAddressLine(0, "Guangdong Shenzhen Main hall");
        FixedGeocoder.address = a;
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        // Network location is always off, so GPS, switched on or off by the argument, is the only
        // provider that can report.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        return lm;
    }

    /**
     * Delivers one GPS reading near Shenzhen, stamped with the current time, through the shadow.
     * FixedGeocoder ignores the coordinates and always answers with the address set by locating.
     */
    static void fix(LocationManager lm) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(22.54);
        l.setLongitude(114.06);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /** A plan service called as the signed-in user (JSON body), its answer. */
    static JSONObject call(String service, String json) throws Exception {
        // Each call posts to the plan service path on the test server's port. setDoOutput turns
        // the request into a POST, and the cookie that main saved identifies the user.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8090/ilearningmobile/services/m/" + service).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", cookie);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The whole body is read as UTF-8 and parsed as one JSON object; an error status makes
        // getInputStream throw, which fails the test.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Creates a plan of teacher 501 in the city on the day, 09:00 to 11:00 local time. */
    static void plan(String name, long city, LocalDate day) throws Exception {
        // The body is built by string concatenation, so the name must contain no quotes. LocalDate
        // prints as YYYY-MM-DD, giving times such as YYYY-MM-DD 09:00:00, and the default
        // time-zone id is sent alongside. A flag of 1 is taken as success.
        assertEquals(1, call("trainingplan/createActivity", "{\"activityName\":\"" + name + "\",\"teacherId\":\"501\",\"startingDateStr\":\"" + day
                + " 09:00:00\",\"endingDateStr\":\"" + day + " 11:00:00\",\"timeZone\":\"" + TimeZone.getDefault().getID() + "\",\"cityId\":\"" + city + "\"}")
                .getInt("flag"));
    }

    /** The plans of the city in the five weeks from the day, as the week view asks for them. */
    static JSONArray weeks(long city, String from) throws Exception {
        // Five weeks are requested from the given day, and only the items array is returned.
        return call("trainingplan/weeklyPlan", "{\"cityId\":\"" + city + "\",\"calendar\":\"" + from + "\",\"weeks\":\"5\"}").getJSONArray("items");
    }

    /** The screen the activity starts (some after a request). */
    static Intent started(Activity a, Class<?> screen) throws Exception {
        // A one-slot array lets the lambda store the intent it polls for, because a lambda cannot
        // assign a local variable.
        Intent[] i = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the first started screen is
        // kept and a later call sees the next one.
        StandIn.await(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    static String text(Activity a, int id) {
        // Throws a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    /** A day in this month other than today, two days before the month's end at the latest. */
    static LocalDate day() {
        LocalDate today = LocalDate.now();
        // Days before the 15th give the 20th and the rest give the 5th, so the result is never
        // today, and adding up to 3 days stays in the month. For example, on the 10th it returns
        // the 20th, and day().plusDays(3) is the 23rd; on the 18th it returns the 5th.
        return today.withDayOfMonth(today.getDayOfMonth() < 15 ? 20 : 5);
    }

    /** The month view's cell of the day once the calendar marks it with a plan. */
    static View cell(TrainingActivity t, LocalDate day) throws Exception {
        ListView months = t.findViewById(R.id.calendar_view);
        View[] found = new View[1];
        StandIn.await(() -> {
            // Only the list's first child, the month at the top, is searched; a grid not yet
            // inflated leaves the loop empty and the await tries again.
            ViewGroup grid = months.getChildAt(0) == null ? null : months.getChildAt(0).findViewById(R.id.calendar_grid);
            for (int r = 0; grid != null && r < grid.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) grid.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    View v = row.getChildAt(k);
                    // java.sql.Date.valueOf gives local midnight of the day, so a cell matches
                    // only when its date is that same instant. The cell must also show ivwHasPlan,
                    // so the wait ends only after the month's plans have arrived.
                    if (v.getTag() instanceof MonthCellDescriptor && ((MonthCellDescriptor) v.getTag()).getDate().equals(java.sql.Date.valueOf(day))
                            && v.findViewById(R.id.ivwHasPlan).getVisibility() == View.VISIBLE) {
                        found[0] = v;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the plan detail a screen started and waits for its name. */
    static PlanDetailActivity detail(Intent i, String name) throws Exception {
        // Waiting for the name confirms that the detail request answered for this plan.
        PlanDetailActivity d = Robolectric.buildActivity(PlanDetailActivity.class, i).setup().get();
        StandIn.await(() -> text(d, R.id.tvw_activity_name).equals(name));
        return d;
    }

    static PlanDetailActivity detail(long id, String name) throws Exception {
        // Opens a plan by its activityId extra directly, with no screen starting it.
        return detail(new Intent(RuntimeEnvironment.getApplication(), PlanDetailActivity.class).putExtra("activityId", id), name);
    }

    /** Draws the view as the screen does (the week view learns its week and places its events so). */
    static void draw(View v) {
        // The bitmap is only a target for onDraw. The view must already have a nonzero width and
        // height, because createBitmap rejects zero sizes.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void touch(View v, int action, float x, float y) {
        // Each event is a new MotionEvent stamped with the current uptime and goes through the
        // view's full touch dispatch.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Drags the view up (dy < 0) or down by dy, as a finger does. */
    static void drag(View v, float dy) {
        // All three events use x 10 and start at y 200, with a single MOVE step; for example, dy
        // -300 moves from y 200 to y -100.
        touch(v, MotionEvent.ACTION_DOWN, 10, 200);
        touch(v, MotionEvent.ACTION_MOVE, 10, 200 + dy);
        touch(v, MotionEvent.ACTION_UP, 10, 200 + dy);
    }

    /** The popup shown last, once it shows. */
    static PopupWindow popup() throws Exception {
        // The popup must be both present and showing, so an earlier popup that was dismissed
        // cannot end the wait.
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a row of the list in the latest popup. */
    static void choose(int list, int row) throws Exception {
        AdapterView<?> l = popup().getContentView().findViewById(list);
        // The row view is built from the adapter and passed along for listeners that read the
        // clicked view; the id equals the position.
        l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
    }

    static WeekView.EventRect event(WeekView w, String name) {
        // Returns the first rectangle with that event name across every day's list, or null until
        // drawing has placed the events.
        for (List<WeekView.EventRect> rects : w.mEventRectsMap.values()) {
            for (WeekView.EventRect r : rects) {
                if (name.equals(r.event.getName())) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void theCalendarOfTheLocatedCityOpensADaysPlanAndTheWeekOfABusyDay() throws Exception {
        IAppMainV2Activity m = main("test1", 1001);
        // busy is two days after day and stays in the same month, given day's bounds.
        LocalDate day = day(), busy = day.plusDays(2);
        // One plan on day and two on busy decide the path: a day with one plan opens its detail,
        // and a day with two opens the week view.
        plan("Calendar one", 11, day);
        plan("Week one", 11, busy);
        plan("Week two", 11, busy);
        TrainingActivity t = calendar(m);
        assertEquals("Shenzhen", text(t, R.id.tvw_city));
        assertEquals("Guangdong", text(t, R.id.tvw_province));
        cell(t, day).performClick(); // one plan: its detail
        detail(started(t, PlanDetailActivity.class), "Calendar one");
        cell(t, busy).performClick(); // two plans: the week view
        // Idling the looper commits the fragment transaction that shows the week view.
        ShadowLooper.idleMainLooper();
        WeekView week = null;
        // The visible FragmentWeekView is kept, and the first child of its root is taken as the
        // WeekView.
        for (Fragment f : t.getSupportFragmentManager().getFragments()) {
            week = f instanceof FragmentWeekView && f.isVisible() ? (WeekView) ((ViewGroup) f.getView()).getChildAt(0) : week;
        }
        WeekView w = week;
        // Drawing lets the view learn its week and place events; the await allows for the events
        // to load.
        draw(w);
        StandIn.await(() -> event(w, "Week two") != null);
        assertTrue(text(t, R.id.titleCenter).startsWith("Week "));
        drag(w, -300); // to the morning
        // Redrawn after the drag, so the rectangles are recomputed for the new scroll before the
        // centre of one is read.
        draw(w);
        RectF second = event(w, "Week two").rectF;
        touch(w, MotionEvent.ACTION_DOWN, second.centerX(), second.centerY());
        touch(w, MotionEvent.ACTION_UP, second.centerX(), second.centerY());
        // Advances the main looper by 500 ms so that delayed tap handling runs before the started
        // intent is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        detail(started(t, PlanDetailActivity.class), "Week two");
        t.findViewById(R.id.titleLeft).performClick(); // back to the month
        // titleLeft leaves the week view, so the title goes back to the training plan title.
        assertEquals(t.getString(R.string.l_training_plan), text(t, R.id.titleCenter));
    }

    @Test
    public void choosingAnotherCityInThePickersReloadsTheMonth() throws Exception {
        IAppMainV2Activity m = main("test1", 1001);
        LocalDate day = day().plusDays(1);
        // The Guangzhou plan is seeded under city 12 and the Shenzhen plan under 11, on different
        // days of the month.
        plan("Guangzhou day", 12, day);
        plan("Shenzhen day", 11, day().plusDays(3));
        TrainingActivity t = calendar(m);
        cell(t, day().plusDays(3)); // the located city's month has come, so its answer cannot overtake the next one
        t.findViewById(R.id.tvw_province).performClick();
        choose(R.id.gridPop, 0); // Guangdong: its cities open
        // Row 1 of the city list is the city then shown as Guangzhou.
        choose(R.id.gridPop, 1);
        assertEquals("Guangzhou", text(t, R.id.tvw_city));
        // Finding this cell marked proves that the month was fetched again for the new city.
        cell(t, day).performClick();
        detail(started(t, PlanDetailActivity.class), "Guangzhou day");
    }

    /** Choosing another city while the week view is open but not yet drawn loads that city's week. */
    @Test
    public void choosingAnotherCityBeforeTheWeekViewIsDrawnLoadsThatCitysWeek() throws Exception {
        IAppMainV2Activity m = main("test1", 1001);
        LocalDate busy = day().plusDays(2);
        plan("Busy one", 11, busy);
        plan("Busy two", 11, busy);
        // Seeded today in the other city; it can appear in the open week view only if the city
        // change reloads the week.
        plan("Guangzhou this week", 12, LocalDate.now());
        TrainingActivity t = calendar(m);
        cell(t, busy).performClick(); // two plans: the week view, not drawn yet
        ShadowLooper.idleMainLooper();
        WeekView week = null;
        for (Fragment f : t.getSupportFragmentManager().getFragments()) {
            week = f instanceof FragmentWeekView && f.isVisible() ? (WeekView) ((ViewGroup) f.getView()).getChildAt(0) : week;
        }
        WeekView w = week;
        // The city changes while w has never been drawn, which is the case this test's doc names.
        t.findViewById(R.id.tvw_province).performClick();
        choose(R.id.gridPop, 0); // Guangdong: its cities open
        choose(R.id.gridPop, 1);
        // settle lets the reloads triggered by the change finish before the checks.
        StandIn.settle();
        assertFalse(t.isFinishing());
        assertEquals("Guangzhou", text(t, R.id.tvw_city));
        assertTrue(event(w, "Guangzhou this week") != null);
    }

    /**
     * test2, signed in as user 1002, has a role that hides btnNewPlan, and no location is
     * available.
     */
    @Test
    public void withoutALocationTheCityReadsLocationFailedAndAStudentHasNoNewPlan() throws Exception {
        IAppMainV2Activity m = main("test2", 1002);
        // GPS is off and network location is always off, so no provider can report, and no fix is
        // sent.
        locating(false);
        m.findViewById(R.id.lly_plan).performClick();
        TrainingActivity t = Robolectric.buildActivity(TrainingActivity.class, started(m, TrainingActivity.class)).setup().get();
        assertEquals(t.getString(R.string.locationFail), text(t, R.id.tvw_city));
        assertEquals(t.getString(R.string.locationFail), text(t, R.id.tvw_province));
        assertEquals(View.GONE, t.findViewById(R.id.btnNewPlan).getVisibility());
    }

    @Test
    public void aTeacherCreatesAPlanInTheChosenCityAtPickedTimes() throws Exception {
        TrainingActivity t = calendar(main("test1", 1001));
        t.findViewById(R.id.btnNewPlan).performClick();
        Intent create = started(t, CreateNewPlanActivity.class);
        CreateNewPlanActivity c = Robolectric.buildActivity(CreateNewPlanActivity.class, create).setup().get();
        // The form starts in the located city that the calendar passes on.
        assertEquals("Shenzhen", text(c, R.id.tv_city));
        c.findViewById(R.id.tv_teacher_name).performClick();
        choose(R.id.lv_pop_teacher, 0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the list closes
        assertEquals("Test One", text(c, R.id.tv_teacher_name));
        c.findViewById(R.id.iv_exercise_name_more).performClick();
        choose(R.id.lv_pop, 0);
        ((EditText) c.findViewById(R.id.et_training_student_number)).setText("20");
        c.findViewById(R.id.iv_training_form_more).performClick();
        // Row 1 of the form list is stored as trainingForm 2, checked at the end.
        choose(R.id.lv_pop, 1);
        c.findViewById(R.id.iv_training_attribute_more).performClick();
        choose(R.id.lv_pop, 0);
        c.findViewById(R.id.iv_training_obj_attribute_more).performClick();
        choose(R.id.lv_pop, 0); // inner: the trainees of the inner group
        c.findViewById(R.id.iv_exercise_object_more).performClick();
        choose(R.id.lv_pop, 0);
        assertEquals("Own promoters", text(c, R.id.tv_exercise_object));
        // This popup's list is the second child of its content, not found by id; row 1 is
        // Guangzhou.
        c.findViewById(R.id.iv_city_more).performClick();
        ((ListView) ((ViewGroup) popup().getContentView()).getChildAt(1)).performItemClick(null, 1, 1);
        assertEquals("Guangzhou", text(c, R.id.tv_city));
        c.findViewById(R.id.tv_start_time).performClick();
        Intent pick = started(c, TimerPickerActivity.class);
        TimerPickerActivity p = Robolectric.buildActivity(TimerPickerActivity.class, pick).setup().get();
        // A drag of 36 moves a wheel one step, so -36 on the year moves it forward one year, and
        // -36 * 30 on the minute wheel below moves it thirty steps.
        drag(p.findViewById(R.id.pv_year), -36); // next year
        p.findViewById(R.id.titleRight).performClick();
        // The picker's own result code and intent are handed back, paired with the request intent
        // that started it.
        shadowOf(c).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        c.findViewById(R.id.tv_end_time).performClick();
        pick = started(c, TimerPickerActivity.class);
        p = Robolectric.buildActivity(TimerPickerActivity.class, pick).setup().get();
        drag(p.findViewById(R.id.pv_minute), -36 * 30); // half an hour later: hh:59
        p.findViewById(R.id.titleRight).performClick();
        shadowOf(c).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        String start = text(c, R.id.tv_start_time);
        // The first 14 characters of the start are the date, a space, the hour and a colon, so the
        // end must differ only in its minutes, which are 59.
        assertEquals(start.substring(0, 14) + "59", text(c, R.id.tv_end_time));
        c.findViewById(R.id.titleRight).performClick();
        // titleRight submits the form; the finishing screen and the success toast show that the
        // server accepted the plan.
        StandIn.await(c::isFinishing);
        assertEquals(c.getString(R.string.training_create_new_activity_success), StandIn.toast());
        assertTrue(shadowOf(c).getResultIntent().getBooleanExtra("isSuccess", false));
        JSONObject made = null;
        // The plan is looked up in city 12 from the day before its start, so the five-week window
        // covers it.
        JSONArray plans = weeks(12, LocalDate.parse(start.substring(0, 10)).minusDays(1).toString());
        for (int i = 0; i < plans.length(); i++) {
            // Items are matched by name, and the last match is kept.
            made = "Product training".equals(plans.getJSONObject(i).getString("activityName")) ? plans.getJSONObject(i) : made;
        }
        // A picked start of the form YYYY-MM-DD hh:mm becomes YYYY-MM-DDThh:mm:00.000, which must
        // equal the first 23 characters of the stored startDate.
        assertEquals(start.replace(' ', 'T') + ":00.000", made.getString("startDate").substring(0, 23));
        assertEquals("501 20 2 1 INNER PRODUCT", made.getLong("teacherId") + " " + made.getString("trainingNumber") + " " + made.getString("trainingForm")
                + " " + made.getString("targetAttr") + " " + made.getString("trainingTarget") + " " + made.getString("trainingAttr"));
    }

    @Test
    public void theFormAsksForANameAndThePickerRefusesAPastTime() throws Exception {
        main("test1", 1001);
        // Built without an intent, the form is empty, so submitting must stop at the name check
        // and leave the screen open.
        CreateNewPlanActivity c = Robolectric.buildActivity(CreateNewPlanActivity.class).setup().get();
        c.findViewById(R.id.titleRight).performClick();
        assertEquals(c.getString(R.string.training_create_new_activity_tip1), StandIn.toast());
        assertFalse(c.isFinishing());
        c.findViewById(R.id.tv_start_time).performClick();
        TimerPickerActivity p = Robolectric.buildActivity(TimerPickerActivity.class, started(c, TimerPickerActivity.class)).setup().get();
        // Moving the year wheel back one makes the start earlier than now.
        drag(p.findViewById(R.id.pv_year), 36); // last year
        p.findViewById(R.id.titleRight).performClick();
        assertEquals(p.getString(R.string.training_create_new_activity_tip13), StandIn.toast());
        // The picker refuses with a toast and stays open, so the past time never reaches the form.
        assertFalse(p.isFinishing());
    }

    @Test
    public void theTeacherStartsAndClosesTheActivityAtTheLocatedAddress() throws Exception {
        main("test1", 1001);
        // As in calendar, the address is set before the screen opens and the fix is sent after, so
        // starting the activity records the geocoded address.
        LocationManager lm = locating(true);
        PlanDetailActivity d = detail(3, "Service day");
        fix(lm);
        TextView button = d.findViewById(R.id.btn_rate);
        assertEquals(d.getString(R.string.l_start_activity), button.getText().toString());
        button.performClick();
        // The same button turns from start to end once the start is confirmed.
        StandIn.await(() -> button.getText().toString().equals(d.getString(R.string.l_end_activity)));
        button.performClick();
        // Idling shows the confirm dialog fragment; the last DialogFragment found is taken.
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = null;
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            confirm = f instanceof DialogFragment ? (DialogFragment) f : confirm;
        }
        confirm.getDialog().findViewById(R.id.btn_positive).performClick();
        // The button is disabled once the plan is closed, so it cannot be pressed again.
        StandIn.await(() -> !button.isEnabled());
        assertEquals(d.getString(R.string.l_activity_ended), button.getText().toString());
        // The plan is read back from a far-future day, where it is expected as the first item; its
        // activityState and address show that the close and the located address were saved.
        JSONObject plan = weeks(12, "2099-01-01").getJSONObject(0);
        assertEquals("2 Guangdong Shenzhen Main hall", plan.getInt("activityState") + " " + plan.getString("activityAddress"));
    }

    @Test
    public void aStudentRatesOnceAndCommentsWithAPicture() throws Exception {
        main("test2", 1002);
        PlanDetailActivity d = detail(2, "Phone launch");
        TextView button = d.findViewById(R.id.btn_rate);
        assertEquals(d.getString(R.string.l_send_rate), button.getText().toString());
        button.performClick();
        // The rating dialog is the latest one shown, and four stars are sent.
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.trainplan_ratingbar)).setRating(4);
        rate.findViewById(R.id.rlt_send_rate).performClick();
        StandIn.await(() -> !button.isEnabled());
        assertEquals(d.getString(R.string.l_rated), button.getText().toString());
        // With this single rating, the average reads 4.0 and the count reads 1.
        assertEquals(d.getString(R.string.l_comment_average) + "4.0", text(d, R.id.tvw_comment_average));
        assertEquals(d.getString(R.string.l_comment_total) + "1", text(d, R.id.tvw_comment_total));

        d.findViewById(R.id.btn_comment).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.et_comment)).setText("Good launch");
        AdapterView<?> pictures = comment.findViewById(R.id.gv_share_pic);
        pictures.performItemClick(null, 0, 0); // the add tile
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_camera).performClick();
        // The camera intent carries the output Uri where the app expects the photo file.
        Intent camera = shadowOf(d).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // Seeded random pixels give a PNG that does not shrink to almost nothing and has the same
        // bytes on every run.
        Random noise = new Random(1);
        for (int x = 0; x < 64 * 64; x++) {
            photo.setPixel(x % 64, x / 64, noise.nextInt());
        }
        // No camera runs, so the test writes the photo itself to the EXTRA_OUTPUT path.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK is sent with no data, so the app must read the file it named.
        shadowOf(d).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, pictures.getAdapter().getCount()); // the photo and the add tile
        comment.findViewById(R.id.tvw_send_comment).performClick();
        ListView list = d.findViewById(R.id.comments_list);
        // The list fills only after the send is answered.
        StandIn.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Test Two test2 Good launch", ((TextView) row.findViewById(R.id.tvw_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvw_content)).getText());
        // Only the first slot of the row's picture grid is visible, for the single photo.
        assertEquals(View.VISIBLE, ((ViewGroup) row.findViewById(R.id.ngw_pics)).getChildAt(0).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) row.findViewById(R.id.ngw_pics)).getChildAt(1).getVisibility());
    }

    @Test
    public void aStudentRatesAndCommentsOnlyARunningOrEndedActivityAndNeverEmpty() throws Exception {
        main("test1", 1001);
        // test1 seeds a plan far in the future, so it has not started; weeks from the previous day
        // returns it as the first item.
        plan("Not yet", 12, LocalDate.parse("2098-06-01"));
        long id = weeks(12, "2098-05-31").getJSONObject(0).getLong("activityId");
        // Signing in as test2 replaces the cookie that call uses and the user the screens act as.
        main("test2", 1002);
        PlanDetailActivity d = detail(id, "Not yet");
        d.findViewById(R.id.btn_rate).performClick();
        assertEquals(d.getString(R.string.l_activity_not_start), StandIn.toast());
        d.findViewById(R.id.btn_comment).performClick();
        // Commenting is refused with the same not-started toast as rating.
        assertEquals(d.getString(R.string.l_activity_not_start), StandIn.toast());

        PlanDetailActivity ended = detail(1, "Display training"); // rated by test2 before it ended
        assertEquals(d.getString(R.string.l_rated), text(ended, R.id.btn_rate));
        // Because test2 already rated this plan, the button shows the rated text and is disabled.
        assertFalse(ended.findViewById(R.id.btn_rate).isEnabled());
        ListView list = ended.findViewById(R.id.comments_list);
        StandIn.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The comment time is shown to the minute.
        assertEquals("2024-03-04 12:30", ((TextView) row.findViewById(R.id.tvw_date)).getText().toString());
        row.findViewById(R.id.ivw_topic).performClick(); // its picture, full size
        // The picture viewer receives the comment's picture list, which here has one entry.
        assertEquals("[1]", started(ended, PicPlayActivity.class).getStringArrayListExtra("url").toString());
        ended.findViewById(R.id.btn_comment).performClick();
        // Sending with nothing typed must be refused with the empty-comment toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvw_send_comment).performClick();
        assertEquals(d.getString(R.string.l_comment_can_not_empty), StandIn.toast());
    }
}
