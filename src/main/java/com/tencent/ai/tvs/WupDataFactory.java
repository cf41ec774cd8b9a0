/*
 * Builds the request packets the client sends to its backend services and turns their encoded
 * replies into shared client state. Each public create method wraps a payload under a servant
 * name, a function name and a payload key, and delegates to a private builder that fills the
 * request from the WX or QQOpen login singleton, from DeviceManager and from its arguments. A few
 * builders also write to singletons before anything is sent. Each dispatch method decodes the
 * reply with decodePacket, reads the payload under its reply key, stores a CommOpInfo in
 * CommOpManager's map under the matching ECommOp ordinal, copies result data into singletons and
 * returns a status code. Builders read ids and tokens that earlier login replies stored, so those
 * replies must be handled before account-bound requests are built.
 */
package com.tencent.ai.tvs;

import SmartService.AIAccountBaseInfo;
import SmartService.AIDeviceBaseInfo;
import SmartService.AIDeviceInfo;
import SmartService.AIPushAcctInfo;
import SmartService.AIPushDeviceInfoResp;
import SmartService.AIPushMapInfoReq;
import SmartService.AIPushMapInfoResp;
import SmartService.AIPushMsg;
import SmartService.AcctRequest;
import SmartService.AcctResponse;
import SmartService.AddDeviceRelationReq;
import SmartService.AddDeviceRelationResp;
import SmartService.AlarmInfo;
import SmartService.AlarmManagementReq;
import SmartService.AlarmManagementResp;
import SmartService.BindLocationReq;
import SmartService.BindLocationRsp;
import SmartService.BindPhoneNumberReq;
import SmartService.BindPhoneNumberRsp;
import SmartService.CaptchaReq;
import SmartService.CaptchaRsp;
import SmartService.DeleteDeviceRelationReq;
import SmartService.DeleteDeviceRelationResp;
import SmartService.DeviceRelationAcctBaseInfo;
import SmartService.DeviceRelationBaseInfo;
import SmartService.GeoLocation;
import SmartService.GetBoundAcctByPushInfoResp;
import SmartService.GetPushCardRequest;
import SmartService.GetPushCardResponse;
import SmartService.GetQRCodeSignatureReq;
import SmartService.GetQRCodeSignatureResp;
import SmartService.GetQRCodeStateAndAcctInfoReq;
import SmartService.GetQRCodeStateAndAcctInfoResp;
import SmartService.GetSpeakerInfoReq;
import SmartService.GetSpeakerInfoResp;
import SmartService.IDCenterIdStruct;
import SmartService.IDCenterQBIdStruct;
import SmartService.IDCenterResponseHeader;
import SmartService.IDCenterTokenStruct;
import SmartService.QBIdRequest;
import SmartService.QBIdResponse;
import SmartService.QueryDeviceRelationItem;
import SmartService.QueryDeviceRelationReq;
import SmartService.QueryDeviceRelationResp;
import SmartService.QueryDeviceStatusReq;
import SmartService.QueryDeviceStatusRsp;
import SmartService.QueryLocationReq;
import SmartService.QueryLocationRsp;
import SmartService.QueryMemberStatusReq;
import SmartService.QueryMemberStatusRsp;
import SmartService.ReportEndStateRequest;
import SmartService.ReportEndStateResponse;
import SmartService.SetQRCodeStateReq;
import SmartService.SetQRCodeStateResp;
import SmartService.SetSpeakerInfoReq;
import SmartService.SetSpeakerInfoResp;
import SmartService.SmartHeader;
import SmartService.TokenVerifyRequest;
import SmartService.TokenVerifyResponse;
import SmartService.UpdateDeviceRelationReq;
import SmartService.UpdateDeviceRelationResp;
import SmartService.WXAuthRequest;
import SmartService.WXAuthResponse;
import SmartService.WXRefreshRequest;
import SmartService.WXRefreshResponse;

import com.qq.jce.wup.UniPacket;
import com.tencent.ai.tvs.business.AlarmBusiness;
import com.tencent.ai.tvs.business.AlarmBusinessDeviceInfo;
import com.tencent.ai.tvs.business.AlarmBusinessInfo;
import com.tencent.ai.tvs.business.EAlarmOper;
import com.tencent.ai.tvs.business.EAlarmRepeatType;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.comm.CommOpManager;
import com.tencent.ai.tvs.comm.ECommOp;
import com.tencent.ai.tvs.devrelation.DevRelationAdminInfo;
import com.tencent.ai.tvs.devrelation.DevRelationItem;
import com.tencent.ai.tvs.devrelation.DevRelationManager;
import com.tencent.ai.tvs.devrelation.DevRelationMemberInfo;
import com.tencent.ai.tvs.devrelation.DevRelationProductInfo;
import com.tencent.ai.tvs.env.ELocationType;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.CPMemberManager;
import com.tencent.ai.tvs.info.DeviceCPMemberManager;
import com.tencent.ai.tvs.info.DeviceManager;
import com.tencent.ai.tvs.info.LocManager;
import com.tencent.ai.tvs.info.LocationInfo;
import com.tencent.ai.tvs.info.LoginInfoManager;
import com.tencent.ai.tvs.info.ProductManager;
import com.tencent.ai.tvs.info.PushInfoManager;
import com.tencent.ai.tvs.info.QQOpenInfoManager;
import com.tencent.ai.tvs.info.UserInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.push.PushCardInfo;
import com.tencent.ai.tvs.qrcodesdk.QRCodeUtil;
import com.tencent.ai.tvs.qrcodesdk.WxQRCodeInfoManager;
import com.tencent.ai.tvs.zxing.util.DingDangQRInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.wup.QRomWupDataBuilder;

/**
 * Holds only static methods and declares no fields. Every piece of state it reads or writes lives
 * in singleton managers that callers share: WxInfoManager, QQOpenInfoManager, UserInfoManager,
 * ProductManager, CommOpManager, LocManager and the QR-code managers. Because of that, the order
 * in which builders and dispatchers run decides which values a request carries.
 */
public class WupDataFactory {

    /**
     * Login entry for the IDCenter id lookup. The private builder parses strJsonBlobInfo and
     * writes its openid and tokens into the platform's login singleton before it builds the
     * request. That is why later account calls can omit the blob. The payload goes under "stReq",
     * and dispatchQBIdResponse reads the reply object under "stRsp".
     */
    public static UniPacket createGetQBIdUnipackage(ELoginPlatform ePlatformType, String strJsonBlobInfo) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "getQBId", "stReq",
                createQBIdRequest(ePlatformType, strJsonBlobInfo));
        return packet;
    }

    /**
     * Sends the same getQBId call as the blob overload but builds it only from what the WX or
     * QQOpen singleton already holds. Use it only after a login reply, or the blob overload, has
     * filled openID, accessToken and appId.
     */
    public static UniPacket createGetQBIdUnipackage(ELoginPlatform ePlatformType) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "getQBId", "stReq",
                createQBIdRequest(ePlatformType));
        return packet;
    }

    /**
     * Verifies an explicit id and token rather than the stored login. The builder fixes the token
     * type at 7, the value the QQOpen branches use, no matter which account the arguments belong
     * to.
     */
    public static UniPacket createTokenVerifyUnipackage(String sAppID, String sId, String sToken) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "tokenVerify", "stReq",
                createTokenVerifyRequest(sAppID, sId, sToken));
        return packet;
    }

    /**
     * Verifies the token currently held by the selected login singleton.
     * dispatchTokenVerifyResponse records only the status and the iTokenOk flag, under
     * ECommOp.TOKENVERIFY.
     */
    public static UniPacket createTokenVerifyUnipackage(ELoginPlatform ePlatformType) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "tokenVerify", "stReq",
                createTokenVerifyRequest(ePlatformType));
        return packet;
    }

    /**
     * Exchanges an authorization code for WX tokens. The builder reads only the WX appId. The
     * tokens come back through dispatchWXAuthResponse, which writes them into WxInfoManager.
     */
    public static UniPacket createWxAuthUnipackage(String sCode) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "wxAuth", "stReq",
                createWXAuthRequest(sCode));
        return packet;
    }

    /**
     * Sends the refresh token stored in WxInfoManager. A prior auth reply, login reply or QR-code
     * account reply must have set refreshToken, otherwise the request carries whatever value the
     * singleton held before.
     */
    public static UniPacket createWxRefreshUnipackage() {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "wxRefresh", "stReq",
                createWXRefreshRequest());
        return packet;
    }

    /**
     * Asks for a captcha for sPhoneNumber, tagged with the current login identity. Building it
     * changes no local state.
     */
    public static UniPacket createGetCaptchaUnipackage(ELoginPlatform ePlatformType, String sPhoneNumber) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "getCaptcha", "stReq",
                createCaptchaReq(ePlatformType, sPhoneNumber));
        return packet;
    }

    /**
     * Building this packet already records sPhoneNumber in UserInfoManager, before the server
     * answers. dispatchBindPhoneNumberRsp reports only iBindOk and does not undo that write.
     */
    public static UniPacket createBindPhoneNumberUnipackage(ELoginPlatform ePlatformType, String sPhoneNumber, String sCaptcha) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "bindPhoneNumber", "stReq",
                createBindPhoneNumberReq(ePlatformType, sPhoneNumber, sCaptcha));
        return packet;
    }

    /**
     * Goes to the user-center servant. Both LocationInfo arguments must be non-null, because the
     * builder copies every field of each one unconditionally.
     */
    public static UniPacket createBindLocationUnipackage(ELoginPlatform ePlatformType, LocationInfo homeInfo, LocationInfo comInfo) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyUserCenter", "bindLocation", "stReq",
                createBindLocationReq(ePlatformType, homeInfo, comInfo));
        return packet;
    }

    /**
     * Asks for the stored home and company locations. dispatchQueryLocationRsp copies the first
     * entry of each returned list into LocManager.
     */
    public static UniPacket createQueryLocationUnipackage(ELoginPlatform ePlatformType) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyUserCenter", "queryLocation", "stReq",
                createQueryLocationReq(ePlatformType));
        return packet;
    }

    /**
     * setPushMapInfoEx, delPushMapInfo and getBoundAcctByPushInfo all send the same
     * AIPushMapInfoReq, built from the login, push and device singletons; only the function name
     * differs. The acct-map servant uses the payload key "request" rather than "stReq", and its
     * dispatchers read "response".
     */
    public static UniPacket createSetPushMapInfoExUnipackage(ELoginPlatform ePlatformType, PushInfoManager pushInfoManager, DeviceManager deviceManager) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "setPushMapInfoEx", "request",
                createAIPushMapInfoReq(ePlatformType, pushInfoManager, deviceManager));
        return packet;
    }

    public static UniPacket createDelPushMapInfoUnipackage(ELoginPlatform ePlatformType, PushInfoManager pushInfoManager, DeviceManager deviceManager) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "delPushMapInfo", "request",
                createAIPushMapInfoReq(ePlatformType, pushInfoManager, deviceManager));
        return packet;
    }

    /**
     * Sends only the account identity. dispatchAIPushDeviceInfoResp replaces
     * ProductManager.pushDeviceInfos with the returned list.
     */
    public static UniPacket createGetPushDeviceInfo(ELoginPlatform ePlatformType) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "getPushDeviceInfo", "request",
                createAIPushAcctInfo(ePlatformType));
        return packet;
    }

    public static UniPacket createGetBoundAcctByPushInfo(ELoginPlatform ePlatformType, PushInfoManager pushInfoManager, DeviceManager deviceManager) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "getBoundAcctByPushInfo", "request",
                createAIPushMapInfoReq(ePlatformType, pushInfoManager, deviceManager));
        return packet;
    }

    /**
     * Both CP-member queries share one field layout. The member reply fills vip and the start and
     * expire times in CPMemberManager. The device reply fills status and amount in
     * DeviceCPMemberManager.
     */
    public static UniPacket createQueryMemberStatusPackage(ELoginPlatform ePlatformType, DeviceManager deviceManager) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyCPMember", "getMemberStatus", "stReq",
                createQueryMemberStatusReq(ePlatformType, deviceManager));
        return packet;
    }

    public static UniPacket createQueryDeviceStatusReqPackage(ELoginPlatform ePlatformType, DeviceManager deviceManager) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyCPMember", "getDeviceStatus", "stReq",
                createQueryDeviceStatusReq(ePlatformType, deviceManager));
        return packet;
    }

    /**
     * manageAcct handles both login and refresh. strLoginType selects the JSON key that wraps
     * strJsonBlobInfo. dispatchAcctResponse uses the echoed login type and its own type argument
     * to choose which singleton fields to overwrite.
     */
    public static UniPacket createAcctRequestPackage(ELoginPlatform ePlatformType, DeviceManager deviceManager, String strLoginType, String strJsonBlobInfo) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("AppLogicServer", "manageAcct", "request",
                createAcctRequest(ePlatformType, deviceManager, strLoginType, strJsonBlobInfo));
        return packet;
    }

    /**
     * Reports how the login identity relates to the device. A null deviceManager is accepted here;
     * the device fields then go out empty or at their defaults.
     */
    public static UniPacket createReportEndStateRequestPackage(ELoginPlatform ePlatformType, DeviceManager deviceManager) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("AppLogicServer", "reportEndState", "request",
                createReportEndStateRequest(ePlatformType, deviceManager));
        return packet;
    }

    /**
     * Asks for push card messages by id. dispatchGetPushCardResponse turns each returned message
     * into a PushCardInfo, but only when retCode is 0.
     */
    public static UniPacket createGetPushCardRequestPackage(ELoginPlatform ePlatformType, ArrayList<String> strIdVec) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("AppLogicServer", "getPushCardMsg", "request",
                createGetPushCardRequest(ePlatformType, strIdVec));
        return packet;
    }

    /**
     * The alarm call uses the payload key "req", and dispatchAlarmManagementResp reads "resp".
     * operation is passed through unchanged. The reply's operation is mapped back to EAlarmOper in
     * the dispatcher.
     */
    public static UniPacket createAlarmManagementPackage(String guid, ELoginPlatform ePlatformType, int operation, ArrayList<AlarmInfo> alarmInfos) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("AppLogicServer", "alarmManagement", "req",
                createAlarmManagementReq(guid, ePlatformType, operation, alarmInfos));
        return packet;
    }

    /**
     * Requests a signature for QR-code login. The nonce and timestamp come from QRCodeUtil, and
     * the returned signature is stored in WxQRCodeInfoManager.qrcodeSig.
     */
    public static UniPacket createGetQRCodeSignatureUnipackage() {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyIDCenter", "getQRCodeSignature", "stReq",
                createGetQRCodeSignatureReq());
        return packet;
    }

    /**
     * Building this packet writes eQRCodeState into DingDangQRInfoManager.qrStateMap under
     * strBusName at once. Local state therefore shows the new state even when the server call
     * later fails.
     */
    public static UniPacket createSetQRCodeStateReqUnipackage(DeviceManager deviceManager, String strBusName, int eQRCodeState) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "setQRCodeState", "request",
                createSetQRCodeStateReq(deviceManager, strBusName, eQRCodeState));
        return packet;
    }

    /**
     * Polls the QR state for strBusName. When retCode is 0, the reply carries a full WX login,
     * which dispatchGetQRCodeStateAndAcctInfoResp installs in WxInfoManager.
     */
    public static UniPacket createGetQRCodeStateAndAcctInfoReqUnipackage(DeviceManager deviceManager, String strBusName) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "getQRCodeStateAndAcctInfo", "request",
                createGetQRCodeStateAndAcctInfoReq(deviceManager, strBusName));
        return packet;
    }

    /**
     * The device-relation builders fill the account fields only for WX. They also read adminInfo
     * and productInfo from devRelationManagerInfo, so both must be set before the call.
     */
    public static UniPacket createAddDeviceRelationReqUnipackage(ELoginPlatform ePlatformType, DevRelationManager devRelationManagerInfo, int eAddFriendType) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "addDeviceRelation", "request",
                createAddDeviceRelationReq(ePlatformType, devRelationManagerInfo, eAddFriendType));
        return packet;
    }

    public static UniPacket createDeleteDeviceRelationReqUnipackage(ELoginPlatform ePlatformType, String strAcctId, DevRelationManager devRelationManagerInfo, int eDeleteFriendType) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "deleteDeviceRelation", "request",
                createDeleteDeviceRelationReq(ePlatformType, strAcctId, devRelationManagerInfo, eDeleteFriendType));
        return packet;
    }

    public static UniPacket createUpdateDeviceRelationReqUnipackage(ELoginPlatform ePlatformType, String strAcctId, DevRelationManager devRelationManagerInfo, String strRemark) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "updateDeviceRelation", "request",
                createUpdateDeviceRelationReq(ePlatformType, strAcctId, devRelationManagerInfo, strRemark));
        return packet;
    }

    /**
     * Unlike the other relation calls, this one takes a DeviceManager, and the builder accepts
     * null for it.
     */
    public static UniPacket createQueryDeviceRelationReqUnipackage(ELoginPlatform ePlatformType, DeviceManager deviceManager, int eQueryFriendType) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "queryDeviceRelation", "request",
                createQueryDeviceRelationReq(ePlatformType, deviceManager, eQueryFriendType));
        return packet;
    }

    /**
     * Sends deviceManager.nickName as the speaker's nickname. The matching get call returns the
     * server's nickname through CommOpInfo.errMsg.
     */
    public static UniPacket createSetSpeakerInfoReqUnipackage(ELoginPlatform ePlatformType, DeviceManager deviceManager) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "setSpeakerInfo", "request",
                createSetSpeakerInfoReq(ePlatformType, deviceManager));
        return packet;
    }

    public static UniPacket createGetSpeakerInfoReqUnipackage(ELoginPlatform ePlatformType, DeviceManager deviceManager) {
        UniPacket packet = QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "getSpeakerInfo", "request",
                createGetSpeakerInfoReq(ePlatformType, deviceManager));
        return packet;
    }

    /**
     * Parses the login JSON once, writes it into the platform singleton, then mirrors the same
     * values into the id struct and the token map. Missing keys become "" through optString and 0
     * through optLong, so a blob without refresh_token still overwrites the stored WX refresh
     * token with "". Example: {"openid":"o1","access_token":"t1","expires_in":7200} on WX sets
     * openID o1, accessToken t1 and expireTime 7200, sets refreshToken to "", and puts one token
     * entry under key 2.
     */
    private static QBIdRequest createQBIdRequest(ELoginPlatform ePlatformType, String strJsonBlobInfo) {
        QBIdRequest stReq = new QBIdRequest();
        IDCenterIdStruct stId = new IDCenterIdStruct();
        Map<Integer, IDCenterTokenStruct> mapTokens = new HashMap<Integer, IDCenterTokenStruct>();
        IDCenterTokenStruct mapToken = new IDCenterTokenStruct();
        // A malformed blob makes the JSONObject constructor throw before any field is touched. The
        // catch then leaves the singleton unchanged, and the request goes out with an empty id
        // struct and an empty token map.
        try {
            JSONObject jsonTokenInfo = new JSONObject(strJsonBlobInfo);
            if (ELoginPlatform.WX == ePlatformType) {
                LoginInfoManager mLoginInfoMgr = WxInfoManager.getInstance();
                mLoginInfoMgr.openID = jsonTokenInfo.optString("openid");
                mLoginInfoMgr.accessToken = jsonTokenInfo.optString("access_token");
                mLoginInfoMgr.refreshToken = jsonTokenInfo.optString("refresh_token");
                mLoginInfoMgr.expireTime = jsonTokenInfo.optLong("expires_in");

                stId.sId = mLoginInfoMgr.openID;
                stId.eType = 2;
                mapToken.sToken = mLoginInfoMgr.accessToken;
                mapToken.sAppID = mLoginInfoMgr.appId;
                mapToken.sOpenID = mLoginInfoMgr.openID;
                // The WX token key equals the iTokenType that the other WX builders in this class
                // use (2). The QQOpen branch stores its token under 7, which is likewise its token
                // type elsewhere, while its id type is 4.
                mapTokens.put(2, mapToken);
            } else if (ELoginPlatform.QQOpen == ePlatformType) {
                LoginInfoManager mLoginInfoMgr = QQOpenInfoManager.getInstance();
                mLoginInfoMgr.openID = jsonTokenInfo.optString("openid");
                mLoginInfoMgr.accessToken = jsonTokenInfo.optString("access_token");
                mLoginInfoMgr.expireTime = jsonTokenInfo.optLong("expires_in");
                stId.sId = mLoginInfoMgr.openID;
                stId.eType = 4;
                mapToken.sToken = mLoginInfoMgr.accessToken;
                mapToken.sAppID = mLoginInfoMgr.appId;
                mapToken.sOpenID = mLoginInfoMgr.openID;
                mapTokens.put(7, mapToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stReq.stId = stId;
        stReq.mapTokens = mapTokens;
        return stReq;
    }

    /**
     * Builds the same id struct and single-entry token map as the blob overload, but only reads
     * the singletons and never changes them. A platform other than WX or QQOpen yields an unfilled
     * id struct and an empty token map.
     */
    private static QBIdRequest createQBIdRequest(ELoginPlatform ePlatformType) {
        QBIdRequest req = new QBIdRequest();
        IDCenterIdStruct stId = new IDCenterIdStruct();
        Map<Integer, IDCenterTokenStruct> mapTokens = new HashMap<Integer, IDCenterTokenStruct>();
        IDCenterTokenStruct mapToken = new IDCenterTokenStruct();
        if (ELoginPlatform.WX == ePlatformType) {
            LoginInfoManager mLoginInfoMgr = WxInfoManager.getInstance();
            stId.sId = mLoginInfoMgr.openID;
            stId.eType = 2;
            mapToken.sToken = mLoginInfoMgr.accessToken;
            mapToken.sAppID = mLoginInfoMgr.appId;
            mapToken.sOpenID = mLoginInfoMgr.openID;
            mapTokens.put(2, mapToken);
        } else if (ELoginPlatform.QQOpen == ePlatformType) {
            LoginInfoManager mLoginInfoMgr = QQOpenInfoManager.getInstance();
            stId.sId = mLoginInfoMgr.openID;
            stId.eType = 4;
            mapToken.sToken = mLoginInfoMgr.accessToken;
            mapToken.sAppID = mLoginInfoMgr.appId;
            mapToken.sOpenID = mLoginInfoMgr.openID;
            mapTokens.put(7, mapToken);
        }
        req.stId = stId;
        req.mapTokens = mapTokens;
        return req;
    }

    /**
     * Token type 7 is hard-coded, so this overload matches identities handled like QQOpen. For a
     * WX token use the platform overload, which picks 2.
     */
    private static TokenVerifyRequest createTokenVerifyRequest(String sAppID, String sId, String sToken) {
        TokenVerifyRequest req = new TokenVerifyRequest();
        req.iTokenType = 7;
        req.sAppID = sAppID;
        req.sId = sId;
        req.sToken = sToken;
        return req;
    }

    /**
     * A platform other than WX or QQOpen returns a request whose fields all keep their defaults.
     */
    private static TokenVerifyRequest createTokenVerifyRequest(ELoginPlatform ePlatformType) {
        TokenVerifyRequest req = new TokenVerifyRequest();
        if (ELoginPlatform.WX == ePlatformType) {
            LoginInfoManager mLoginInfoMgr = WxInfoManager.getInstance();
            req.iTokenType = 2;
            req.sAppID = mLoginInfoMgr.appId;
            req.sId = mLoginInfoMgr.openID;
            req.sToken = mLoginInfoMgr.accessToken;
        } else if (ELoginPlatform.QQOpen == ePlatformType) {
            LoginInfoManager mLoginInfoMgr = QQOpenInfoManager.getInstance();
            req.iTokenType = 7;
            req.sAppID = mLoginInfoMgr.appId;
            req.sId = mLoginInfoMgr.openID;
            req.sToken = mLoginInfoMgr.accessToken;
        }
        return req;
    }

    /**
     * Only appId comes from the singleton and the code comes from the caller, so this works before
     * any openID or token is stored.
     */
    private static WXAuthRequest createWXAuthRequest(String sCode) {
        WXAuthRequest req = new WXAuthRequest();
        WxInfoManager mWxInfoMgr = WxInfoManager.getInstance();
        req.sAppID = mWxInfoMgr.appId;
        req.sCode = sCode;
        return req;
    }

    private static WXRefreshRequest createWXRefreshRequest() {
        WXRefreshRequest req = new WXRefreshRequest();
        WxInfoManager mWxInfoMgr = WxInfoManager.getInstance();
        req.sAppID = mWxInfoMgr.appId;
        req.sRefreshToken = mWxInfoMgr.refreshToken;
        return req;
    }

    /**
     * The captcha and bind-phone builders repeat the identity block of createQBIdRequest, an id
     * type plus one token entry, so the server receives the caller's login together with the phone
     * number.
     */
    private static CaptchaReq createCaptchaReq(ELoginPlatform ePlatformType, String sPhoneNumber) {
        CaptchaReq req = new CaptchaReq();
        IDCenterIdStruct stId = new IDCenterIdStruct();
        Map<Integer, IDCenterTokenStruct> mapTokens = new HashMap<Integer, IDCenterTokenStruct>();
        IDCenterTokenStruct mapToken = new IDCenterTokenStruct();
        if (ELoginPlatform.WX == ePlatformType) {
            LoginInfoManager mLoginInfoMgr = WxInfoManager.getInstance();
            stId.sId = mLoginInfoMgr.openID;
            stId.eType = 2;
            mapToken.sToken = mLoginInfoMgr.accessToken;
            mapToken.sAppID = mLoginInfoMgr.appId;
            mapToken.sOpenID = mLoginInfoMgr.openID;
            mapTokens.put(2, mapToken);
        } else if (ELoginPlatform.QQOpen == ePlatformType) {
            LoginInfoManager mLoginInfoMgr = QQOpenInfoManager.getInstance();
            stId.sId = mLoginInfoMgr.openID;
            stId.eType = 4;
            mapToken.sToken = mLoginInfoMgr.accessToken;
            mapToken.sAppID = mLoginInfoMgr.appId;
            mapToken.sOpenID = mLoginInfoMgr.openID;
            mapTokens.put(7, mapToken);
        }
        req.stId = stId;
        req.mapTokens = mapTokens;
        req.sPhoneNumber = sPhoneNumber;
        return req;
    }

    private static BindPhoneNumberReq createBindPhoneNumberReq(ELoginPlatform ePlatformType, String sPhoneNumber, String sCaptcha) {
        BindPhoneNumberReq req = new BindPhoneNumberReq();
        IDCenterIdStruct stId = new IDCenterIdStruct();
        Map<Integer, IDCenterTokenStruct> mapTokens = new HashMap<Integer, IDCenterTokenStruct>();
        IDCenterTokenStruct mapToken = new IDCenterTokenStruct();
        if (ELoginPlatform.WX == ePlatformType) {
            LoginInfoManager mLoginInfoMgr = WxInfoManager.getInstance();
            stId.sId = mLoginInfoMgr.openID;
            stId.eType = 2;
            mapToken.sToken = mLoginInfoMgr.accessToken;
            mapToken.sAppID = mLoginInfoMgr.appId;
            mapToken.sOpenID = mLoginInfoMgr.openID;
            mapTokens.put(2, mapToken);
        } else if (ELoginPlatform.QQOpen == ePlatformType) {
            LoginInfoManager mLoginInfoMgr = QQOpenInfoManager.getInstance();
            stId.sId = mLoginInfoMgr.openID;
            stId.eType = 4;
            mapToken.sToken = mLoginInfoMgr.accessToken;
            mapToken.sAppID = mLoginInfoMgr.appId;
            mapToken.sOpenID = mLoginInfoMgr.openID;
            mapTokens.put(7, mapToken);
        }
        req.stId = stId;
        req.mapTokens = mapTokens;
        req.sCaptcha = sCaptcha;
        req.sPhoneNumber = sPhoneNumber;

        // Written at build time, not after a successful reply.
        UserInfoManager.getInstance().phoneNumber = sPhoneNumber;

        return req;
    }

    /**
     * Copies each LocationInfo field by field into its own GeoLocation, including the cab-prefixed
     * fields. Home and company have the same layout, so a new location field has to be added to
     * both blocks and to the query dispatcher.
     */
    private static BindLocationReq createBindLocationReq(ELoginPlatform ePlatformType, LocationInfo homeInfo, LocationInfo comInfo) {
        BindLocationReq req = new BindLocationReq();
        GeoLocation hLoc = new GeoLocation();
        GeoLocation cLoc = new GeoLocation();
        hLoc.sAddr = homeInfo.addr;
        hLoc.sLatitude = homeInfo.latitube;
        hLoc.sLongitude = homeInfo.longitube;
        hLoc.sName = homeInfo.name;
        hLoc.sCabAddr = homeInfo.cabAddr;
        hLoc.sCabLatitude = homeInfo.cabLatitube;
        hLoc.sCabLongitude = homeInfo.cabLongitube;
        hLoc.sCabName = homeInfo.cabName;

        cLoc.sAddr = comInfo.addr;
        cLoc.sLatitude = comInfo.latitube;
        cLoc.sLongitude = comInfo.longitube;
        cLoc.sName = comInfo.name;
        cLoc.sCabAddr = comInfo.cabAddr;
        cLoc.sCabLatitude = comInfo.cabLatitube;
        cLoc.sCabLongitude = comInfo.cabLongitube;
        cLoc.sCabName = comInfo.cabName;
        // The account is identified by the stored tvsID, which dispatchQBIdResponse,
        // dispatchAcctResponse or the QR-code account reply sets. WX sends eAcctType 3 and QQOpen
        // sends 2, the pair every builder in this class uses. mLoginInfoMgr is assigned only for
        // those two platforms, and the read after the branch needs one of them.
        LoginInfoManager mLoginInfoMgr = null;
        if (ePlatformType == ELoginPlatform.WX) {
            mLoginInfoMgr = WxInfoManager.getInstance();
            req.eAcctType = 3;
        } else if (ePlatformType == ELoginPlatform.QQOpen) {
            mLoginInfoMgr = QQOpenInfoManager.getInstance();
            req.eAcctType = 2;
        }
        req.sQBId = mLoginInfoMgr.tvsID;
        req.stHomeLocation = hLoc;
        req.stCompanyLocation = cLoc;
        return req;
    }

    private static QueryLocationReq createQueryLocationReq(ELoginPlatform ePlatformType) {
        QueryLocationReq req = new QueryLocationReq();
        LoginInfoManager mLoginInfoMgr = null;
        if (ePlatformType == ELoginPlatform.WX) {
            mLoginInfoMgr = WxInfoManager.getInstance();
            req.eAcctType = 3;
        } else if (ePlatformType == ELoginPlatform.QQOpen) {
            mLoginInfoMgr = QQOpenInfoManager.getInstance();
            req.eAcctType = 2;
        }
        req.sQBId = mLoginInfoMgr.tvsID;
        return req;
    }

    /**
     * Shared by the three push-map calls. Account fields come from the login singleton, push id
     * fields from PushInfoManager, and the device snapshot from DeviceManager. The guid goes both
     * into the request and into devInfo. pushInfoManager and deviceManager must both be non-null.
     */
    private static AIPushMapInfoReq createAIPushMapInfoReq(ELoginPlatform ePlatformType, PushInfoManager pushInfoManager, DeviceManager deviceManager) {
        AIPushMapInfoReq req = new AIPushMapInfoReq();
        LoginInfoManager mLoginInfoMgr = null;
        if (ePlatformType == ELoginPlatform.WX) {
            mLoginInfoMgr = WxInfoManager.getInstance();
            req.eAcctType = 3;
        } else if (ePlatformType == ELoginPlatform.QQOpen) {
            mLoginInfoMgr = QQOpenInfoManager.getInstance();
            req.eAcctType = 2;
        }
        req.strAcctId = mLoginInfoMgr.openID;
        req.strAcctAppId = mLoginInfoMgr.appId;
        // A fixed 1 is sent on every call; it does not depend on the ePlatformType argument.
        req.ePlatformType = 1;
        req.strGuid = deviceManager.guid;
        req.eIdType = pushInfoManager.idType;
        req.strId = pushInfoManager.id;
        req.strIdExtra = pushInfoManager.idExtra;
        AIDeviceInfo devInfo = new AIDeviceInfo();
        devInfo.strQua = deviceManager.qua;
        devInfo.strIMEI = deviceManager.imei;
        devInfo.strLC = deviceManager.lc;
        devInfo.strMAC = deviceManager.mac;
        devInfo.strQIMEI = deviceManager.qimei;
        devInfo.enrollTime = deviceManager.enrollTime;
        devInfo.bindTime = deviceManager.bindTime;
        devInfo.strGuid = deviceManager.guid;
        devInfo.strDeviceName = deviceManager.deviceName;
        devInfo.strDeviceOEMUrl = deviceManager.deviceOEMUrl;
        devInfo.strDeviceOEM = deviceManager.deviceOEM;
        devInfo.strDeviceType = deviceManager.deviceType;
        devInfo.strDeviceSerial = deviceManager.deviceSerial;
        devInfo.strDeviceId = deviceManager.deviceId;
        devInfo.strDeviceMark = deviceManager.deviceMark;
        devInfo.strProductID = deviceManager.productId;
        devInfo.strDSN = deviceManager.dsn;
        devInfo.strDeviceExtra = deviceManager.deviceExtra;
        req.devInfo = devInfo;
        return req;
    }

    private static AIPushAcctInfo createAIPushAcctInfo(ELoginPlatform ePlatformType) {
        AIPushAcctInfo acctInfo = new AIPushAcctInfo();
        LoginInfoManager mLoginInfoMgr = null;
        if (ePlatformType == ELoginPlatform.WX) {
            mLoginInfoMgr = WxInfoManager.getInstance();
            acctInfo.eAcctType = 3;
        } else if (ePlatformType == ELoginPlatform.QQOpen) {
            mLoginInfoMgr = QQOpenInfoManager.getInstance();
            acctInfo.eAcctType = 2;
        }
        acctInfo.strAcctId = mLoginInfoMgr.openID;
        acctInfo.strAcctAppId = mLoginInfoMgr.appId;
        return acctInfo;
    }

    /**
     * The member-status and device-status requests carry the full login (app id, open id, access
     * token, tvsID) plus the device's dsn as sDevId. eMemberType is fixed at 1.
     */
    private static QueryMemberStatusReq createQueryMemberStatusReq(ELoginPlatform ePlatformType, DeviceManager deviceManager) {
        QueryMemberStatusReq req = new QueryMemberStatusReq();
        LoginInfoManager mLoginInfoMgr = null;
        req.eMemberType = 1;
        if (ePlatformType == ELoginPlatform.WX) {
            req.eAcctType = 3;
            mLoginInfoMgr = WxInfoManager.getInstance();
        } else if (ePlatformType == ELoginPlatform.QQOpen) {
            req.eAcctType = 2;
            mLoginInfoMgr = QQOpenInfoManager.getInstance();
        }
        req.sAcctAppId = mLoginInfoMgr.appId;
        req.sAcctOpenId = mLoginInfoMgr.openID;
        req.sAcctToken = mLoginInfoMgr.accessToken;
        req.sQBId = mLoginInfoMgr.tvsID;
        req.sDevId = deviceManager.dsn;
        // The app key is the part of productId before the first colon. "k1:t1" gives "k1", and
        // "k1" with no colon gives "k1". ":" splits to an empty array, so sAppKey keeps its
        // default. String.split never returns null; productId itself must be non-null.
        String[] tmps = deviceManager.productId.split(":");
        if (tmps != null && tmps.length > 0) {
            req.sAppKey = tmps[0];
        }
        return req;
    }

    /**
     * Uses the same fields and the same app-key extraction as createQueryMemberStatusReq; only the
     * request type differs. A change to one of them usually belongs in both.
     */
    private static QueryDeviceStatusReq createQueryDeviceStatusReq(ELoginPlatform ePlatformType, DeviceManager deviceManager) {
        QueryDeviceStatusReq req = new QueryDeviceStatusReq();
        LoginInfoManager mLoginInfoMgr = null;
        req.eMemberType = 1;
        if (ePlatformType == ELoginPlatform.WX) {
            req.eAcctType = 3;
            mLoginInfoMgr = WxInfoManager.getInstance();
        } else if (ePlatformType == ELoginPlatform.QQOpen) {
            req.eAcctType = 2;
            mLoginInfoMgr = QQOpenInfoManager.getInstance();
        }
        req.sAcctAppId = mLoginInfoMgr.appId;
        req.sAcctOpenId = mLoginInfoMgr.openID;
        req.sAcctToken = mLoginInfoMgr.accessToken;
        req.sQBId = mLoginInfoMgr.tvsID;
        req.sDevId = deviceManager.dsn;
        String[] tmps = deviceManager.productId.split(":");
        if (tmps != null && tmps.length > 0) {
            req.sAppKey = tmps[0];
        }
        return req;
    }

    /**
     * The account block depends on the platform: WX gets eAcctType 3 and token type 2, QQOpen gets
     * 2 and 7. For WX the caller's blob is wrapped in a one-key JSON object: LOGIN with "c1" sends
     * {"code":"c1"}, REFRESH with "r1" sends {"refreshToken":"r1"}. Any other login type, and
     * every QQOpen call, leaves strJsonBlobInfo unset.
     */
    private static AcctRequest createAcctRequest(ELoginPlatform ePlatformType, DeviceManager deviceManager, String strLoginType, String
            strJsonBlobInfo) {
        AcctRequest acctReq = new AcctRequest();

        AIAccountBaseInfo acctInfo = new AIAccountBaseInfo();
        AIDeviceBaseInfo deviceInfo = new AIDeviceBaseInfo();
        LoginInfoManager mLoginInfoMgr = null;
        JSONObject jsonObject = new JSONObject();
        try {
            if (ELoginPlatform.WX == ePlatformType) {
                mLoginInfoMgr = WxInfoManager.getInstance();
                acctInfo.eAcctType = 3;
                acctInfo.iTokenType = 2;

                if ("LOGIN".equals(strLoginType)) {
                    jsonObject.put("code", strJsonBlobInfo);
                    acctReq.strJsonBlobInfo = jsonObject.toString();
                } else if ("REFRESH".equals(strLoginType)) {
                    jsonObject.put("refreshToken", strJsonBlobInfo);
                    acctReq.strJsonBlobInfo = jsonObject.toString();
                }
            } else if (ELoginPlatform.QQOpen == ePlatformType) {
                mLoginInfoMgr = QQOpenInfoManager.getInstance();
                acctInfo.eAcctType = 2;
                acctInfo.iTokenType = 7;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        acctInfo.strAcctId = mLoginInfoMgr.openID;
        acctInfo.strAccessToken = mLoginInfoMgr.accessToken;
        acctInfo.strAppId = mLoginInfoMgr.appId;

        // deviceManager may be null. The device block is then sent with its default values.
        if (deviceManager != null) {
            deviceInfo.strGuid = deviceManager.guid;
            deviceInfo.strAppKey = deviceManager.appKey;
            deviceInfo.strAppAccessToken = deviceManager.appAccessToken;
        }

        acctReq.sAccountBaseInfo = acctInfo;
        acctReq.sDeviceBaseInfo = deviceInfo;
        acctReq.strLoginType = strLoginType;

        return acctReq;
    }

    /**
     * Sends the same account and device blocks as createAcctRequest, plus a JSON blob that names
     * the report type and links the login's qbGuid to the device.
     */
    private static ReportEndStateRequest createReportEndStateRequest(ELoginPlatform ePlatformType, DeviceManager deviceManager) {
        ReportEndStateRequest req = new ReportEndStateRequest();

        AIAccountBaseInfo acctInfo = new AIAccountBaseInfo();
        AIDeviceBaseInfo deviceInfo = new AIDeviceBaseInfo();
        LoginInfoManager mLoginInfoMgr = null;
        if (ELoginPlatform.WX == ePlatformType) {
            mLoginInfoMgr = WxInfoManager.getInstance();
            acctInfo.eAcctType = 3;
            acctInfo.iTokenType = 2;
        } else if (ELoginPlatform.QQOpen == ePlatformType) {
            mLoginInfoMgr = QQOpenInfoManager.getInstance();
            acctInfo.eAcctType = 2;
            acctInfo.iTokenType = 7;
        }

        acctInfo.strAcctId = mLoginInfoMgr.openID;
        acctInfo.strAccessToken = mLoginInfoMgr.accessToken;
        acctInfo.strAppId = mLoginInfoMgr.appId;

        if (deviceManager != null) {
            deviceInfo.strGuid = deviceManager.guid;
            deviceInfo.strAppKey = deviceManager.appKey;
            deviceInfo.strAppAccessToken = deviceManager.appAccessToken;
        }

        // The blob is built after acctInfo, so acctType reuses the value the branch already chose.
        // With no DeviceManager, productId, dsn and guid are sent as empty strings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("businessType", "E_REPORT_QBGUID_RELATION");
            jsonObject.put("productId", (deviceManager != null ? deviceManager.
                    productId : ""));
            jsonObject.put("dsn", (deviceManager != null ? deviceManager.dsn : ""));
            // qbGuid comes from the login singleton, not from DeviceManager.
            jsonObject.put("qbGuid", mLoginInfoMgr.qbGuid);
            jsonObject.put("guid", (deviceManager != null ? deviceManager.guid
                    : ""));
            jsonObject.put("acctType", acctInfo.eAcctType); // 2->qq ,3->wx
            jsonObject.put("appId", mLoginInfoMgr.appId);
            jsonObject.put("acctId", mLoginInfoMgr.openID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        req.sAccountBaseInfo = acctInfo;
        req.sDeviceBaseInfo = deviceInfo;
        req.strJsonBlobInfo = jsonObject.toString();

        return req;
    }

    /**
     * Sends only the account block and the caller's id list; no device data goes with it.
     */
    private static GetPushCardRequest createGetPushCardRequest(ELoginPlatform ePlatformType, ArrayList<String> strIdVec) {
        GetPushCardRequest getPushCardReq = new GetPushCardRequest();

        AIAccountBaseInfo acctInfo = new AIAccountBaseInfo();
        LoginInfoManager mLoginInfoMgr = null;
        if (ELoginPlatform.WX == ePlatformType) {
            mLoginInfoMgr = WxInfoManager.getInstance();
            acctInfo.eAcctType = 3;
            acctInfo.iTokenType = 2;
        } else if (ELoginPlatform.QQOpen == ePlatformType) {
            mLoginInfoMgr = QQOpenInfoManager.getInstance();
            acctInfo.eAcctType = 2;
            acctInfo.iTokenType = 7;
        }

        acctInfo.strAcctId = mLoginInfoMgr.openID;
        acctInfo.strAccessToken = mLoginInfoMgr.accessToken;
        acctInfo.strAppId = mLoginInfoMgr.appId;

        getPushCardReq.sAccountBaseInfo = acctInfo;
        getPushCardReq.strIdVec = strIdVec;

        return getPushCardReq;
    }

    /**
     * The SmartHeader carries only the guid; bot key, bot token and business name are sent as
     * empty strings. alarms goes out as given, and the dispatcher builds a separate list from the
     * reply.
     */
    private static AlarmManagementReq createAlarmManagementReq(String guid, ELoginPlatform ePlatformType, int operation, ArrayList<AlarmInfo> alarms) {
        AlarmManagementReq req = new AlarmManagementReq();


        SmartHeader header = new SmartHeader();
        header.botKey = "";
        header.botToken = "";
        header.guid = guid;
        header.businessName = "";
        req.header = header;

        AIAccountBaseInfo acctInfo = new AIAccountBaseInfo();
        LoginInfoManager mLoginInfoMgr = null;
        if (ELoginPlatform.WX == ePlatformType) {
            mLoginInfoMgr = WxInfoManager.getInstance();
            acctInfo.eAcctType = 3;
            acctInfo.iTokenType = 2;
        } else if (ELoginPlatform.QQOpen == ePlatformType) {
            mLoginInfoMgr = QQOpenInfoManager.getInstance();
            acctInfo.eAcctType = 2;
            acctInfo.iTokenType = 7;
        }

        acctInfo.strAcctId = mLoginInfoMgr.openID;
        acctInfo.strAccessToken = mLoginInfoMgr.accessToken;
        acctInfo.strAppId = mLoginInfoMgr.appId;

        req.accountInfo = acctInfo;
        req.operation = operation;
        req.alarms = alarms;

        return req;
    }

    /**
     * prepareSig gates the request. When it returns false, the request is returned with appId,
     * nonce and timestamp all unset. When it returns true, the nonce and timestamp are read from
     * QRCodeUtil's static fields after the call, and appId from WxInfoManager.
     */
    private static GetQRCodeSignatureReq createGetQRCodeSignatureReq() {
        GetQRCodeSignatureReq getQRCodeSignatureReq = new GetQRCodeSignatureReq();
        if (QRCodeUtil.prepareSig()) {
            getQRCodeSignatureReq.strAppID = WxInfoManager.getInstance().appId;
            getQRCodeSignatureReq.stNoncestr = QRCodeUtil.sNoncestr;
            getQRCodeSignatureReq.strTimestamp = QRCodeUtil.sTimeStamp;
        }
        return getQRCodeSignatureReq;
    }

    /**
     * Identifies the device by productId and dsn. strBusName keys both the server-side state and
     * the local qrStateMap entry.
     */
    private static SetQRCodeStateReq createSetQRCodeStateReq(DeviceManager deviceManager, String strBusName, int eQRCodeState) {
        SetQRCodeStateReq setQRCodeStateReq = new SetQRCodeStateReq();
        setQRCodeStateReq.strProductID = deviceManager.productId;
        setQRCodeStateReq.strDSN = deviceManager.dsn;
        setQRCodeStateReq.strBusName = strBusName;
        setQRCodeStateReq.eQRCodeState = eQRCodeState;

        // dispatchGetQRCodeStateAndAcctInfoResp later overwrites this same key with the state the
        // server reports.
        DingDangQRInfoManager.getInstance().qrStateMap.put(strBusName, eQRCodeState);

        return setQRCodeStateReq;
    }

    private static GetQRCodeStateAndAcctInfoReq createGetQRCodeStateAndAcctInfoReq(DeviceManager deviceManager, String strBusName) {
        GetQRCodeStateAndAcctInfoReq getQRCodeStateAndAcctInfoReq = new GetQRCodeStateAndAcctInfoReq();
        getQRCodeStateAndAcctInfoReq.strProductID = deviceManager.productId;
        getQRCodeStateAndAcctInfoReq.strDSN = deviceManager.dsn;
        getQRCodeStateAndAcctInfoReq.strBusName = strBusName;
        return getQRCodeStateAndAcctInfoReq;
    }

    /**
     * The admin id comes from devRelationManagerInfo.adminInfo, while the requesting account is
     * the stored WX openID. deviceRelationBaseInfo is created only inside the WX branch, and the
     * product writes after the branch go into that object, so they rely on it existing.
     */
    private static AddDeviceRelationReq createAddDeviceRelationReq(ELoginPlatform ePlatformType, DevRelationManager devRelationManagerInfo, int eAddFriendType) {
        AddDeviceRelationReq addDeviceRelationReq = new AddDeviceRelationReq();
        DevRelationAdminInfo devRelationAdminInfo = devRelationManagerInfo.adminInfo;
        DevRelationProductInfo devRelationProductInfo = devRelationManagerInfo.productInfo;
        if (ELoginPlatform.WX == ePlatformType) {
            LoginInfoManager mLoginInfoMgr = WxInfoManager.getInstance();
            addDeviceRelationReq.eAcctType  = 3;
            addDeviceRelationReq.strAcctAppId = mLoginInfoMgr.appId;
            addDeviceRelationReq.strAcctId = mLoginInfoMgr.openID;

            addDeviceRelationReq.deviceRelationBaseInfo = new DeviceRelationBaseInfo();
            addDeviceRelationReq.deviceRelationBaseInfo.eAdminAcctType = 3;
            addDeviceRelationReq.deviceRelationBaseInfo.strAdminAcctAppId = mLoginInfoMgr.appId;
            addDeviceRelationReq.deviceRelationBaseInfo.strAdminAcctId = devRelationAdminInfo.openId;
        }
        addDeviceRelationReq.deviceRelationBaseInfo.strProductID = devRelationProductInfo.productID;
        addDeviceRelationReq.deviceRelationBaseInfo.strDSN = devRelationProductInfo.dsn;
        addDeviceRelationReq.deviceRelationBaseInfo.strDeviceNickName = devRelationProductInfo.devNickName;
        addDeviceRelationReq.eAddFriendType = eAddFriendType;
        return addDeviceRelationReq;
    }

    /**
     * Here strAcctId names the member being removed and comes from the argument, not from the
     * stored openID. Admin and product data come from devRelationManagerInfo, as in the add
     * request.
     */
    private static DeleteDeviceRelationReq createDeleteDeviceRelationReq(ELoginPlatform ePlatformType, String strAcctId, DevRelationManager
            devRelationManagerInfo, int eDeleteFriendType) {
        DeleteDeviceRelationReq deleteDeviceRelationReq = new DeleteDeviceRelationReq();
        DevRelationAdminInfo devRelationAdminInfo = devRelationManagerInfo.adminInfo;
        DevRelationProductInfo devRelationProductInfo = devRelationManagerInfo.productInfo;
        if (ELoginPlatform.WX == ePlatformType) {
            LoginInfoManager mLoginInfoMgr = WxInfoManager.getInstance();
            deleteDeviceRelationReq.eAcctType  = 3;
            deleteDeviceRelationReq.strAcctAppId = mLoginInfoMgr.appId;
            deleteDeviceRelationReq.strAcctId = strAcctId;

            deleteDeviceRelationReq.deviceRelationBaseInfo = new DeviceRelationBaseInfo();
            deleteDeviceRelationReq.deviceRelationBaseInfo.eAdminAcctType = 3;
            deleteDeviceRelationReq.deviceRelationBaseInfo.strAdminAcctAppId = mLoginInfoMgr.appId;
            deleteDeviceRelationReq.deviceRelationBaseInfo.strAdminAcctId = devRelationAdminInfo.openId;
        }
        deleteDeviceRelationReq.deviceRelationBaseInfo.strProductID = devRelationProductInfo.productID;
        deleteDeviceRelationReq.deviceRelationBaseInfo.strDSN = devRelationProductInfo.dsn;
        deleteDeviceRelationReq.deviceRelationBaseInfo.strDeviceNickName = devRelationProductInfo.devNickName;
        deleteDeviceRelationReq.eDeleteFriendType = eDeleteFriendType;


        return deleteDeviceRelationReq;
    }

    /**
     * Same layout as the delete request, with strRemark in place of the delete type. strAcctId is
     * the member whose remark changes.
     */
    private static UpdateDeviceRelationReq createUpdateDeviceRelationReq(ELoginPlatform ePlatformType, String strAcctId, DevRelationManager devRelationManagerInfo, String strRemark) {
        UpdateDeviceRelationReq updateDeviceRelationReq = new UpdateDeviceRelationReq();
        DevRelationAdminInfo devRelationAdminInfo = devRelationManagerInfo.adminInfo;
        DevRelationProductInfo devRelationProductInfo = devRelationManagerInfo.productInfo;
        if (ELoginPlatform.WX == ePlatformType) {
            LoginInfoManager mLoginInfoMgr = WxInfoManager.getInstance();
            updateDeviceRelationReq.eAcctType  = 3;
            updateDeviceRelationReq.strAcctAppId = mLoginInfoMgr.appId;
            updateDeviceRelationReq.strAcctId = strAcctId;

            updateDeviceRelationReq.deviceRelationBaseInfo = new DeviceRelationBaseInfo();
            updateDeviceRelationReq.deviceRelationBaseInfo.eAdminAcctType = 3;
            updateDeviceRelationReq.deviceRelationBaseInfo.strAdminAcctAppId = mLoginInfoMgr.appId;
            updateDeviceRelationReq.deviceRelationBaseInfo.strAdminAcctId = devRelationAdminInfo.openId;
        }
        updateDeviceRelationReq.deviceRelationBaseInfo.strProductID = devRelationProductInfo.productID;
        updateDeviceRelationReq.deviceRelationBaseInfo.strDSN = devRelationProductInfo.dsn;
        updateDeviceRelationReq.deviceRelationBaseInfo.strDeviceNickName = devRelationProductInfo.devNickName;
        updateDeviceRelationReq.strRemark = strRemark;

        return updateDeviceRelationReq;
    }

    /**
     * Only the WX branch fills the account. When deviceManager is null, the device is sent as the
     * fixed strings "pid" and "dsn".
     */
    private static QueryDeviceRelationReq createQueryDeviceRelationReq(ELoginPlatform ePlatformType, DeviceManager deviceManager, int
            eQueryFriendType) {
        QueryDeviceRelationReq queryDeviceRelationReq = new QueryDeviceRelationReq();
        if (ELoginPlatform.WX == ePlatformType) {
            LoginInfoManager mLoginInfoMgr = WxInfoManager.getInstance();
            queryDeviceRelationReq.eAcctType = 3;
            queryDeviceRelationReq.strAcctAppId = mLoginInfoMgr.appId;
            queryDeviceRelationReq.strAcctId = mLoginInfoMgr.openID;
        }
        queryDeviceRelationReq.strProductID = (deviceManager == null ? "pid" : deviceManager.productId);
        queryDeviceRelationReq.strDSN = (deviceManager == null ? "dsn" :
                deviceManager.dsn);
        queryDeviceRelationReq.eQueryFriendType = eQueryFriendType;
        return queryDeviceRelationReq;
    }

    /**
     * deviceManager must be non-null here. Only WX fills the account fields; other platforms send
     * them at their defaults.
     */
    private static SetSpeakerInfoReq createSetSpeakerInfoReq(ELoginPlatform ePlatformType, DeviceManager deviceManager) {
        SetSpeakerInfoReq setSpeakerInfoReq = new SetSpeakerInfoReq();
        if (ELoginPlatform.WX == ePlatformType) {
            LoginInfoManager mLoginInfoMgr = WxInfoManager.getInstance();
            setSpeakerInfoReq.eAcctType = 3;
            setSpeakerInfoReq.strAcctAppId = mLoginInfoMgr.appId;
            setSpeakerInfoReq.strAcctId = mLoginInfoMgr.openID;
        }
        setSpeakerInfoReq.strProductID = deviceManager.productId;
        setSpeakerInfoReq.strDSN = deviceManager.dsn;
        setSpeakerInfoReq.strNickName = deviceManager.nickName;
        return setSpeakerInfoReq;
    }

    private static GetSpeakerInfoReq createGetSpeakerInfoReq(ELoginPlatform ePlatformType, DeviceManager deviceManager) {
        GetSpeakerInfoReq getSpeakerInfoReq = new GetSpeakerInfoReq();
        if (ELoginPlatform.WX == ePlatformType) {
            LoginInfoManager mLoginInfoMgr = WxInfoManager.getInstance();
            getSpeakerInfoReq.eAcctType = 3;
            getSpeakerInfoReq.strAcctAppId = mLoginInfoMgr.appId;
            getSpeakerInfoReq.strAcctId = mLoginInfoMgr.openID;
        }
        getSpeakerInfoReq.strProductID = deviceManager.productId;
        getSpeakerInfoReq.strDSN = deviceManager.dsn;
        return getSpeakerInfoReq;
    }

    /**
     * Fills CommOpInfo from the IDCenter header, then copies the profile JSON in sIdInfo into
     * UserInfoManager and WxInfoManager.unionID. It then stores the tvsID in the singleton chosen
     * by type: 0 for WX, 1 for QQOpen. getString and getInt throw on a missing key, so an sIdInfo
     * without "unionid" skips the phone number, the tvsID and the map entry, yet the header's
     * retCode is still returned. A null or empty sIdInfo skips only the profile step.
     */
    public static int dispatchQBIdResponse(byte[] responseData, int type) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            // decodePacket returns null for a buffer it cannot decode, so the get call throws. The
            // same holds in every dispatcher: the catch leaves the shared map untouched and
            // returns the fresh CommOpInfo's default retCode.
            UniPacket httpResponse = decodePacket(responseData);
            QBIdResponse rsp = (QBIdResponse)httpResponse.get("stRsp");
            IDCenterResponseHeader header = rsp.stRspHeader;
            commonInfo.retCode = header.retCode;
            commonInfo.errMsg = header.sErrMessage;
            commonInfo.commOpExtraInfo.icode = header.iCode;

            IDCenterQBIdStruct qbStruct = rsp.stQBId;
            String phoneNumber = rsp.sPhoneNumber;

            String idInfo = qbStruct.sIdInfo;

            if (idInfo != null && !idInfo.equals("")) {
                JSONObject jsonObject = new JSONObject(idInfo);
                if (jsonObject != null && !jsonObject.equals("")) {
                    UserInfoManager.getInstance().headImgUrl = jsonObject.getString("headimgurl");
                    UserInfoManager.getInstance().nickName = jsonObject.getString("nickname");
                    UserInfoManager.getInstance().sex = jsonObject.getInt("sex");
                    WxInfoManager.getInstance().unionID = jsonObject.getString("unionid");
                }
            }
            // idType is set to the caller's type even when it is neither 0 nor 1; in that case no
            // tvsID is stored.
            UserInfoManager.getInstance().idType = type;
            UserInfoManager.getInstance().phoneNumber = phoneNumber;
            if (type == 0) {
                WxInfoManager.getInstance().tvsID = qbStruct.sQBId;
            } else if (1 == type) {
                QQOpenInfoManager.getInstance().tvsID = qbStruct.sQBId;
            }
            // The entry is written last, so a reader of GETQBID sees it only after the singletons
            // have been updated.
            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETQBID.ordinal(), commonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * Records only the status and the iTokenOk flag. No login singleton changes, so a failed
     * verification leaves the stored tokens in place.
     */
    public static int dispatchTokenVerifyResponse(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            TokenVerifyResponse rsp = (TokenVerifyResponse)httpResponse.get("stRsp");
            IDCenterResponseHeader header = rsp.stRspHeader;
            commonInfo.retCode = header.retCode;
            commonInfo.errMsg = header.sErrMessage;
            commonInfo.commOpExtraInfo.icode = header.iCode;
            commonInfo.commOpExtraInfo.iTokenOk = rsp.iTokenOk;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.TOKENVERIFY.ordinal(), commonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * The map entry is written before the token fields, so a reader polling WXAUTH can see the
     * status before accessToken, openID and the rest change. The six fields are copied regardless
     * of retCode, so an error reply replaces them with whatever the response carries.
     */
    public static int dispatchWXAuthResponse(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            WXAuthResponse rsp = (WXAuthResponse)httpResponse.get("stRsp");
            IDCenterResponseHeader header = rsp.stRspHeader;
            commonInfo.retCode = header.retCode;
            commonInfo.errMsg = header.sErrMessage;
            commonInfo.commOpExtraInfo.icode = header.iCode;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.WXAUTH.ordinal(), commonInfo);

            WxInfoManager.getInstance().accessToken = rsp.sAccessToken;
            WxInfoManager.getInstance().openID = rsp.sOpenID;
            WxInfoManager.getInstance().refreshToken = rsp.sRefreshToken;
            WxInfoManager.getInstance().expireTime = rsp.iExpire;
            WxInfoManager.getInstance().unionID = rsp.sUnionID;
            WxInfoManager.getInstance().scope = rsp.sScope;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * Same pattern as the auth reply but without unionID, which a refresh leaves at its previous
     * value.
     */
    public static int dispatchWXRefreshResponse(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            WXRefreshResponse rsp = (WXRefreshResponse)httpResponse.get("stRsp");
            IDCenterResponseHeader header = rsp.stRspHeader;
            commonInfo.retCode = header.retCode;
            commonInfo.errMsg = header.sErrMessage;
            commonInfo.commOpExtraInfo.icode = header.iCode;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.WXREFRESH.ordinal(), commonInfo);

            WxInfoManager.getInstance().accessToken = rsp.sAccessToken;
            WxInfoManager.getInstance().openID = rsp.sOpenID;
            WxInfoManager.getInstance().refreshToken = rsp.sRefreshToken;
            WxInfoManager.getInstance().expireTime = rsp.iExpire;
            WxInfoManager.getInstance().scope = rsp.sScope;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    public static int dispatchCaptchaRsp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            CaptchaRsp rsp = (CaptchaRsp)httpResponse.get("stRsp");
            IDCenterResponseHeader header = rsp.stRspHeader;
            commonInfo.retCode = header.retCode;
            commonInfo.errMsg = header.sErrMessage;
            commonInfo.commOpExtraInfo.icode = header.iCode;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETCAPTCHA.ordinal(), commonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * iBindOk reports the bind result. phoneNumber was already set when the request was built.
     */
    public static int dispatchBindPhoneNumberRsp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            BindPhoneNumberRsp rsp = (BindPhoneNumberRsp)httpResponse.get("stRsp");
            IDCenterResponseHeader header = rsp.stRspHeader;
            commonInfo.retCode = header.retCode;
            commonInfo.errMsg = header.sErrMessage;
            commonInfo.commOpExtraInfo.icode = header.iCode;
            commonInfo.commOpExtraInfo.iBindOk = rsp.iBindOK;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.BINDPHONENUMBER.ordinal(), commonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * The location replies carry no retCode. iCode serves as the status and is what this method
     * returns, and retCode is never set in the stored CommOpInfo.
     */
    public static int dispatchBindLocationRsp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            BindLocationRsp rsp = (BindLocationRsp)httpResponse.get("stRsp");
            commonInfo.errMsg = rsp.sErrMsg;
            commonInfo.commOpExtraInfo.icode = rsp.iCode;
            commonInfo.commOpExtraInfo.iBindOk = rsp.iBindOK;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.BINDLOCATION.ordinal(), commonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return commonInfo.commOpExtraInfo.icode;
    }

    /**
     * Uses only the first element of each list. An empty or null list leaves the previous
     * LocManager entry for that type unchanged. The results are copied whatever iCode says.
     */
    public static int dispatchQueryLocationRsp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            QueryLocationRsp rsp = (QueryLocationRsp)httpResponse.get("stRsp");
            commonInfo.errMsg = rsp.sErrMsg;
            commonInfo.commOpExtraInfo.icode = rsp.iCode;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.QUERYLOCATION.ordinal(), commonInfo);
            ArrayList<GeoLocation> tmpHLoc = rsp.vHomeLocation;
            ArrayList<GeoLocation> tmpCLoc = rsp.vCompanyLocation;
            if (tmpHLoc != null && tmpHLoc.size() > 0) {
                GeoLocation hLoc = tmpHLoc.get(0);
                LocManager.getInstance().getLocation(ELocationType.HOME).addr = hLoc.sAddr;
                LocManager.getInstance().getLocation(ELocationType.HOME).latitube = hLoc.sLatitude;
                LocManager.getInstance().getLocation(ELocationType.HOME).longitube = hLoc.sLongitude;
                LocManager.getInstance().getLocation(ELocationType.HOME).name = hLoc.sName;
                LocManager.getInstance().getLocation(ELocationType.HOME).cabAddr = hLoc.sCabAddr;
                LocManager.getInstance().getLocation(ELocationType.HOME).cabLatitube = hLoc.sCabLatitude;
                LocManager.getInstance().getLocation(ELocationType.HOME).cabLongitube = hLoc.sCabLongitude;
                LocManager.getInstance().getLocation(ELocationType.HOME).cabName = hLoc.sCabName;
            }

            if (tmpCLoc != null && tmpCLoc.size() > 0) {
                GeoLocation cLoc = tmpCLoc.get(0);
                LocManager.getInstance().getLocation(ELocationType.COMPANY).addr = cLoc.sAddr;
                LocManager.getInstance().getLocation(ELocationType.COMPANY).latitube = cLoc.sLatitude;
                LocManager.getInstance().getLocation(ELocationType.COMPANY).longitube = cLoc.sLongitude;
                LocManager.getInstance().getLocation(ELocationType.COMPANY).name = cLoc.sName;
                LocManager.getInstance().getLocation(ELocationType.COMPANY).cabAddr = cLoc.sCabAddr;
                LocManager.getInstance().getLocation(ELocationType.COMPANY).cabLatitube = cLoc.sCabLatitude;
                LocManager.getInstance().getLocation(ELocationType.COMPANY).cabLongitube = cLoc.sCabLongitude;
                LocManager.getInstance().getLocation(ELocationType.COMPANY).cabName = cLoc.sCabName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.commOpExtraInfo.icode;
    }

    /**
     * The set and delete replies differ only in the ECommOp slot they write, and neither touches
     * any other state.
     */
    public static int dispatchAIPushMapInfoRespSet(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            AIPushMapInfoResp rsp = (AIPushMapInfoResp)httpResponse.get("response");
            commonInfo.retCode = rsp.retCode;
            commonInfo.errMsg = rsp.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.SETPUSHMAPINFOEX.ordinal(), commonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    public static int dispatchAIPushMapInfoRespDel(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            AIPushMapInfoResp rsp = (AIPushMapInfoResp)httpResponse.get("response");
            commonInfo.retCode = rsp.retCode;
            commonInfo.errMsg = rsp.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.DELPUSHMAPINFO.ordinal(), commonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * pushDeviceInfos is replaced with the returned list as it stands, even when retCode is
     * non-zero.
     */
    public static int dispatchAIPushDeviceInfoResp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            AIPushDeviceInfoResp rsp = (AIPushDeviceInfoResp)httpResponse.get("response");
            commonInfo.retCode = rsp.retCode;
            commonInfo.errMsg = rsp.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETPUSHDEVICEINFO.ordinal(), commonInfo);
            ProductManager.getInstance().pushDeviceInfos = rsp.devInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * Stores the account bound to the push info in ProductManager.aiAcctInfo, whatever retCode
     * says.
     */
    public static int dispatchGetBoundAcctByPushInfoResp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            GetBoundAcctByPushInfoResp rsp = (GetBoundAcctByPushInfoResp)httpResponse.get("response");
            commonInfo.retCode = rsp.retCode;
            commonInfo.errMsg = rsp.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETBOUNDACCTBYPUSHINFO.ordinal(), commonInfo);
            ProductManager.getInstance().aiAcctInfo = rsp.acctInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * Returns iCode, not retCode. The VIP flag and the start and expire times are copied after the
     * map entry is written, and regardless of iCode.
     */
    public static int dispatchQueryMemberStatusRsp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        CPMemberManager mCPMemberMgr = CPMemberManager.getInstance();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            QueryMemberStatusRsp rsp = (QueryMemberStatusRsp)httpResponse.get("stRsp");
            commonInfo.commOpExtraInfo.icode = rsp.iCode;
            commonInfo.errMsg = rsp.sErrMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETMEMBERSTATUS.ordinal(), commonInfo);

            mCPMemberMgr.vip = rsp.iVIP;
            mCPMemberMgr.startTime = rsp.sStartTime;
            mCPMemberMgr.expireTime = rsp.sExpireTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.commOpExtraInfo.icode;
    }

    /**
     * Copies status, amount and amount unit into DeviceCPMemberManager. As with the member reply,
     * iCode is the status returned.
     */
    public static int dispatchQueryDeviceStatusRsp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        DeviceCPMemberManager mDeviceCPMemberMgr = DeviceCPMemberManager.getInstance();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            QueryDeviceStatusRsp rsp = (QueryDeviceStatusRsp)httpResponse.get("stRsp");
            commonInfo.commOpExtraInfo.icode = rsp.iCode;
            commonInfo.errMsg = rsp.sErrMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETDEVICESTATUS.ordinal(), commonInfo);

            mDeviceCPMemberMgr.deviceStatus = rsp.iStatus;
            mDeviceCPMemberMgr.deviceAmt = rsp.iAmt;
            mDeviceCPMemberMgr.deviceAmtUnit = rsp.eAmtUnit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.commOpExtraInfo.icode;
    }


    /**
     * Parses the reply's strJsonBlobInfo as JSON and uses its Code as icode. type (0 WX, 1 QQOpen)
     * and the echoed strLoginType pick the fields to overwrite. For WX, LOGIN and REFRESH both
     * copy the same nine values plus the operation type. For QQOpen they copy only TvsId, and
     * REFRESH also copies TokenOk into iTokenOk. Each getX throws on a missing key, which skips
     * everything after it, including the MANAGEACCT map entry.
     */
    public static int dispatchAcctResponse(byte[] responseData, int type) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            AcctResponse rsp = (AcctResponse)httpResponse.get("response");
            commonInfo.retCode = rsp.retCode;
            commonInfo.errMsg = rsp.errMsg;
            String strLoginType = rsp.strLoginType;
            String strJsonBlobInfo = rsp.strJsonBlobInfo;
            // Parsing happens before any type check. A reply with an empty or non-JSON blob stops
            // here, but retCode is already set and is still returned.
            JSONObject jsonResultInfo = new JSONObject(strJsonBlobInfo);
            commonInfo.commOpExtraInfo.icode = jsonResultInfo.getInt("Code");

            if ("LOGIN".equals(strLoginType)) {
                if (type == 0) {
                    WxInfoManager.getInstance().tvsID = jsonResultInfo.getString("TvsId");
                    WxInfoManager.getInstance().openID = jsonResultInfo.getString("OpenId");
                    WxInfoManager.getInstance().accessToken = jsonResultInfo.getString("AccessToken");
                    WxInfoManager.getInstance().refreshToken = jsonResultInfo.getString("RefreshToken");
                    WxInfoManager.getInstance().expireTime = jsonResultInfo.getLong("ExpireTime");
                    WxInfoManager.getInstance().unionID = jsonResultInfo.getString("UnionId");
                    UserInfoManager.getInstance().headImgUrl = jsonResultInfo.getString("HeadImgUrl");
                    UserInfoManager.getInstance().nickName = jsonResultInfo.getString("NickName");
                    UserInfoManager.getInstance().sex = jsonResultInfo.getInt("Sex");
                    WxInfoManager.getInstance().manageAcctOperType = strLoginType;
                } else if (1 == type) {
                    QQOpenInfoManager.getInstance().tvsID = jsonResultInfo.getString("TvsId");
                    QQOpenInfoManager.getInstance().manageAcctOperType = strLoginType;
                }
                // idType and phoneNumber are written for any type value, including values other
                // than 0 and 1.
                UserInfoManager.getInstance().idType = type;
                UserInfoManager.getInstance().phoneNumber = jsonResultInfo.getString("PhoneNumber");
            } else if ("REFRESH".equals(strLoginType)) {
                if (type == 0) {
                    WxInfoManager.getInstance().tvsID = jsonResultInfo.getString("TvsId");
                    WxInfoManager.getInstance().openID = jsonResultInfo.getString("OpenId");
                    WxInfoManager.getInstance().accessToken = jsonResultInfo.getString("AccessToken");
                    WxInfoManager.getInstance().refreshToken = jsonResultInfo.getString("RefreshToken");
                    WxInfoManager.getInstance().expireTime = jsonResultInfo.getLong("ExpireTime");
                    WxInfoManager.getInstance().unionID = jsonResultInfo.getString("UnionId");
                    UserInfoManager.getInstance().headImgUrl = jsonResultInfo.getString("HeadImgUrl");
                    UserInfoManager.getInstance().nickName = jsonResultInfo.getString("NickName");
                    UserInfoManager.getInstance().sex = jsonResultInfo.getInt("Sex");
                    WxInfoManager.getInstance().manageAcctOperType = strLoginType;
                } else if (1 == type) {
                    QQOpenInfoManager.getInstance().tvsID = jsonResultInfo.getString("TvsId");
                    commonInfo.commOpExtraInfo.iTokenOk = jsonResultInfo.getInt("TokenOk");
                    QQOpenInfoManager.getInstance().manageAcctOperType = strLoginType;
                }
                UserInfoManager.getInstance().idType = type;
                UserInfoManager.getInstance().phoneNumber = jsonResultInfo.getString("PhoneNumber");
            }
            // An unrecognized strLoginType skips both branches but still records the entry, with
            // Code as icode.
            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.MANAGEACCT.ordinal(), commonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    public static int dispatchReportEndStateResponse(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            ReportEndStateResponse rsp = (ReportEndStateResponse)httpResponse.get
                    ("response");
            commonInfo.retCode = rsp.retCode;
            commonInfo.errMsg = rsp.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.REPORTENDSTATE.ordinal(), commonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * retCode and errMsg come from the nested result. The reply's alarms are rebuilt as
     * AlarmBusinessInfo objects and replace ProductManager.alarmBusiness. productId is reassembled
     * as appKey + ":" + appAccessToken, the reverse of the colon split in the CP-member builders:
     * "k1" and "t1" give "k1:t1".
     */
    public static int dispatchAlarmManagementResp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            AlarmManagementResp rsp = (AlarmManagementResp)httpResponse.get("resp");

            commonInfo.retCode = rsp.result.code;
            commonInfo.errMsg = rsp.result.message;
            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.ALARMMANAGEMENT.ordinal(), commonInfo);

            AlarmBusiness alarmBusiness = new AlarmBusiness();
            int operation = rsp.operation;
            // Operation codes map as 1 CREATE, 2 QUERY, 3 UPDATE and 4 DELETE. Any other code
            // leaves alarmOper at its default.
            if (1 == operation) {
                alarmBusiness.alarmOper = EAlarmOper.CREATE;
            } else if (4 == operation) {
                alarmBusiness.alarmOper = EAlarmOper.DELETE;
            } else if (3 == operation) {
                alarmBusiness.alarmOper = EAlarmOper.UPDATE;
            } else if (2 == operation) {
                alarmBusiness.alarmOper = EAlarmOper.QUERY;
            }
            ArrayList<AlarmInfo> alarms = rsp.alarms;
            ArrayList<AlarmBusinessInfo> alarmBusinessInfos = new ArrayList<AlarmBusinessInfo>();
            AlarmBusinessInfo alarmBusinessInfo = null;
            // A null alarms list throws here, after the map entry is written, so
            // ProductManager.alarmBusiness keeps its previous value.
            for (AlarmInfo alarm : alarms) {
                alarmBusinessInfo = new AlarmBusinessInfo();
                alarmBusinessInfo.deviceInfo = new AlarmBusinessDeviceInfo();
                alarmBusinessInfo.deviceInfo.productId = alarm.deviceInfo.strAppKey + ":" + alarm.deviceInfo.strAppAccessToken;
                alarmBusinessInfo.deviceInfo.guid = alarm.deviceInfo.strGuid;
                alarmBusinessInfo.alarmId = alarm.alarmId;
                alarmBusinessInfo.alarmTime = alarm.alarmTime;
                alarmBusinessInfo.note = alarm.note;
                // Repeat codes 10 to 15 map to ONCE, DAY, WEEK, MONTH, WORKDAY (14) and WEEKEND
                // (15). Any other value leaves repeatType unset.
                if (10 == alarm.repeatType) {
                    alarmBusinessInfo.repeatType = EAlarmRepeatType.ONCE;
                } else if (11 == alarm.repeatType) {
                    alarmBusinessInfo.repeatType = EAlarmRepeatType.DAY;
                } else if (12 == alarm.repeatType) {
                    alarmBusinessInfo.repeatType = EAlarmRepeatType.WEEK;
                } else if (13 == alarm.repeatType) {
                    alarmBusinessInfo.repeatType = EAlarmRepeatType.MONTH;
                } else if (15 == alarm.repeatType) {
                    alarmBusinessInfo.repeatType = EAlarmRepeatType.WEEKEND;
                } else if (14 == alarm.repeatType) {
                    alarmBusinessInfo.repeatType = EAlarmRepeatType.WORKDAY;
                }
                alarmBusinessInfos.add(alarmBusinessInfo);
            }
            alarmBusiness.alarmBusinessInfos = alarmBusinessInfos;
            ProductManager.getInstance().alarmBusiness = alarmBusiness;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return commonInfo.retCode;
    }

    /**
     * Only a zero retCode replaces pushCardInfos. Each message's strMessage must be a JSON object;
     * cardType and jsonData default to "" and priority to 0 when absent. Begin and end times are
     * fixed at 0, isValid at 1, and time at the moment of parsing. A single message that is not
     * valid JSON aborts the loop and leaves the old list in place.
     */
    public static int dispatchGetPushCardResponse(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            GetPushCardResponse rsp = (GetPushCardResponse)httpResponse.get("response");
            commonInfo.retCode = rsp.retCode;
            commonInfo.errMsg = rsp.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETPUSHCARDMSG.ordinal(), commonInfo);
            ArrayList<AIPushMsg> msgVec = rsp.msgVec;
            ArrayList<PushCardInfo> pushCardInfos = new ArrayList<PushCardInfo>();
            PushCardInfo pushCardInfo = null;
            if (commonInfo.retCode == 0) {
                for (AIPushMsg msg : msgVec) {
                    pushCardInfo = new PushCardInfo();
                    pushCardInfo.setItemId(msg.strMsgId);

                    JSONObject jsonObject = new JSONObject(msg.strMessage);
                    String cardType = jsonObject.optString("cardType");
                    int priority = jsonObject.optInt("priority");
                    String jsonData = jsonObject.optString("jsonData");

                    pushCardInfo.setCardType(cardType);
                    pushCardInfo.setPriority(priority);
                    pushCardInfo.setBeginTime(0);
                    pushCardInfo.setEndTime(0);
                    pushCardInfo.setIsValid(1);
                    pushCardInfo.setTime(System.currentTimeMillis());
                    pushCardInfo.setJsonData(jsonData);

                    pushCardInfos.add(pushCardInfo);
                }

                ProductManager.getInstance().pushCardInfos = pushCardInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return commonInfo.retCode;
    }

    /**
     * Stores the signature in WxQRCodeInfoManager.qrcodeSig regardless of retCode.
     */
    public static int dispatchGetQRCodeSigResp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            GetQRCodeSignatureResp rsp = (GetQRCodeSignatureResp)httpResponse.get
                    ("stRsp");
            commonInfo.retCode = rsp.retCode;
            commonInfo.errMsg = rsp.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETQRCODESIG.ordinal(), commonInfo);

            WxQRCodeInfoManager.getInstance().qrcodeSig = rsp.strSignature;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * Records only the status. The local qrStateMap entry was already set when the request was
     * built.
     */
    public static int dispatchSetQRCodeStateResp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            SetQRCodeStateResp rsp = (SetQRCodeStateResp)httpResponse.get("response");
            commonInfo.retCode = rsp.retCode;
            commonInfo.errMsg = rsp.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.SETQRCODESTATE.ordinal(), commonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * On success errMsg carries the client id, not an error text, so readers of the
     * GETQRCODESTATEANDACCTINFO entry must check retCode first. The WX account fields are
     * overwritten only when retCode is 0.
     */
    public static int dispatchGetQRCodeStateAndAcctInfoResp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            GetQRCodeStateAndAcctInfoResp rsp = (GetQRCodeStateAndAcctInfoResp)httpResponse.get("response");
            commonInfo.retCode = rsp.retCode;
            if (commonInfo.retCode == 0) {
                commonInfo.errMsg = rsp.strClientID;
            } else {
                commonInfo.errMsg = rsp.errMsg;
            }

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETQRCODESTATEANDACCTINFO.ordinal(), commonInfo);
            if (commonInfo.retCode == 0) {
                WxInfoManager.getInstance().appId = rsp.strAppId;
                WxInfoManager.getInstance().openID = rsp.strOpenID;
                WxInfoManager.getInstance().accessToken = rsp.strAccessToken;
                WxInfoManager.getInstance().refreshToken = rsp.strRefreshToken;
                // An empty strExpiredTime becomes 0, and any other text goes to Long.parseLong,
                // which throws on non-numeric input. In that case appId and the tokens are already
                // written, but tvsID, the profile fields and the qrStateMap update are skipped.
                WxInfoManager.getInstance().expireTime = rsp.strExpiredTime.equals(
                        "") ? 0L : Long.parseLong(rsp.strExpiredTime);
                WxInfoManager.getInstance().tvsID = rsp.strTVSId;
                UserInfoManager.getInstance().nickName = rsp.strNickName;
                UserInfoManager.getInstance().headImgUrl = rsp.strHeadImageURL;
            }

            // Runs for any retCode, so the server's state for strBusName replaces the value set
            // when the state request was built.
            DingDangQRInfoManager.getInstance().qrStateMap.put(rsp.strBusName, rsp.eQRCodeState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * On success errMsg carries the echoed add type as a decimal string; for example,
     * eAddFriendType 2 gives "2". Callers must check retCode before reading errMsg as an error
     * text.
     */
    public static int dispatchAddDeviceRelationResp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            AddDeviceRelationResp rsp = (AddDeviceRelationResp)httpResponse.get
                    ("response");
            commonInfo.retCode = rsp.retCode;
            if (commonInfo.retCode == 0) {
                commonInfo.errMsg = String.valueOf(rsp.eAddFriendType);
            } else {
                commonInfo.errMsg = rsp.errMsg;
            }

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.ADDDEVICERELATION.ordinal(), commonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * Follows the same convention with the echoed delete type.
     */
    public static int dispatchDeleteDeviceRelationResp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            DeleteDeviceRelationResp rsp = (DeleteDeviceRelationResp)httpResponse
                    .get("response");
            commonInfo.retCode = rsp.retCode;
            if (commonInfo.retCode == 0) {
                commonInfo.errMsg = String.valueOf(rsp.eDeleteFriendType);
            } else {
                commonInfo.errMsg = rsp.errMsg;
            }

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.DELETEDEVICERELATION.ordinal(), commonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * Unlike the add, delete and query replies, errMsg here is always the server's error text.
     */
    public static int dispatchUpdateDeviceRelationResp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            UpdateDeviceRelationResp rsp = (UpdateDeviceRelationResp)httpResponse
                    .get("response");
            commonInfo.retCode = rsp.retCode;
            commonInfo.errMsg = rsp.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.UPDATEDEVICERELATION.ordinal(), commonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * On success errMsg holds the echoed query type. devRelationItems is replaced by a new empty
     * list before the loop, whatever the retCode, so a failure part way through leaves only the
     * items converted so far.
     */
    public static int dispatchQueryDeviceRelationResp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            QueryDeviceRelationResp rsp = (QueryDeviceRelationResp)httpResponse.get("response");
            commonInfo.retCode = rsp.retCode;
            if (commonInfo.retCode == 0) {
                commonInfo.errMsg = String.valueOf(rsp.eQueryFriendType);
            } else {
                commonInfo.errMsg = rsp.errMsg;
            }

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.QUERYDEVICERELATION.ordinal(), commonInfo);
            ArrayList<QueryDeviceRelationItem> queryDeviceRelationItemLists = rsp.queryDeviceRelationItemLists;
            ProductManager.getInstance().devRelationItems = new ArrayList<DevRelationItem>();
            for (int i = 0; i < queryDeviceRelationItemLists.size(); ++ i) {
                QueryDeviceRelationItem queryDeviceRelationItem = queryDeviceRelationItemLists.get(i);
                DevRelationItem devRelationItem = new DevRelationItem();
                DevRelationAdminInfo devRelationAdminInfo = new DevRelationAdminInfo();
                // Of the base info's admin data, only the account id is copied; admin type and app
                // id are not.
                devRelationAdminInfo.openId = queryDeviceRelationItem.deviceRelationBaseInfo.strAdminAcctId;
                devRelationItem.mDevRelationMgr.adminInfo = devRelationAdminInfo;

                DevRelationProductInfo devRelationProductInfo = new DevRelationProductInfo();
                devRelationProductInfo.productID = queryDeviceRelationItem.deviceRelationBaseInfo.strProductID;
                devRelationProductInfo.dsn = queryDeviceRelationItem.deviceRelationBaseInfo.strDSN;
                devRelationProductInfo.devNickName = queryDeviceRelationItem.deviceRelationBaseInfo.strDeviceNickName;
                devRelationItem.mDevRelationMgr.productInfo = devRelationProductInfo;

                ArrayList<DeviceRelationAcctBaseInfo> deviceRelationAcctBaseInfos = queryDeviceRelationItem.deviceRelationAcctLists;
                ArrayList<DevRelationMemberInfo> devRelationMemberInfos = new ArrayList<DevRelationMemberInfo>();
                // Each account in the relation becomes one DevRelationMemberInfo, carrying its
                // type, add type, avatar URL, id, remark, nickname and permission JSON.
                for (int j = 0; j < deviceRelationAcctBaseInfos.size(); ++ j) {
                    DeviceRelationAcctBaseInfo deviceRelationAcctBaseInfo = deviceRelationAcctBaseInfos.get(j);
                    DevRelationMemberInfo devRelationMemberInfo = new DevRelationMemberInfo();
                    devRelationMemberInfo.acctType = deviceRelationAcctBaseInfo.eAcctType;
                    devRelationMemberInfo.addType = deviceRelationAcctBaseInfo.eAddFriendType;
                    devRelationMemberInfo.headImgUrl = deviceRelationAcctBaseInfo.strHeadimageURL;
                    devRelationMemberInfo.openId = deviceRelationAcctBaseInfo.strAcctId;
                    devRelationMemberInfo.remark = deviceRelationAcctBaseInfo.strRemark;
                    devRelationMemberInfo.nickName = deviceRelationAcctBaseInfo.strNickName;
                    devRelationMemberInfo.permissionJson = deviceRelationAcctBaseInfo.strPermissionJson;

                    devRelationMemberInfos.add(devRelationMemberInfo);
                }

                devRelationItem.deviceRelationMemberInfoList = devRelationMemberInfos;
                ProductManager.getInstance().devRelationItems.add(devRelationItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    public static int dispatchSetSpeakerInfoResp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            SetSpeakerInfoResp rsp = (SetSpeakerInfoResp)httpResponse.get
                    ("response");
            commonInfo.retCode = rsp.retCode;
            commonInfo.errMsg = rsp.errMsg;

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.SETSPEAKERINFO.ordinal(), commonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * On success errMsg carries the speaker nickname rather than an error text.
     */
    public static int dispatchGetSpeakerInfoResp(byte[] responseData) {
        CommOpInfo commonInfo = new CommOpInfo();
        try {
            UniPacket httpResponse = decodePacket(responseData);
            GetSpeakerInfoResp rsp = (GetSpeakerInfoResp)httpResponse.get
                    ("response");
            commonInfo.retCode = rsp.retCode;
            if (commonInfo.retCode == 0) {
                commonInfo.errMsg = rsp.strNickName;
            } else {
                commonInfo.errMsg = rsp.errMsg;
            }

            CommOpManager.getInstance().commOpInfoMap.put(ECommOp.GETSPEAKERINFO.ordinal(), commonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo.retCode;
    }

    /**
     * Decodes string fields as UTF-8. Returns null instead of throwing on a bad buffer, so callers
     * reach their own catch blocks through the next get call.
     */
    private static UniPacket decodePacket(byte[] responseData) {
        UniPacket unipack = new UniPacket();
        unipack.setEncodeName("UTF-8");
        try {
            unipack.decode(responseData);
        } catch (Exception e) {
            e.printStackTrace();
            unipack = null;
        }
        return unipack;
    }
}
