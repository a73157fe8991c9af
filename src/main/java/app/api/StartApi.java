package app.api;

import com.obdeno.suanshu.bean.StartRet;
import com.obdeno.suanshu.bean.response.AnswerResponse;
import com.obdeno.suanshu.bean.response.GradeResponse;
import com.obdeno.suanshu.bean.response.InstructionsResponse;
import com.obdeno.suanshu.bean.response.TextbookOutlineResponse;
import com.obdeno.suanshu.network.Response;

import rx.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 开始页Api
 */
public interface StartApi {

    /**
     * 开始页获取基本信息
     * @param width 分辨率宽
     * @param height 分辨率高
     */
    @GET("Common/Init/start")
    Observable<Response<StartRet>> start(@Query("width") String width,
                                        @Query("height") String height);

    /**
     * 版本检测
     */
    @GET("Common/Init/checkVersion")
    Observable<Response<StartRet.UpdateBean>> checkVersion();

    /**
     * 获取年级列表
     */
    @GET("Oral/Outline/gradeList")
    Observable<Response<GradeResponse>> getGradeList();

    /**
     * 查看教材大纲列表
     */
    @FormUrlEncoded
    @POST("Oral/Outline/index")
    Observable<Response<TextbookOutlineResponse>> loadOutline(@Field("textbook_id") String textbookId);

    /**
     * 提交教材大纲答题正确的数量
     */
    @FormUrlEncoded
    @POST("Oral/Outline/answer")
    Observable<Response<AnswerResponse>> submitAnswer(@Field("outline_id") String outlineId, @Field("count") String count);

    /**
     * 获取使用说明
     */
    @GET("Oral/Outline/protocol")
    Observable<Response<InstructionsResponse>> getProtocol();

}
