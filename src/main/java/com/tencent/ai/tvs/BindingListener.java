/*
 * Callback interface for device binding, push mapping, location and speaker operations. It reports
 * each outcome through onSuccess or onError with an int type and a CommOpInfo, and unlike
 * AuthorizeListener it has no cancel callback.
 */
package com.tencent.ai.tvs;

import com.tencent.ai.tvs.comm.CommOpInfo;

public abstract interface BindingListener
{
  /**
   * The codes fill 51 to 68 without gaps and do not overlap AuthorizeListener's 0 to 12, so one
   * int can tell the two sets apart.
   */
  public static final int ADD_DEV_RELATION_TYPE = 63;
  public static final int BIND_GET_DEVICE_STATUS_TYPE = 60;
  public static final int BIND_GET_MEMBER_STATUS_TYPE = 59;
  public static final int BIND_LOCATION_TYPE = 53;
  public static final int BIND_PHONENUMBER_TYPE = 52;
  public static final int DEL_DEV_RELATION_TYPE = 64;
  public static final int DEL_PUSH_MAP_INFO_TYPE = 56;
  public static final int GETQRCODE_STATE_AND_ACCTINFO_TYPE = 62;
  public static final int GET_BOUND_ACCT_BY_PUSH_INFO_TYPE = 58;
  public static final int GET_CAPTCHA_TYPE = 51;
  public static final int GET_PUSH_DEVICE_INFO_TYPE = 57;
  public static final int GET_SPEAKER_INFO_TYPE = 68;
  public static final int QUERY_DEV_RELATION_TYPE = 66;
  public static final int QUERY_LOCATION_TYPE = 54;
  public static final int SETQRCODE_STATE_TYPE = 61;
  public static final int SET_PUSH_MAP_INFOEX_TYPE = 55;
  public static final int SET_SPEAKER_INFO_TYPE = 67;
  public static final int UPDATE_DEV_RELATION_TYPE = 65;
  
  public abstract void onError(int paramInt, CommOpInfo paramCommOpInfo);
  
  public abstract void onSuccess(int paramInt, CommOpInfo paramCommOpInfo);
}
