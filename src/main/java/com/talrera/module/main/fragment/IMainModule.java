package com.talrera.module.main.fragment;

import com.talrera.bean.IPv6Entity;
import com.talrera.compose.bean.BaseEntity;

import retrofit2.Call;
import retrofit2.http.GET;

/** The IPv6 probe (App.ipv6Retrofit): whether the client came over IPv6, and its address. */
public interface IMainModule {
    @GET("ipv6")
    Call<BaseEntity<IPv6Entity>> getipv6();
}
