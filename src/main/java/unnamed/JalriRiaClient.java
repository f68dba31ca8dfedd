/*
 * Makes two asynchronous Retrofit calls, one for wallpapers and one for remote config. Each call
 * posts a request body built from the activity's package name and its screen or device metrics.
 * Both build a fresh Retrofit with a Gson converter, and enqueue hands the outcome to the caller's
 * Callback, so this class keeps no state between calls.
 */
package unnamed;

import android.app.Activity;

import com.jalriria.interfaces.JalriRiaAPI;
import com.jalriria.model.WallpapersModel;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class JalriRiaClient {

    public static void loadWallpapers(Activity activity, Callback<WallpapersModel> callback) {

        WallpapersRequest wallpapersRequest = new WallpapersRequest();
        wallpapersRequest.setPackageName(activity.getPackageName());
        // The wallpaper request always carries the fixed tag "real" together with the screen width
        // and height from AppInstallUtils.
        wallpapersRequest.setTag("real");
        wallpapersRequest.setWidth(AppInstallUtils.getScreenWidth(activity));
        wallpapersRequest.setHeight(AppInstallUtils.getScreenHeight(activity));

        Retrofit retrofit = buildRetrofit();
        JalriRiaAPI jalriRiaAPI = retrofit.create(JalriRiaAPI.class);

        retrofit2.Call<WallpapersModel> call = jalriRiaAPI.loadWallpapers(wallpapersRequest);

        // enqueue returns at once and runs the request in the background. On Android, Retrofit
        // delivers the callback on the main thread.
        call.enqueue(callback);
    }

    public static void loadConfig(Activity activity, Callback<ConfigModel> callback) {
        ConfigRequest configRequest = new ConfigRequest();
        configRequest.setPackageName(activity.getPackageName());
        // The dpi string comes from the device info of the application context, not the activity.
        configRequest.setDpi(AppInstallUtils.getDeviceInfo(activity.getApplicationContext()).getDpi());

        Retrofit retrofit = buildRetrofit();
        JalriRiaAPI jalriRiaAPI = retrofit.create(JalriRiaAPI.class);

        retrofit2.Call<ConfigModel> call = jalriRiaAPI.loadConfig(configRequest);

        call.enqueue(callback);
    }

    private static Retrofit buildRetrofit() {
        return new Retrofit.Builder()
                    .baseUrl(System.getProperty("jalriria.server", "http://203.0.113.10:8000/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
    }
}
