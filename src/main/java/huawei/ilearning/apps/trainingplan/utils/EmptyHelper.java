package huawei.ilearning.apps.trainingplan.utils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Map;

/**
 * 封装判断空的方法<br>
 */
public final class EmptyHelper {


    /**
     * @param target the object to be checked
     * @return whether the target is empty
     */
    public static boolean isEmpty(String target) {
        // TextUtils treats both null and the zero-length string as empty. Whitespace-only strings
        // count as non-empty.
        return TextUtils.isEmpty(target);
    }

    /**
     * @param target the object to be checked
     * @return whether the target is not empty
     */
    public static boolean isNotEmpty(String target) {
        return !isEmpty(target);
    }

    public static <T> boolean isEmpty(Collection<T> target) {
        return target == null || target.isEmpty();
    }

    public static <T> boolean isNotEmpty(Collection<T> target) {
        return !isEmpty(target);
    }

    /**
     * Only accepts maps whose key and value types are the same.
     */
    public static <T> boolean isEmpty(Map<T, T> target) {
        return target == null || target.isEmpty();
    }

    public static <T> boolean isNotEmpty(Map<T, T> target) {
        return !isEmpty(target);
    }

}
