package app.net;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        Headers.Builder headerBuilder = request.headers().newBuilder();
        // 在这里给请求添加请求头
        headerBuilder.add("DvcToken", "imei");
        requestBuilder.headers(headerBuilder.build());
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.noCache();
        cacheBuilder.noStore();
        request = requestBuilder.cacheControl(cacheBuilder.build()).build();

        return chain.proceed(request);
    }
}
