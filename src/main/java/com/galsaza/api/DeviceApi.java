package com.galsaza.api;

import android.util.Log;

import java.util.List;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.DefaultHeaders;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.utils.http.OkHttpHelper;
import com.galsaza.utils.http.SharedOkHttpHelper;

public class DeviceApi {

  public interface Marker {
  }


  static public void getSlaveList(String ip, Marker marker) {
    Log.i("MUZO-UI",ip + " getSlaveList "+ ip);

    String url = "http://" + ip + "/httpapi.asp?command=multiroom:getSlaveList";
    List<OkHttpHelper.NameValue> headers = DefaultHeaders.defaultHeaders();
    SharedOkHttpHelper.getInstance().postJsonAsync(headers, url, new EmptyCallback() {
      @Override
      public void onSuccess(Object content) {
        super.onSuccess(content);
        // A null reply is turned into a failure by calling this same callback's onFailure, so it
        // is logged under this command's name like a network error.
        if (content == null) {
          onFailure(new Exception("err"));
          return;
        }
        ApiResponse response = (ApiResponse) content;
        if (response == null) {
          onFailure(new Exception("err"));
          return;
        }

        // The reply text is only logged; nothing is parsed or returned to the caller.
        Log.i("MUZO-UI",ip + " getSlaveList onSuccess-content: " +response.text);


      }

      @Override
      public void onFailure(Exception ex) {
        super.onFailure(ex);

        Log.i("MUZO-UI",ip + " getSlaveList onFailure" + ex);

      }
    });
  }

  static public void getStatusEx(String ip, Marker marker) {
    Log.i("MUZO-UI",ip + " getStatusEx "+ ip);

    // Same request pattern as getSlaveList; only the command name and the log labels differ.
    String url = "http://" + ip + "/httpapi.asp?command=getStatusEx";
    List<OkHttpHelper.NameValue> headers = DefaultHeaders.defaultHeaders();
    SharedOkHttpHelper.getInstance().postJsonAsync(headers, url, new EmptyCallback() {
      @Override
      public void onSuccess(Object content) {
        super.onSuccess(content);
        if (content == null) {
          onFailure(new Exception("err"));
          return;
        }
        ApiResponse response = (ApiResponse) content;
        if (response == null) {
          onFailure(new Exception("err"));
          return;
        }
        Log.i("MUZO-UI",ip + " getStatusEx onSuccess-content: " +response.text);
      }

      @Override
      public void onFailure(Exception ex) {
        super.onFailure(ex);
        Log.i("MUZO-UI",ip+ " getStatusEx onFailure" + ex);
      }
    });
  }

  static public void getDebugInfo(String ip, Marker marker) {
    Log.i("MUZO-UI",ip + " getDebugInfo "+ ip);

    // Same request pattern again, with the getDebugInfo command.
    String url = "http://" + ip + "/httpapi.asp?command=getDebugInfo";
    List<OkHttpHelper.NameValue> headers = DefaultHeaders.defaultHeaders();
    SharedOkHttpHelper.getInstance().postJsonAsync(headers, url, new EmptyCallback() {
      @Override
      public void onSuccess(Object content) {
        super.onSuccess(content);
        if (content == null) {
          onFailure(new Exception("err"));
          return;
        }
        ApiResponse response = (ApiResponse) content;
        if (response == null) {
          onFailure(new Exception("err"));
          return;
        }

        Log.i("MUZO-UI",ip + " getDebugInfo onSuccess-content: " +response.text);
      }

      @Override
      public void onFailure(Exception ex) {
        super.onFailure(ex);
        Log.i("MUZO-UI",ip+ " getDebugInfo onFailure" + ex);


      }
    });
  }

  //multiroom:Ungroup
  static public void ungroup(final DeviceItem devItem, final EmptyCallback callback) {
    // Only devItem.ip is read, so devItem must be non-null and carry the address of the device to
    // ungroup.
    String url = "http://" + devItem.ip + "/httpapi.asp?command=multiroom:Ungroup";
    List<OkHttpHelper.NameValue> headers = DefaultHeaders.defaultHeaders();
    SharedOkHttpHelper.getInstance().postJsonAsync(headers, url, callback);
  }
}
