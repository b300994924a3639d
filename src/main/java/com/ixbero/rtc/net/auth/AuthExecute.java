/*
 * Posts a JSON authentication request for one user and room, and turns the reply into an
 * AliRtcAuthInfo for the caller. The constructors only store the request fields. doAuth builds an
 * AuthParam from them and sends it asynchronously through the inherited OkHttpClient, adding a
 * token header when a token is given. It reports through AuthCallback on an OkHttp callback
 * thread, not the caller's thread. The callback gets a filled AliRtcAuthInfo, or null for a
 * network failure, an empty body, unparsable JSON or a reply without data.
 */
package com.ixbero.rtc.net.auth;

import android.text.TextUtils;

import com.alivc.rtc.AliRtcAuthInfo;
import com.google.gson.reflect.TypeToken;
import com.ixbero.rtc.net.BaseExecute;
import com.ixbero.rtc.net.BaseResult;
import com.ixbero.rtc.util.RtcLogTool;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 鉴权请求
 */
public class AuthExecute extends BaseExecute implements ActionAuth {
    public String authUrl;
    public String userId;
    public String userToken;
    public String reportId;
    public String roomId;
    public boolean isCall;

    /**
     * 构子函数
     *
     * @param authUrl         鉴权请求地址
     * @param userId          用户ID
     * @param userToken       用户Token
     * @param reportId        指令ID
     * @param roomId          房间ID
     */
    public AuthExecute(String authUrl, String userId, String userToken, String reportId, String roomId) {
        // Defaults isCall to false, so the request keeps AuthParam's default identity of 0.
        this(authUrl, userId, userToken, reportId, roomId, false);
    }

    /**
     * 构子函数
     *
     * @param authUrl         鉴权请求地址
     * @param userId          用户ID
     * @param userToken       用户Token
     * @param reportId        指令ID
     * @param roomId          房间ID
     * @param isCall          true呼叫，false被呼叫
     */
    public AuthExecute(String authUrl, String userId, String userToken, String reportId, String roomId, boolean isCall) {
        this.authUrl = authUrl;
        this.userId = userId;
        this.userToken = userToken;
        this.reportId = reportId;
        this.roomId = roomId;
        this.isCall = isCall;
    }

    @Override
    public void doAuth(final AuthCallback callback) {
        // reportId is set only when non-empty, so a null or "" value stays null and default Gson
        // leaves it out of the JSON. identity becomes 1 only for the calling side; otherwise it
        // stays 0.
        AuthParam authParam = new AuthParam()
                .userId(userId)
                .roomId(roomId);
        if (!TextUtils.isEmpty(reportId)) {
            authParam.reportId(reportId);
        }
        if (isCall){
            authParam.identity(1);
        }
        String body = gson.toJson(authParam);
        RtcLogTool.log("鉴权请求！" + body);

        RequestBody httpBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        // Starts from empty headers and adds the token header only when userToken is non-empty, so
        // no blank token header is ever sent.
        Headers headers = new Headers.Builder().build();
        if (!TextUtils.isEmpty(userToken)) {
            headers = headers.newBuilder().add("token", userToken).build();
        }

        // authUrl must be a valid HTTP or HTTPS URL. Request.Builder.url throws on a malformed
        // one, and that exception escapes doAuth before any callback runs.
        Request request = new Request.Builder().url(authUrl).headers(headers).post(httpBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level failures such as a timeout or no network are reported as null.
                RtcLogTool.log("鉴权请求失败！" + e.getMessage());
                if (callback != null) {
                    callback.onAuthenticateResult(null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status code is not checked. Any response is judged only by whether its
                // body parses into non-null data.
                if (response.body() != null) {
                    // string() reads the whole body and closes it, so the body can be read only
                    // once here.
                    String res = response.body().string();
                    if (!TextUtils.isEmpty(res)) {
                        RtcLogTool.log("鉴权请求成功！");
                        // The TypeToken keeps the full generic type BaseResult<AuthResult>, so
                        // Gson can build the nested data object rather than a map.
                        Type baseRes = new TypeToken<BaseResult<AuthResult>>() {
                        }.getType();
                        try {
                            BaseResult<AuthResult> baseResult = gson.fromJson(res, baseRes);
                            // Success is decided only by non-null data. The isSuccess flag is not
                            // consulted here, unlike in PushExecute.
                            if (baseResult != null && baseResult.getData() != null) {
                                AuthResult authResult = baseResult.getData();
                                // Copies each reply field into the SDK object; the reply's roomId
                                // becomes the conference ID.
                                AliRtcAuthInfo authInfo = new AliRtcAuthInfo();
                                authInfo.setUserId(authResult.getUserId());
                                authInfo.setAppid(authResult.getAppId());
                                authInfo.setConferenceId(authResult.getRoomId());
                                authInfo.setNonce(authResult.getNonce());
                                authInfo.setTimestamp(authResult.getTimestamp());
                                authInfo.setToken(authResult.getToken());
                                authInfo.setGslb(authResult.getGslb());
                                if (callback != null) {
                                    callback.onAuthenticateResult(authInfo);
                                }
                                // Returning skips the trailing null callback below.
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // Reached for a null or empty body, JSON that fails to parse (the exception is
                // swallowed above) or missing data; each case reports null.
                if (callback != null) {
                    callback.onAuthenticateResult(null);
                }
            }
        });
    }
}
