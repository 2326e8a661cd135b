/*
 * Declares the endpoints as Retrofit methods. Each one returns a one-shot Call that the caller
 * enqueues, as ShowBoxBuyDialog does with reqBajiItem and a Tcallback, or wraps with NetCallback.
 * GET arguments travel in the query string and POST arguments as form fields, which is why every
 * POST here also carries @FormUrlEncoded. Paths are relative, so the base URL of the Retrofit
 * instance that creates the service picks the host. Each answer is parsed into the BaseEntity
 * payload type named in its Call.
 */
package com.talrera.net;

import com.talrera.bean.BannerListEntity;
import com.talrera.bean.Data;
import com.talrera.bean.FansInfo;
import com.talrera.bean.FloatIconBean;
import com.talrera.bean.FreeRoomInfo;
import com.talrera.bean.FunBannerEntity;
import com.talrera.bean.FunPlaySpecialProductEntity;
import com.talrera.bean.MyInfoBanner;
import com.talrera.bean.PlayTypeAreaEntity;
import com.talrera.bean.TimeOutEntity;
import com.talrera.bean.chip.RoomChipInfo;
import com.talrera.bean.live.BasicRewardEntity;
import com.talrera.bean.other.AdServiceInfo;
import com.talrera.bean.other.AudienceBaseInfo;
import com.talrera.bean.other.CenterMenuInfo;
import com.talrera.bean.other.DollsDetailsEntity;
import com.talrera.bean.other.EnterRoomInfo;
import com.talrera.bean.other.FastPurchaseInfo;
import com.talrera.bean.other.FirstGameWindow;
import com.talrera.bean.other.GameRestoreMode;
import com.talrera.bean.other.GiveUpKeepEntity;
import com.talrera.bean.other.HoldMachine;
import com.talrera.bean.other.LotteryResultInfo;
import com.talrera.bean.other.MachineInfo;
import com.talrera.bean.other.MainNewestData;
import com.talrera.bean.other.MarketBannerInfo;
import com.talrera.bean.other.MyInfo;
import com.talrera.bean.other.MyLeBiBean;
import com.talrera.bean.other.NewAppealInfo;
import com.talrera.bean.other.PlayTypeEntity;
import com.talrera.bean.other.RecommendInfo;
import com.talrera.bean.other.ReserveBaseInfo;
import com.talrera.bean.other.ResultInfo;
import com.talrera.bean.other.ScRcordBean;
import com.talrera.bean.other.ShangChiBean;
import com.talrera.bean.other.TomorrowWelfareInfo;
import com.talrera.bean.other.WaWaListBaseData;
import com.talrera.bean.other.WxFeedBackInfo;
import com.talrera.bean.other.YuyueInfo;
import com.talrera.bean.shop.MainWrap;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.compose.bean.PayReq;
import com.talrera.compose.bean.QueryOrderResp;
import com.talrera.module.main.ADWelcomeBean;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's HTTP API (answers are {@link BaseEntity}). App.retrofit serves most of it; phpRetrofit
 * the OAID certificate and mini-program md5, mallRetrofit the shop list, dyWebRetrofit the Douyin
 * QR code.
 */
public interface DollService {

    // ---- start, lobby, user centre
    /** Sign-in with LoginBean's fields (loginType "sysToken" signs in again with the session). */
    @FormUrlEncoded
    @POST("user/login")
    Call<BaseEntity<Data>> login(@FieldMap Map<String, String> params);

    /** Texts a sign-in code to the phone (PhoneLoginActivity). */
    @FormUrlEncoded
    @POST("user/sms")
    Call<BaseEntity<Object>> sendSms(@Field("phone") String phone);

    /**
     * Takes no arguments; the answer's data is parsed as an ADWelcomeBean.
     */
    @GET("app/welcome")
    Call<BaseEntity<ADWelcomeBean>> requestWelcomeAD();

    /**
     * appName goes in the query string, and the answer's data is a plain String rather than an
     * object.
     */
    @GET("oaid/pem")
    Call<BaseEntity<String>> reqPem(@Query("appName") String appName);

    /**
     * Same shape as reqPem: appName in the query, a String in data.
     */
    @GET("mini/md5")
    Call<BaseEntity<String>> reqMiniMd5(@Query("appName") String appName);

    /**
     * The payload is the nested MyLeBiBean.Data type, not the outer MyLeBiBean.
     */
    @GET("user/coin")
    Call<BaseEntity<MyLeBiBean.Data>> getMyLeBi();

    @GET("user/center")
    Call<BaseEntity<MyInfo>> reqUserCenter();

    @GET("user/menu")
    Call<BaseEntity<CenterMenuInfo>> reqCenterMenu();

    @GET("user/fans")
    Call<BaseEntity<FansInfo>> getFansData();

    @GET("user/welfare")
    Call<BaseEntity<TomorrowWelfareInfo>> reqTomorrowWelfare();

    /**
     * type is an int, so it is always sent; the server decides which banner each value selects.
     */
    @GET("user/banner")
    Call<BaseEntity<MyInfoBanner>> reqMyBanner(@Query("type") int type);

    @GET("home/float")
    Call<BaseEntity<FloatIconBean.Data>> reqFloatIcon();

    @GET("home/topic")
    Call<BaseEntity<MainNewestData>> getSpecialTopic();

    @GET("market/banner")
    Call<BaseEntity<MarketBannerInfo>> reqMarketBanner(@Query("type") int type);

    /**
     * type here is a String, unlike the int type of reqMyBanner and reqMarketBanner, so a null
     * value is left out of the query.
     */
    @GET("fun/banner")
    Call<BaseEntity<BannerListEntity>> reqFunPlayBanner(@Query("type") String type);

    @GET("fun/area")
    Call<BaseEntity<FunBannerEntity>> reqFunBanner();

    /**
     * data is a JSON array, parsed into a List of play-type areas.
     */
    @GET("fun/playType")
    Call<BaseEntity<List<PlayTypeAreaEntity>>> reqPlayArea();

    @GET("fun/product")
    Call<BaseEntity<FunPlaySpecialProductEntity>> reqSpecialProduct(@Query("type") int type);

    /**
     * page and size page through the list. All four values are ints and always present in the
     * query.
     */
    @GET("shop/list")
    Call<BaseEntity<MainWrap>> reqShopListData(@Query("type") int type, @Query("status") int status,
                                               @Query("page") int page, @Query("size") int size);

    // ---- recharge offers
    @GET("pay/limit")
    Call<BaseEntity<TimeOutEntity>> getTimeOutData(@Query("type") String type);

    /**
     * id is an int query value. FastPurchaseInfo nests the FastAmountPriceVo type that
     * NewUserQuickDialog.newInstance takes.
     */
    @GET("pay/fast")
    Call<BaseEntity<FastPurchaseInfo>> fastPurchaseItem(@Query("id") int id);

    /**
     * ShowBoxBuyDialog calls this with no arguments. On code > 0 it lists data.list as rows, and
     * each row starts a payment.
     */
    @GET("pay/baji")
    Call<BaseEntity<HoldMachine>> reqBajiItem();

    /**
     * The query name platForm is sent exactly as written, with its capital F.
     */
    @GET("pay/smallBaji")
    Call<BaseEntity<FirstGameWindow.Data>> reqSmallBajiItem(@Query("platForm") String platForm);

    @GET("pay/wxError")
    Call<BaseEntity<WxFeedBackInfo>> reqPayWxError(@Query("orderId") String orderId);

    /** Creates an order from PayReqV2's fields. */
    @FormUrlEncoded
    @POST("pay/order")
    Call<BaseEntity<PayReq>> createOrder(@FieldMap Map<String, String> params);

    /**
     * orderId is a String query value; Retrofit leaves a null one out of the URL.
     */
    @GET("pay/query")
    Call<BaseEntity<QueryOrderResp>> queryOrder(@Query("orderId") String orderId);

    // ---- dolls and rooms
    @GET("doll/recommend")
    Call<BaseEntity<RecommendInfo>> requestRecommendDolls(@Query("type") int type);

    @GET("doll/detail")
    Call<BaseEntity<DollsDetailsEntity>> requestDollsDetails(@Query("dollId") String dollId);

    /**
     * dollId and the int collect flag both go as form fields.
     */
    @FormUrlEncoded
    @POST("doll/collect")
    Call<BaseEntity<JSONObject>> collect(@Field("dollId") String dollId, @Field("collect") int collect);

    /**
     * playTypeId, like dollId, is a String and is dropped from the query when null, while page and
     * size are always sent.
     */
    @GET("room/list")
    Call<BaseEntity<WaWaListBaseData>> reqWaWaListData(@Query("dollId") String dollId, @Query("page") int page,
                                                       @Query("size") int size, @Query("playTypeId") String playTypeId);

    /**
     * Both ids go as form fields of one POST.
     */
    @FormUrlEncoded
    @POST("room/enter")
    Call<BaseEntity<EnterRoomInfo>> reqEnterRoom(@Field("dollId") String dollId, @Field("roomId") String roomId);

    @GET("room/state")
    Call<BaseEntity<MachineInfo>> reqRoomState(@Query("machineId") String machineId, @Query("dollId") String dollId);

    @GET("room/audience")
    Call<BaseEntity<AudienceBaseInfo>> getAudienceList(@Query("roomId") String roomId);

    /**
     * The PlayTypeEntity answer is the type that PlayRoomGuideDialog.newInstance takes.
     */
    @GET("room/playType")
    Call<BaseEntity<PlayTypeEntity>> reqPlayType(@Query("roomId") String roomId);

    @GET("room/chip")
    Call<BaseEntity<RoomChipInfo>> reqRoomChipCount(@Query("dollId") String dollId);

    @GET("room/free")
    Call<BaseEntity<FreeRoomInfo>> getNewUserFreeRoom(@Query("roomId") String roomId);

    /**
     * type is an int form field sent alongside both ids.
     */
    @FormUrlEncoded
    @POST("room/putDoll")
    Call<BaseEntity<Object>> reqPutDoll(@Field("dollId") String dollId, @Field("roomId") String roomId,
                                        @Field("type") int type);

    /**
     * Shares the ad/service path with reqAdService2 but sends no dollId.
     */
    @GET("ad/service")
    Call<BaseEntity<AdServiceInfo>> reqAdService(@Query("platform") String platform, @Query("position") int position,
                                                 @Query("scene") int scene, @Query("roomId") String roomId);

    /**
     * Same path and first four values as reqAdService, plus dollId as a fifth query value.
     */
    @GET("ad/service")
    Call<BaseEntity<AdServiceInfo>> reqAdService2(@Query("platform") String platform, @Query("position") int position,
                                                  @Query("scene") int scene, @Query("roomId") String roomId,
                                                  @Query("dollId") String dollId);

    // ---- a game
    @FormUrlEncoded
    @POST("game/giveUp")
    Call<BaseEntity<GiveUpKeepEntity>> giveUp(@Field("machineId") String machineId);

    /**
     * flow names the game here, in reqAppealInfo and in submitAppeal.
     */
    @GET("game/result")
    Call<BaseEntity<ResultInfo>> reqGameResult(@Query("flow") String flow);

    @GET("game/restore")
    Call<BaseEntity<GameRestoreMode>> reqGameRestore();

    @GET("game/appeal")
    Call<BaseEntity<NewAppealInfo>> reqAppealInfo(@Query("flow") String flow);

    /**
     * dollId is a String and type an int, both in the query.
     */
    @GET("game/baodi")
    Call<BaseEntity<BasicRewardEntity>> reqBaoDiData(@Query("dollId") String dollId, @Query("type") int type);

    /**
     * orderId and gameId are Strings and type is an int; all three are form fields.
     */
    @FormUrlEncoded
    @POST("game/log")
    Call<BaseEntity<Object>> sendGameLog(@Field("orderId") String orderId, @Field("type") int type,
                                         @Field("gameId") String gameId);

    /**
     * log is a single String field, so any structure inside it is built by the caller.
     */
    @FormUrlEncoded
    @POST("game/holdLog")
    Call<BaseEntity<Object>> sendHoldMachineLog(@Field("orderId") String orderId, @Field("log") String log);

    /**
     * The path has no leading slash, so it resolves under the base URL like the others.
     */
    @FormUrlEncoded
    @POST("reserve")
    Call<BaseEntity<ReserveBaseInfo.ReserveInfo>> reqReserveData(@Field("machineId") String machineId,
                                                                 @Field("type") int type, @Field("dollId") String dollId);

    @GET("reserve/rank")
    Call<BaseEntity<YuyueInfo>> reqSubscribeRankInfo();

    // ---- prize pool
    @GET("lottery/pool")
    Call<BaseEntity<ShangChiBean>> requestShangChi(@Query("dollId") String dollId, @Query("orderId") String orderId);

    /**
     * Takes the same two values as requestShangChi, but sends them as a POST form instead of a
     * query.
     */
    @FormUrlEncoded
    @POST("lottery/open")
    Call<BaseEntity<LotteryResultInfo>> openLottery(@Field("dollId") String dollId, @Field("orderId") String orderId);

    @GET("lottery/record")
    Call<BaseEntity<ScRcordBean>> reqScRecordList(@Query("dollId") String dollId);

    // ---- Douyin web: the share QR code (path arrives URL-encoded), base64 PNG in data
    @GET("douyin/qrcode")
    Call<BaseEntity<String>> reqDYCode(@Query(value = "path", encoded = true) String path, @Query("type") int type);

    // ---- room extras: an appeal's reason, chip compose, the styles of a mixed room, a doll's catches
    @FormUrlEncoded
    @POST("game/appeal/submit")
    Call<BaseEntity<Object>> submitAppeal(@Field("flow") String flow, @Field("roomId") String roomId,
                                          @Field("reason") String reason);

    /**
     * Only dollId is sent.
     */
    @FormUrlEncoded
    @POST("chip/compose")
    Call<BaseEntity<Object>> composeChip(@Field("dollId") String dollId);

    /**
     * Reuses RecommendInfo, the answer type of requestRecommendDolls.
     */
    @GET("doll/mix")
    Call<BaseEntity<RecommendInfo>> reqMixDolls(@Query("dollId") String dollId);

    @FormUrlEncoded
    @POST("doll/select")
    Call<BaseEntity<Object>> selectMixDoll(@Field("catchId") String catchId, @Field("dollId") String dollId);

    /**
     * Reuses AudienceBaseInfo, the answer type of getAudienceList.
     */
    @GET("doll/catchRecord")
    Call<BaseEntity<AudienceBaseInfo>> reqCatchRecord(@Query("dollId") String dollId);
}
