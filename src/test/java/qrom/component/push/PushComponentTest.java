/*
 * Robolectric tests that start the push component the way the TVS login does and run it against a
 * local push server from StandIns. setUp resets the component's singletons (ContextHolder,
 * RegisterStorage, ProductManager's cards) and sets a connected mobile network. Robolectric only
 * records started services, so runServices builds one TCMService and delivers each start intent to
 * it. token() repeats that until a token is stored and the "push-connection" thread has left
 * onLcResponse. Callback answers collect in told, which most tests compare against lists such as
 * "token …", "failed 103" or "dropped …".
 */
package qrom.component.push;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import TRom.CmdMsg;
import TRom.EIPType;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.IBinder;

import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.Tvs;
import com.tencent.ai.tvs.info.ProductManager;
import com.tencent.ai.tvs.push.DelayedAIMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.common.storage.NetSceneIpInfo;
import qrom.component.push.common.storage.RegisterStorage;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.config.ConfigManager;
import qrom.component.push.core.PushSettings;
import qrom.component.push.core.TCMService;
import qrom.component.push.net.LongConnProxy;
import qrom.component.push.net.cnet.LongConnMgr;
import qrom.component.push.net.cnet.ShortConnMgr;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.iplist.IpListStore;
import qrom.component.wup.iplist.model.ApnInfo;

import standin.StandInPush;
import standin.StandInTvs;

/** The push component as the TVS part starts it, against the stand-in push server. */
@RunWith(RobolectricTestRunner.class)
public class PushComponentTest {
    private static final NetSceneIpInfo.eNetSceneSvrType PUSH = NetSceneIpInfo.eNetSceneSvrType.PUSHSOCKET;
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInPush push;
    private ServiceController<TCMService> service;
    /**
     * A copy-on-write list, because callbacks can add to it on component threads while the test
     * thread reads it.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started fresh for each test and stopped in tearDown.
        push = StandIns.push();
        // the component's singletons outlive a test: start each test on this test's app, with no token kept
        ContextHolder.getInstance().init(app);
        RegisterStorage.getInstance().clear();
        network(true, "cmnet");
        // Cleared so that the card test's wait only ends on cards fetched during that test.
        ProductManager.getInstance().pushCardInfos = null;
    }

    @After
    public void tearDown() throws Exception {
        // Only set once runServices has seen a start intent for TCMService.
        if (service != null)
            service.destroy();
        StandIns.stop(push);
    }

    /** The phone's mobile network (Wi-Fi would start the app's UPnP search). */
    private void network(boolean on, String apn) {
        // Arguments are detailed state, type, subtype, availability and state, so a single flag
        // gives either a working or a dead mobile network.
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The APN name goes in the extra info; the address-list test changes only this to switch
        // between networks.
        shadowOf(info).setExtraInfo(apn);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** The TVS SDK is set up (as its screens do); the push component's start has set up its receiver. */
    private TCMManager startTvs() {
        // Starting the SDK starts the push component asynchronously, so the caller waits for its
        // DetectionReceiver before using the manager.
        LoginProxy.getInstance("wx-app", "", app);
        Wait.until(this::receiverRegistered);
        // Null once the manager has been released, as the observer test checks.
        return TCMManager.getInitedInstance();
    }

    private boolean receiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers())
            if (wrapper.broadcastReceiver instanceof TCMManager.DetectionReceiver)
                return true;
        return false;
    }

    /** Runs the services the app started, as the system would (Robolectric only notes them). */
    private void runServices() {
        // getNextStartedService pops one recorded intent at a time and gives null when none are
        // left. Intents for other services are discarded. The controller is built from the first
        // intent and reused, so later starts reach the same service instance.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!intent.getComponent().getClassName().equals(TCMService.class.getName()))
                continue;
            if (service == null)
                service = Robolectric.buildService(TCMService.class, intent).create();
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    private String token(String other) {
        return Wait.until(() -> {
            runServices();
            String token = RegisterStorage.getInstance().getToken();
            // Passing the previous token as other makes the wait hold out for a new one.
            // answered() also has to be true, so the callbacks have run by the time this returns.
            return token != null && !token.equals(other) && answered() ? token : null;
        });
    }

    /** The push connection has handed on the answer: it stores the token before it tells the callbacks. */
    private static boolean answered() {
        // Scans every live thread's stack. The result is false only while a thread named
        // "push-connection" is inside onLcResponse, and true when no such thread exists.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            if (thread.getKey().getName().equals("push-connection"))
                for (StackTraceElement call : thread.getValue())
                    if (call.getMethodName().equals("onLcResponse"))
                        return false;
        return true;
    }

    private TCMRegisterCallback registered() {
        return new TCMRegisterCallback() {
            public void onSuccess(String token) {
                told.add("token " + token);
            }

            public void onFailed(int errorCode) {
                told.add("failed " + errorCode);
            }
        };
    }

    /**
     * Encodes the struct with UTF-8 strings, as bytes for a notice's parameter or a pushed
     * message.
     */
    private static byte[] jce(JceStruct struct) {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding("UTF-8");
        struct.writeTo(os);
        return os.toByteArray();
    }

    @Test
    public void theTvsPartStartsThePushServiceWhichGetsAndDropsATokenAtThePushServer() {
        TCMManager tcm = startTvs();
        String token = token(null);
        // The server maps each token it handed out to the package that asked for it.
        assertEquals(app.getPackageName(), push.tokens.get(token));

        tcm.register(registered());
        // Checked right after register without waiting, because an already stored token is
        // answered at once; the single server registration confirms it was not requested again.
        assertEquals(asList("token " + token), told);
        assertEquals(1, push.registers.size());

        tcm.unRegister(token, new TCMUnRegisterCallback() {
            public void onSuccess(String tokenId) {
                told.add("dropped " + tokenId);
            }

            public void onFailed(int errorCode) {
                told.add("failed " + errorCode);
            }
        });
        // Dropping the token goes through a service start, so runServices has to run until the
        // second answer arrives.
        Wait.until(() -> {
            runServices();
            return told.size() == 2;
        });
        assertEquals("dropped " + token, told.get(1));
        assertTrue(push.tokens.isEmpty());
        assertNull(RegisterStorage.getInstance().getToken());
    }

    @Test
    public void aPushedCardNoticeReachesTheTvsPartWhichFetchesTheCard() throws Exception {
        StandInTvs tvs = StandIns.tvs();
        try {
            Tvs.signIn("max");
            // Two cards are offered, but the notice below names only card-1, so exactly one card
            // should be fetched.
            tvs.pushCards.put("card-1", "{\"cardType\":\"weather\",\"priority\":1,\"jsonData\":\"{}\"}");
            tvs.pushCards.put("card-2", "{\"cardType\":\"news\"}");
            startTvs();
            CmdMsg notice = new CmdMsg();
            notice.sCmd = "wehome_ai_json_response_ntf";
            notice.vCmdParam = jce(new DelayedAIMessage("weather", "show", 1, "", "card-1"));
            // push sends to the token with message id 7 and type 1, and gives true once the
            // message is delivered.
            assertTrue(push.push(token(null), 7, 1, jce(notice)));
            assertEquals(1, Wait.until(() -> ProductManager.getInstance().pushCardInfos).size());
        } finally {
            StandIns.stop(tvs);
        }
    }

    @Test
    public void anObserverTakesTheMessagesAndTheSwitchAndReleaseStopThePush() throws Exception {
        TCMManager tcm = startTvs();
        // With an observer registered, messages go to onMessage instead of being broadcast under
        // TCMMsgReceiverBase.ACTION, as the check below confirms.
        tcm.registerTCMServiceObserver(new TCMServiceObserver() {
            public IBinder getStatisticBinder() {
                return null;
            }

            public void onCreate() {
                told.add("created");
            }

            public boolean onMessage(Context context, String message, int msgId, int msgType, byte[] extra, boolean isListReq) {
                return told.add("message " + msgId);
            }
        });
        assertTrue(push.push(token(null), 9, 1, new byte[] { 1 }));
        Wait.until(() -> told.size() == 2);
        assertEquals(asList("created", "message 9"), told);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> TCMMsgReceiverBase.ACTION.equals(i.getAction())));
        assertEquals(2, tcm.getSdkMode());

        // Closing everything takes effect through a service start, so runServices is needed until
        // the server sees no connection.
        tcm.setCloseAll(true);
        Wait.until(() -> {
            runServices();
            return push.connections() == 0;
        });
        assertTrue(PushSettings.getInstance().isCloseAll());
        // switched on again from a worker thread, the push connects again
        Thread worker = new Thread(() -> tcm.setCloseAll(false));
        worker.start();
        worker.join();
        Wait.until(() -> {
            runServices();
            return push.connections() == 1;
        });

        tcm.release();
        // release clears the manager instance and unregisters its receiver.
        assertNull(TCMManager.getInitedInstance());
        assertFalse(receiverRegistered());
    }

    @Test
    public void theNetworkComingBackAndTheEnvironmentFlagsRegisterAgain() {
        // Because the network is down from the start, register fails at once with 103 without
        // reaching the server.
        network(false, "cmnet");
        TCMManager tcm = startTvs();
        tcm.register(registered());
        assertEquals(asList("failed 103"), told);

        network(true, "cmnet");
        // The connectivity broadcast makes the component register with the server; the netflg test
        // broadcast makes it register again, and token(token) waits for a token different from the
        // first.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String token = token(null);
        app.sendBroadcast(new Intent("com.component.push.netflg.test"));
        assertTrue(push.tokens.containsKey(token(token)));
    }

    @Test
    public void aConnectionDroppedWithTheNetworkIsMadeAgainWhenTheNetworkComesBack() throws Exception {
        startTvs();
        String token = token(null);
        network(false, "cmnet");
        // The connection is dropped while the network is down; waiting until no "push-connection"
        // thread remains makes sure the old connection has ended.
        push.drop();
        Wait.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("push-connection")));

        network(true, "cmnet");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The push can only be delivered to the new token once the component has connected again.
        assertTrue(push.push(token(token), 3, 1, new byte[] { 1 }));
    }

    @Test
    public void theTestEnvironmentsListLeadsPastADeadAddressAndTheStoresKeepWhatWorked() throws Exception {
        String standIn = System.getProperty("tcm.push.address");
        // The dead address comes first, so connecting must fail over to the working server second
        // in the list.
        System.setProperty("tcm.push.address", dead() + "," + standIn);
        // The env.ini file in external files selects the test environment, the one read back below
        // as RunEnvType.TEST.
        try (FileWriter env = new FileWriter(new File(app.getExternalFilesDir(null), "env.ini"))) {
            env.write("net_env=1");
        }
        startTvs();
        token(null);

        ApnInfo list = new IpListStore(RunEnvType.TEST).getNodeCache().getGroup(EIPType.pushSocket).getApnInfo(0);
        assertEquals(2, list.ipPortNodes.size());
        // Both nodes are kept, and the preferred index 1 points at the live server rather than the
        // dead one.
        assertEquals(1, list.preferNodeIndex);
        assertFalse(new File(app.getFilesDir(), "wup/iplist_release").exists());
        // Clearing the singleton forces a reload from storage, so the next check shows the working
        // address was saved.
        ReflectionHelpers.setStaticField(NetSceneIpInfo.class, "instance", null);
        assertEquals(standIn, NetSceneIpInfo.getInstance().getIpPort(PUSH));
        assertEquals(1, UserInfo.getInstance().getIntValue());
    }

    /**
     * Uses the same closed-port trick as the token service test: a port that nothing listens on.
     */
    private static String dead() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            return "127.0.0.1:" + closed.getLocalPort();
        }
    }

    @Test
    public void aStoredTokenAnswersOnlyWhileTheQuaAndGuidStayAndAnUnreachableServerFails() throws Exception {
        TCMManager tcm = startTvs();
        String first = "token " + token(null);
        // A changed qua, and then a changed guid, each make register go to the server for a fresh
        // token. The third register changes nothing and is answered from the store with the same
        // token. That gives three distinct tokens and three server registrations.
        RegisterStorage.getInstance().setQua("an older version");
        registerAndWait(tcm, 1);
        ConfigManager.setGuid("device-2");
        registerAndWait(tcm, 2);
        tcm.register(registered());
        assertEquals(told.get(1), told.get(2));
        assertEquals(3, new HashSet<>(asList(first, told.get(0), told.get(1))).size());
        assertEquals("device-2", RegisterStorage.getInstance().getGuid());
        assertEquals(3, push.registers.size());

        // With the server stopped and the store cleared, register has to reach the server and
        // answers failed 104.
        push.stop();
        RegisterStorage.getInstance().clear();
        registerAndWait(tcm, 4);
        assertEquals("failed 104", told.get(3));
    }

    /**
     * Waits until told holds exactly the given number of answers.
     */
    private void registerAndWait(TCMManager tcm, int answers) {
        tcm.register(registered());
        Wait.until(() -> {
            runServices();
            return told.size() == answers;
        });
    }

    @Test
    public void theLastAddressPerNetworkKeepsTheNewestWhenTheListIsFull() {
        ContextHolder.getInstance().init(app);
        for (int i = 0; i <= 10; i++) {
            network(true, "apn" + i);
            NetSceneIpInfo.getInstance().saveIpPort(PUSH, "127.0.0.1:" + (9000 + i));
        }
        network(true, "apn4");
        assertNull(NetSceneIpInfo.getInstance().getIpPort(PUSH));
        network(true, "apn5");
        assertEquals("127.0.0.1:9005", NetSceneIpInfo.getInstance().getIpPort(PUSH));
    }

    @Test
    public void theNativeConnectionsFailHere() {
        ContextHolder.getInstance().init(app);
        // The property holds "host:port", split here into its two parts.
        String[] address = System.getProperty("tcm.push.address").split(":");
        LongConnMgr longConn = new LongConnMgr(null);
        assertEquals(LongConnProxy.DO_LC_CONNECT_ST.IP_NOK, longConn.doLcConnect(address[0], Integer.parseInt(address[1])));
        assertEquals(-1, longConn.doLcSend(new byte[] { 1 }));
        assertEquals(-1, new ShortConnMgr().doPostReq("http://" + address[0] + ":" + address[1] + "/", new byte[] { 1 }, 1, null));
        // None of the native connect, send or post calls reached the server.
        assertEquals(0, push.connections());
    }
}
