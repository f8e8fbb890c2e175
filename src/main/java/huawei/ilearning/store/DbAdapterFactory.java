/*
 * Hands out ImplDbAdapter instances. newInstance makes a new one on each call, while getInstance
 * lazily creates one static instance and reuses it.
 */
package huawei.ilearning.store;

public class DbAdapterFactory {
    
    private static ImplDbAdapter mImplDbAdapter ;

    public static IDbAdapter newInstance(){
        return new ImplDbAdapter();
    }
    public static IDbAdapter getInstance() {
        if (mImplDbAdapter ==null) {
            mImplDbAdapter = new ImplDbAdapter();

        }
        return mImplDbAdapter;
    }
}
