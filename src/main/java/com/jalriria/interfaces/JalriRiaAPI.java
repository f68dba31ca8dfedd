package com.jalriria.interfaces;

import com.jalriria.model.WallpapersModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import unnamed.ConfigModel;
import unnamed.ConfigRequest;
import unnamed.WallpapersRequest;

/**
 * The two calls to the maker's server; both post their request object as a JSON body.
 */
public interface JalriRiaAPI {

    /**
     * The request is posted as the JSON body; nothing is sent until the returned Call is executed
     * or enqueued.
     */
    @POST("api/wallpapers")
    Call<WallpapersModel> loadWallpapers(@Body WallpapersRequest request);

    @POST("api/config")
    Call<ConfigModel> loadConfig(@Body ConfigRequest request);
}
