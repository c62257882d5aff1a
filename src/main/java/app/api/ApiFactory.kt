package app.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiFactory {

    /**
     * Retrofit for the server at baseUrl (a missing trailing "/" is added). Every request carries
     * the service key, the hospital code, as the "serviceKey" header.
     */
    @JvmStatic
    fun create(baseUrl: String, serviceKey: String): Retrofit {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("serviceKey", serviceKey).build()) }
            .build()
        return Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
