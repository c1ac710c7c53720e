/*
 * Declares the HTTP endpoints as Retrofit methods. Each returns an Observable, and its request is
 * sent only when that Observable is subscribed. POST methods send their bean as a JSON body
 * through the Gson converter set up in AppEngine, and relative paths resolve against the base URL.
 * downProgram instead takes a full address through @Url and returns the raw body. That is why
 * UpgradeServiceImpl can also use it to download the installation package.
 */
package com.dornevan.cctv.engine;

import com.dornevan.cctv.bean.CommonRequestBean;
import com.dornevan.cctv.bean.CommonResponseBean;
import com.dornevan.cctv.bean.ConfigMenuRequestBean;
import com.dornevan.cctv.bean.ConfigMenuResponse;
import com.dornevan.cctv.bean.FavorCheckResponseBean;
import com.dornevan.cctv.bean.FavorFullRequestBean;
import com.dornevan.cctv.bean.FavoriteFullListResponseBean;
import com.dornevan.cctv.bean.FavoriteListRequestBean;
import com.dornevan.cctv.bean.FavoriteListResponseBean;
import com.dornevan.cctv.bean.LoginInBean;
import com.dornevan.cctv.bean.LoginInResponseBean;
import com.dornevan.cctv.bean.VersionCheckResponseBean;

import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 接口定义，路径相对于 BuildConfig.API_SERVICE_URL
 */
public interface AppService {

    /**
     * 设备登录，用户名为设备ID
     */
    @POST("user/login")
    Observable<LoginInResponseBean> login(@Body LoginInBean bean);

    /**
     * 配置菜单（频道列表等）
     */
    @POST("config/menu")
    Observable<ConfigMenuResponse> configMenu(@Body ConfigMenuRequestBean bean);

    /**
     * 下载节目单，url 为完整地址
     */
    @GET
    Observable<ResponseBody> downProgram(@Url String url);

    /**
     * 收藏列表（分页）
     */
    @POST("favor/list")
    Observable<FavoriteListResponseBean> favorList(@Body FavoriteListRequestBean bean);

    /**
     * 全部收藏的新闻ID
     */
    @POST("favor/full/list")
    Observable<FavoriteFullListResponseBean> favorFullList(@Body FavorFullRequestBean bean);

    /**
     * 查询是否已收藏
     */
    @POST("favor/check")
    Observable<FavorCheckResponseBean> favorCheck(@Body CommonRequestBean bean);

    /**
     * Takes the same CommonRequestBean as favorCheck and likeDo, and answers with the generic
     * CommonResponseBean.
     */
    @POST("favor/add")
    Observable<CommonResponseBean> favorAdd(@Body CommonRequestBean bean);

    /**
     * Counterpart of favorAdd, with the same request and response types.
     */
    @POST("favor/delete")
    Observable<CommonResponseBean> favorDelete(@Body CommonRequestBean bean);

    /**
     * 点赞
     */
    @POST("like/do")
    Observable<CommonResponseBean> likeDo(@Body CommonRequestBean bean);

    /**
     * 检查新版本，版本和渠道由 AppInterceptor 的请求头带上
     */
    @GET("version/check")
    Observable<VersionCheckResponseBean> versionCheck();
}
