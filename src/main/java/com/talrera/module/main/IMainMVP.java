/*
 * The Model methods are Retrofit GET declarations, each relative to the client's base URL and
 * returning a Call of a BaseEntity. The View methods receive a parsed result together with a code,
 * and showBanner also receives the time its request was made.
 */
package com.talrera.module.main;

import com.talrera.bean.ActivitySignEntity;
import com.talrera.bean.DollTypeInfo;
import com.talrera.bean.IconEntity;
import com.talrera.bean.MainBaseDolls;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.module.base.BaseView;

import java.util.Date;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The lobby: its HTTP model and the callbacks of its view. */
public interface IMainMVP {

    interface Model {
        @GET("doll/types")
        Call<BaseEntity<DollTypeInfo>> getWaWaType();

        @GET("doll/list")
        Call<BaseEntity<MainBaseDolls>> getWaWaData(@Query("page") int page, @Query("size") int size,
                                                    @Query("dollType") String dollType);

        @GET("home/icon")
        Call<BaseEntity<IconEntity>> getHomeIcon();

        @GET("home/banner")
        Call<BaseEntity<BannerBaseInfo>> getBanner();
    }

    interface View extends BaseView {
        void showActivitySignData(BaseEntity<ActivitySignEntity> info, int code);

        void showBanner(BaseEntity<BannerBaseInfo> info, int code, Date requestTime);

        void showIcon(IconEntity info, int code);

        void showWaWaData(BaseEntity<MainBaseDolls> info, int code);

        void showWaWaType(BaseEntity<DollTypeInfo> info, int code);
    }
}
