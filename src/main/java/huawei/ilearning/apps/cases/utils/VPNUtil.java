/*
 * Declares a class with no fields or methods.
 */
package huawei.ilearning.apps.cases.utils;

public class VPNUtil {

}
