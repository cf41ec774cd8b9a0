package com.zentalia.amazonmusic_library.model.account;

import com.zentalia.amazonmusic_library.bean.AMTokenBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The token server: a refresh_token grant gives a new token. */
public interface AMTokenModel {
    @FormUrlEncoded
    @POST(".")
    Observable<AMTokenBean> refreshAmazonToken(@FieldMap Map<String, String> body);
}
