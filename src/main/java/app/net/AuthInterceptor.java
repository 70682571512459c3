package app.net;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    @Override
    public Response a(Interceptor.Chain chain) {
        Request request = chain.b();
        Request.Builder requestBuilder = request.g();
        Headers.Builder headerBuilder = request.d().d();
        // 在这里给请求添加请求头
        headerBuilder.a("DvcToken", "imei");
        requestBuilder.f(headerBuilder.d());
        CacheControl.Builder cacheBuilder = new CacheControl.Builder();
        cacheBuilder.c();
        cacheBuilder.d();
        request = requestBuilder.c(cacheBuilder.a()).b();

        return chain.a(request);
    }
}
