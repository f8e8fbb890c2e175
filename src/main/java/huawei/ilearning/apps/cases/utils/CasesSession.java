/*
 * Holds the process-wide VPN login result as CasesPublicConst's 0/1 codes.
 */
package huawei.ilearning.apps.cases.utils;

public class CasesSession {
    /**
     * 登录VPN是否成功，初始化为0 <p/>0为失败，1为成功
     */
    public static int loginVpnState = 0;
}
