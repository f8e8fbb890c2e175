/*
 * Creates the HTTP adapter for an index. newInstance always builds a new one, while getInstance
 * shares one engine adapter that is made on first request. An unknown index gives the
 * ImplHttpAdapterMjet adapter.
 */
package huawei.ilearning.net.http;

public class HttpAdapterFactory {

	public final static int INDEX_MJET = 0;
	public final static int INDEX_ENGINE = 1;
	/**
	 * Created on the first getInstance(INDEX_ENGINE) call and returned by every later one.
	 */
	private static IHttpAdapter adapterEngine = null;
	
	public static IHttpAdapter newInstance(int index){
		IHttpAdapter adapter;
		switch(index){
		case INDEX_MJET:
			adapter = new ImplHttpAdapterMjet();
			break;
		case INDEX_ENGINE:
			adapter = new ImplHttpAdapterEngine();
			break;
		default:
			adapter = new ImplHttpAdapterMjet();
			break;
		}
		return adapter;
	}
	
	public static IHttpAdapter getInstance(int index){
		IHttpAdapter adapter;
		switch(index){
		case INDEX_MJET:
			adapter = new ImplHttpAdapterMjet();
			break;
		case INDEX_ENGINE:
			if(adapterEngine == null){
				adapterEngine = new ImplHttpAdapterEngine();
			}
			adapter = adapterEngine;
			break;
		default:
			adapter = new ImplHttpAdapterMjet();
			break;
		}
		return adapter;
	}
}
