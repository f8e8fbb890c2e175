/*
 * Runs one save, find, query, update and delete cycle through ImplDbAdapter on two annotated
 * entity classes that refer to each other. Each Course holds its CourseType through a foreign
 * column, and each CourseType finds its courses lazily through a finder. The steps build on one
 * another: ids assigned by the saves drive the finds and the delete, and the closing count of one
 * row depends on every earlier write and on the refused one.
 */
package huawei.ilearning.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;

import com.huawei.it.ilearning.engine.db.annotation.Column;
import com.huawei.it.ilearning.engine.db.annotation.Finder;
import com.huawei.it.ilearning.engine.db.annotation.Foreign;
import com.huawei.it.ilearning.engine.db.annotation.Table;
import com.huawei.it.ilearning.engine.db.annotation.Transient;
import com.huawei.it.ilearning.engine.db.sqlite.FinderLazyLoader;
import com.huawei.it.ilearning.engine.db.sqlite.Selector;
import com.huawei.it.ilearning.engine.exception.DbException;
import com.huawei.mjet.datastorage.db.annotation.Id;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImplDbAdapterTest
{
    // Shaped like CourseTypeEntity and CourseEntity: the key is the mjet @Id, -1 while unsaved.
    @Table(name = "course_type")
    public static class CourseType
    {
        @Id
        public long id = -1;
        @Column(column = "type_name")
        public String name;
        /**
         * Filled by matching course.course_type to this row's id when getAllFromDb runs; with both
         * courses saved under Cloud it returns 2.
         */
        @Finder(valueColumn = "id", targetColumn = "course_type")
        public FinderLazyLoader<Course> courses;
    }

    /**
     * The unique index on title is created right after the table, so a second course titled B is
     * refused with a DbException further down.
     */
    @Table(name = "course", execAfterTableCreated = "CREATE UNIQUE INDEX course_title ON course(title)")
    public static class Course
    {
        @Id
        public long id = -1;
        public String title;
        public int sort;
        /**
         * Not stored: a course read back has a null note even though course() always sets one.
         */
        @Transient
        public String note;
        public List<String> tags;
        /**
         * The course_type column holds the linked type's id; find rebuilds the type from it, so
         * found.type.name reads Cloud.
         */
        @Foreign(column = "course_type", foreign = "id")
        public CourseType type;
    }

    private static Course course(String title, int sort, CourseType type)
    {
        Course c = new Course();
        c.title = title;
        c.sort = sort;
        c.type = type;
        c.note = "not stored";
        return c;
    }

    // One test method: ImplDbAdapter keeps its database in a static, which Robolectric closes after each test.
    @Test
    public void entitiesAreSavedFoundThroughSelectorsAndDeletedThroughWhereBuilders() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        ImplDbAdapter db = new ImplDbAdapter(context, true, true);
        CourseType type = new CourseType();
        type.name = "Cloud";
        db.save(context, type);
        Course quoted = course("it's A", 1, type);
        Course other = course("B", 2, type);
        // saveAll assigns ids in list order, one apart, which the next line checks with other.id
        // == quoted.id + 1.
        db.saveAll(context, Arrays.asList(quoted, other));
        assertTrue(type.id > 0 && quoted.id > 0 && other.id == quoted.id + 1);

        // find takes an int key, hence the cast from the long id.
        Course found = db.find(context, Course.class, (int) other.id);
        assertEquals("B", found.title);
        assertEquals(2, found.sort);
        assertNull(found.note);
        assertEquals("Cloud", found.type.name);
        assertEquals(2, found.type.courses.getAllFromDb().size());

        // As in SettingService: expr adds no AND of its own. The cursor path runs Selector.toString.
        Selector byTitle = Selector.from(Course.class).expr("sort", ">", 0).expr("and title", "=", "it's A");
        // The title contains an apostrophe, so matching it through both findAll and the cursor
        // path shows the value is quoted correctly in the generated SQL.
        assertEquals(quoted.id, ((Course) db.findAll(context, byTitle).get(0)).id);
        Cursor cursor = db.findAllForCursor(context, byTitle);
        assertTrue(cursor.moveToNext());
        // getEntity maps the row the cursor stands on, so moveToNext has to run first.
        assertEquals("it's A", db.getEntity(cursor, Course.class).title);
        cursor.close();

        try
        {
            db.save(context, course("B", 3, null));
            fail("the unique index of execAfterTableCreated lets a second B in");
        }
        catch (DbException expected)
        {
        }
        quoted.sort = 5;
        // quoted already has an id, so its row is rewritten in place. The refused B added nothing,
        // and the delete removes other, which leaves exactly one row with sort 5.
        db.saveOrUpdate(context, quoted);
        db.delete(context, Course.class, (int) other.id);
        List<Course> left = db.findAll(context, Selector.from(Course.class));
        assertEquals(1, left.size());
        assertEquals(5, left.get(0).sort);
    }
}
