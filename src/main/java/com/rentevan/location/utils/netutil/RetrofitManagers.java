/*
 * Process-wide singleton that builds the Retrofit service for the app's API and runs requests
 * through RxJava. The base URL is the location.server system property when it is set and
 * non-empty, and HEADER_URL otherwise. getRequestService rebuilds the client and service whenever
 * that URL differs from the one last built, so a change to either takes effect on the next call.
 * doRequest subscribes on the IO scheduler, delivers on the main thread, and turns each reply into
 * onSuccess or onStatus on the listener.
 */
package com.rentevan.location.utils.netutil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

/**
 * 网络请求管理：Retrofit + RxJava
 */
public class RetrofitManagers {

    /**
     * 系统属性：设置后代替调用方写死的服务器地址
     */
    public static final String SERVER_PROPERTY = "location.server";

    private static RetrofitManagers instance;

    private String HEADER_URL = API.MYMAINS_URL;
    /**
     * The URL the cached apiService was built for; it is compared on each getRequestService call.
     */
    private String builtUrl;
    private ApiService apiService;

    private RetrofitManagers() {
    }

    public static synchronized RetrofitManagers getInstance() {
        if (instance == null) {
            instance = new RetrofitManagers();
        }
        return instance;
    }

    /**
     * Only stores the URL; the service is rebuilt lazily by the next getRequestService call.
     */
    public synchronized void setHEADER_URL(String url) {
        HEADER_URL = url;
    }

    /**
     * 实际使用的地址：设置了 location.server 时用它
     */
    private String baseUrl() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.isEmpty() ? HEADER_URL : server;
    }

    public synchronized ApiService getRequestService() {
        String url = baseUrl();
        // For example, setting the property where it was unset makes url differ from builtUrl, so
        // a new OkHttp client and service replace the old ones. Retrofit rejects a base URL that
        // does not end in '/', so a property value needs that trailing slash.
        if (apiService == null || !url.equals(builtUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
            builtUrl = url;
        }
        return apiService;
    }

    public <T> Disposable doRequest(Observable<BaseResponse<T>> observable, final RxObserverListener<T> listener) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<T>>() {
                    @Override
                    public void accept(BaseResponse<T> response) {
                        // Success needs both status 1001 and non-null data; a 1001 reply with null
                        // data goes to onStatus.
                        if ("1001".equals(response.status) && response.data != null) {
                            listener.onSuccess(response.data);
                        } else {
                            listener.onStatus(new ErrorBean(response.status, response.message));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // RxJava signals either an error or completion, never both, so onComplete
                        // is called here by hand and the listener sees completion in every case.
                        listener.onError(throwable);
                        listener.onComplete();
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        listener.onComplete();
                    }
                });
    }
}
