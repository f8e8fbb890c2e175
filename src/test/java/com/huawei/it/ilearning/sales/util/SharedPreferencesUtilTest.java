package com.huawei.it.ilearning.sales.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest
{
    @Test
    public void storedLanguageIndexIsReadBackAndAMissingKeyGivesMinusOne()
    {
        Context context = RuntimeEnvironment.getApplication();
        // CSApplication.initLanguage takes -1 as "no language chosen yet", and stores the one it
        // resolved (2, English, for the test machine's locale) at start.
        assertEquals(-1, SharedPreferencesUtil.getInt(context, "key_position"));
        // A null context also gives -1 instead of throwing.
        assertEquals(-1, SharedPreferencesUtil.getInt(null, "key_language_index"));
        assertEquals(2, SharedPreferencesUtil.getInt(context, "key_language_index"));
        // putInt returns true once the value is stored, and the next read sees it at once.
        assertTrue(SharedPreferencesUtil.putInt(context, "key_language_index", 5));
        assertEquals(5, SharedPreferencesUtil.getInt(context, "key_language_index"));
    }
}
