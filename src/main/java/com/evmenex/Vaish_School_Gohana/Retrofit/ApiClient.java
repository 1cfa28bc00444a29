/*
 * Builds and caches two Retrofit clients that share one base URL, Gson conversion and 200-second
 * read, write and connect timeouts. The base URLs are worked out once, when the class loads. The
 * second client adds an Authorization header, read from MySharedPref, to each request. Both
 * clients live in static fields and are reused by every later caller.
 */
package com.evmenex.Vaish_School_Gohana.Retrofit;

import android.content.Context;

import com.evmenex.Vaish_School_Gohana.Common.MySharedPref;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    // The system property "school.server" (e.g. http://127.0.0.1:8080/) points the app at another server
    public static final String SERVER= System.getProperty("school.server");
    public static final String BASE_URL= SERVER != null ? SERVER + "api/" : "https://api.school-portal.example/api/";
    public static final String BASE_URL_WITHOUT_API= SERVER != null ? SERVER : "https://api.school-portal.example/";
    public static final String TOKEN_URL= SERVER != null ? SERVER + "token" : "https://api.service.example//token";
    /**
     * Built on the first call to getApiClient and returned unchanged after that.
     */
    public static Retrofit retrofit;
    /**
     * Cached apart from the plain client. Its interceptor keeps the context taken from the first
     * caller of getApiClientWithToken.
     */
    public static Retrofit retrofit_withToken;

    public static Retrofit getApiClient(){
        if(retrofit==null) {
            OkHttpClient.Builder httpClient=new OkHttpClient.Builder();
            httpClient.readTimeout(200, TimeUnit.SECONDS);
            httpClient.writeTimeout(200, TimeUnit.SECONDS);
            httpClient.connectTimeout(200, TimeUnit.SECONDS);
            HttpLoggingInterceptor logging=new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            retrofit=new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create()).
                    client(httpClient.build()).build();

        }
        return retrofit;
    }

    public static Retrofit getApiClientWithToken(Context screen){
        if(retrofit_withToken==null) {
            // The interceptor outlives the calling screen, so it holds the application context
            // rather than that screen.
            final Context context = screen.getApplicationContext();
            OkHttpClient.Builder httpClient=new OkHttpClient.Builder();
            httpClient.readTimeout(200, TimeUnit.SECONDS);
            httpClient.writeTimeout(200, TimeUnit.SECONDS);
            httpClient.connectTimeout(200, TimeUnit.SECONDS);
            // Adds the stored token (or an empty value) as the Authorization header of every request
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request;
                    // The token is looked up on every request, so a token saved after the client
                    // was built still reaches later requests.
                    if (MySharedPref.getToken(context)!=null) {
                        request = chain.request().newBuilder().header("Authorization", MySharedPref.getToken(context)).build();
                    } else {
                        request = chain.request().newBuilder().header("Authorization", "").build();
                    }
                    return chain.proceed(request);
                }
            });
            HttpLoggingInterceptor logging=new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);

            // Same base URL and converter as the plain client. The only difference is the header
            // interceptor.
            retrofit_withToken=new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create()).
                    client(httpClient.build()).build();

        }
        return retrofit_withToken;
    }

}
