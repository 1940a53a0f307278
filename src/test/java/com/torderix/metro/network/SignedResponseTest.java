/*
 * Checks that responses are accepted only when their "signature" header matches the body. A call
 * to the supported-cities endpoint on the default debug domain must succeed. A body served by a
 * loopback MockWebServer with a signature taken from another response must fail with
 * SignInvalidException as its cause. The tampered case repoints HttpReqManager through
 * resetConfig, so tearDown must restore the "apiDomainDebug" base plus "api_v3/" and shut the mock
 * down before the next test.
 */
package com.torderix.metro.network;

import com.torderix.metro.lanuch.api.CityApi;
import com.torderix.metro.lanuch.api.entity.SupportCityResult;
import com.torderix.metro.network.exception.SignInvalidException;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.modulemanager.BwtModuleManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SignedResponseTest {
    private MockWebServer mMock;

    @After
    public void tearDown() throws Exception {
        // Runs even when a test never swapped the base URL, so every test starts from the same
        // endpoint.
        HttpReqManager.getInstance().resetConfig(BwtModuleManager.getInstance().getConfig().get("apiDomainDebug") + "api_v3/");
        if (mMock != null) {
            mMock.shutdown();
        }
    }

    @Test
    public void signedEnvelopeFromStandInServerIsAccepted() {
        // blockingFirst waits for the observable's first emission, so the asynchronous call
        // returns a plain value here.
        BaseResponse<SupportCityResult> response = CityApi.getSupportCities().blockingFirst();
        assertTrue(response.isSuccessfull());
        assertFalse(response.getResult().getSupportCityInfos().isEmpty());
    }

    @Test
    public void tamperedBodyIsRefused() throws Exception {
        // a body whose signature belongs to another body
        String body = "{\"errcode\":\"0000\",\"errmsg\":\"\",\"result\":{\"chg_time\":2,\"supportCityInfos\":[]}}";
        mMock = new MockWebServer();
        mMock.enqueue(new MockResponse().setBody(body).setHeader("signature", signatureOfAnotherBody()));
        // Port 0 lets the system pick a free port, which mMock.url then reports.
        mMock.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        HttpReqManager.getInstance().resetConfig(mMock.url("/api_v3/").toString());
        try {
            CityApi.getSupportCities().blockingFirst();
            fail("tampered answer accepted");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof SignInvalidException);
        }
    }

    private String signatureOfAnotherBody() throws Exception {
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://127.0.0.1:18080/api_v3/app/home/getSupportCityInfo")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), "{}")).build()).execute();
        assertEquals(200, r.code());
        return r.header("signature");
    }
}
