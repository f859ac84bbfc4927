/*
 * Declares the backend calls as a Retrofit interface. Most of them POST a JSON request object to
 * the same script, so only the body tells the server which operation is meant. Each method returns
 * void and takes a callback as its last argument, so Retrofit runs the call asynchronously and
 * hands the result to the callback. Backend replies arrive wrapped in a Response<T> envelope, and
 * T is the type Gson builds from the payload. Instances come from WebServiceFactory, which
 * supplies the endpoint and the configured Gson converter.
 */
package com.braletro.vidoctopus.webapi;

import com.braletro.vidoctopus.entities.CanUploadInfo;
import com.braletro.vidoctopus.entities.CategoryInfo;
import com.braletro.vidoctopus.entities.ConfigInfo;
import com.braletro.vidoctopus.entities.DailymotionCredentialsObtained;
import com.braletro.vidoctopus.entities.FacebookGroup;
import com.braletro.vidoctopus.entities.FacebookPage;
import com.braletro.vidoctopus.entities.HistoryDetailsObtained;
import com.braletro.vidoctopus.entities.HistoryItem;
import com.braletro.vidoctopus.entities.PollInfo;
import com.braletro.vidoctopus.entities.QuotaInfo;
import com.braletro.vidoctopus.entities.RecentUploadsObtained;
import com.braletro.vidoctopus.entities.ScheduledItem;
import com.braletro.vidoctopus.entities.SubscriptionPackagesDetails;
import com.braletro.vidoctopus.entities.UserObtained;
import com.braletro.vidoctopus.entities.ValidateSessionItem;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.requests.CanUploadRequest;
import com.braletro.vidoctopus.requests.ChangePasswordRequest;
import com.braletro.vidoctopus.requests.DailyMotionAuthenticationRequest;
import com.braletro.vidoctopus.requests.FacebookRequest;
import com.braletro.vidoctopus.requests.FacebookSignUpRequest;
import com.braletro.vidoctopus.requests.FeedbackRequest;
import com.braletro.vidoctopus.requests.FetchCategoriesRequest;
import com.braletro.vidoctopus.requests.FetchVideoRequest;
import com.braletro.vidoctopus.requests.ForgotPasswordRequest;
import com.braletro.vidoctopus.requests.HistoryDeleteRequest;
import com.braletro.vidoctopus.requests.HistoryDetailRequest;
import com.braletro.vidoctopus.requests.HistoryRequest;
import com.braletro.vidoctopus.requests.PollRequest;
import com.braletro.vidoctopus.requests.QuotaDetailsRequest;
import com.braletro.vidoctopus.requests.RecentUploadsRequest;
import com.braletro.vidoctopus.requests.ResetPollingRequest;
import com.braletro.vidoctopus.requests.ScheduledRequest;
import com.braletro.vidoctopus.requests.SignUpRequest;
import com.braletro.vidoctopus.requests.SigninRequest;
import com.braletro.vidoctopus.requests.SubscriptionRequest;
import com.braletro.vidoctopus.requests.UpdateDeviceTokenRequest;
import com.braletro.vidoctopus.requests.UpdateQuotaRequest;
import com.braletro.vidoctopus.requests.ValidateSessionRequest;
import com.braletro.vidoctopus.requests.VideoDistributionRequest;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;

public interface WebService {

    /**
     * Only login sets an explicit Content-type header; the other POSTs send whatever content type
     * the converter gives the serialized body.
     */
    @Headers("Content-type: application/json; charset=\"utf-8\"")
    @POST("/services.php")
    void login(@Body SigninRequest request, CustomWebResponse<Response<UserObtained>> callback);

    @POST("/services.php")
    void authenticateUserSession(@Body ValidateSessionRequest request, CustomWebResponse<Response<ValidateSessionItem>> callback);

    @POST("/services.php")
    void signup(@Body SignUpRequest request, CustomWebResponse<Response<Object>> callback);

    @POST("/services.php")
    void fbLogin(@Body FacebookSignUpRequest request, CustomWebResponse<Response<UserObtained>> callback);

    @POST("/services.php")
    void changePassword(@Body ChangePasswordRequest request, CustomWebResponse<Response<Object>> callback);

    @POST("/services.php")
    void forgotPassword(@Body ForgotPasswordRequest request, CustomWebResponse<Response<Object>> callback);

    @POST("/services.php")
    void fetchUserQuotaDetails(@Body QuotaDetailsRequest request, CustomWebResponse<Response<QuotaInfo>> callback);

    @POST("/services.php")
    void getHistory(@Body HistoryRequest request, CustomWebResponse<Response<ArrayList<HistoryItem>>>callback);

    @POST("/services.php")
    void deleteHistoryVideos(@Body HistoryDeleteRequest request, CustomWebResponse<Response<Object>>callback);

    @POST("/services.php")
    void getScheduledVideos(@Body ScheduledRequest request, CustomWebResponse<Response<ArrayList<ScheduledItem>>>callback);

    @POST("/services.php")
    void updateScheduledVideos(@Body ScheduledRequest request, CustomWebResponse<Response<Object>> callback);

    @POST("/services.php")
    void deleteScheduledVideos(@Body ScheduledRequest request, CustomWebResponse<Response<Object>>callback);

    @POST("/services.php")
    void fetchVideoInfo(@Body FetchVideoRequest request, CustomWebResponse<Response<VideoInfoObtained>> callback);

    @POST("/services.php")
    void updateQuota(@Body UpdateQuotaRequest request, CustomWebResponse<Response<Object>> callback);

    @POST("/services.php")
    void distributeVideo(@Body VideoDistributionRequest request, CustomWebResponse<Response<ArrayList<Object>>> callback);

    @POST("/services.php")
    void getRecentUploads(@Body RecentUploadsRequest request, CustomWebResponse<Response<RecentUploadsObtained>> callback);

    @POST("/services.php")
    void getHistoryDetail(@Body HistoryDetailRequest request, CustomWebResponse<Response<HistoryDetailsObtained>> callback);

    @POST("/services.php")
    void canUpload(@Body CanUploadRequest request, CustomWebResponse<Response<CanUploadInfo>>callback);

    @POST("/services.php")
    void sendFeedback(@Body FeedbackRequest request, CustomWebResponse<Response<Object>> callback);

    @POST("/services.php")
    void getFacebookPages(@Body FacebookRequest request, CustomWebResponse<Response<ArrayList<FacebookPage>>> callback);

    @POST("/services.php")
    void getFacebookGroups(@Body FacebookRequest request, CustomWebResponse<Response<ArrayList<FacebookGroup>>> callback);

    @POST("/services.php")
    void fetchCategory(@Body FetchCategoriesRequest request, CustomWebResponse<Response<ArrayList<CategoryInfo>>>callback);

    @POST("/services.php")
    void dailymotionAuthenticate(@Body DailyMotionAuthenticationRequest request, CustomWebResponse<Response<DailymotionCredentialsObtained>> callback);

    @POST("/services.php")
    void subscribe(@Body SubscriptionRequest request, CustomWebResponse<Response<Object>>callback);

    @POST("/services.php")
    void updateDeviceToken(@Body UpdateDeviceTokenRequest request, CustomWebResponse<Response<Object>> callback);

    @POST("/services.php")
    void poll(@Body PollRequest request, CustomWebResponse<Response<PollInfo>> callback);

    @POST("/services.php")
    void resetPoll(@Body ResetPollingRequest request, CustomWebResponse<Response<Object>> callback);

    /**
     * Unlike the other calls, this one uses a plain Retrofit Callback, has no Response envelope,
     * and passes the video id as the videoid query parameter.
     */
    @GET("/jsite_upload/jsite_json.php")
    void getQrScanVideoInfo(@Query("videoid") String videoId, Callback<String> callback);

    /**
     * The pricing and configuration files are fetched with GET, and their top-level JSON maps
     * straight onto the entity with no Response envelope.
     */
    @GET("/pricing.json")
    void getPricingDetails(CustomWebResponse<SubscriptionPackagesDetails> callback);

    @GET("/config.json")
    void getConfiguration(CustomWebResponse<ConfigInfo> callback);

}
