package com.tencent.ai.tvs;

import static org.junit.Assert.assertEquals;

import SmartService.QueryDeviceRelationItem;
import SmartService.QueryDeviceRelationResp;
import SmartService.DeviceRelationBaseInfo;

import com.qq.jce.wup.UniPacket;

import org.junit.Test;

import java.util.ArrayList;

import qrom.component.wup.QRomWupDataBuilder;

/** A WUP packet carries its call and its structs, nested ones and lists included, there and back. */
public class WupCodecTest {

    @Test
    public void aPacketReadsBackAsWritten() {
        QueryDeviceRelationResp rsp = new QueryDeviceRelationResp();
        rsp.errMsg = "ok";
        rsp.eQueryFriendType = 2;
        QueryDeviceRelationItem item = new QueryDeviceRelationItem();
        item.deviceRelationBaseInfo = new DeviceRelationBaseInfo();
        item.deviceRelationBaseInfo.strDSN = "d1";
        item.deviceRelationAcctLists = new ArrayList<>();
        rsp.queryDeviceRelationItemLists = new ArrayList<>();
        rsp.queryDeviceRelationItemLists.add(item);
        byte[] bytes = QRomWupDataBuilder.createReqUnipackage("DobbyAcctMap", "queryDeviceRelation", "response", rsp).encode();

        UniPacket read = new UniPacket();
        read.setEncodeName("UTF-8");
        read.decode(bytes);
        assertEquals("DobbyAcctMap.queryDeviceRelation", read.getServantName() + "." + read.getFuncName());
        QueryDeviceRelationResp back = read.get("response");
        assertEquals("ok 2 d1", back.errMsg + " " + back.eQueryFriendType + " "
                + back.queryDeviceRelationItemLists.get(0).deviceRelationBaseInfo.strDSN);
        assertEquals(-1, WupDataFactory.dispatchGetQRCodeStateAndAcctInfoResp(new byte[0]));
    }
}
