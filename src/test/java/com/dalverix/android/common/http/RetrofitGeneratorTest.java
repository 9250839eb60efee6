/*
 * Checks RetrofitGenerator against a live BackOfficeServer started for the class by
 * BackOfficeStub. It covers a real HTTP round trip for server time and feedback, the request
 * bodies setMediaType builds, and a Gson adapter that turns JSON null strings into "". The first
 * test relies on BackOfficeStub having cleared the cached generator, so that generator() builds
 * with the local address.
 */
package com.dalverix.android.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalverix.android.common.businessmodel.db.SysDictBean;
import com.dalverix.android.common.utils.gsonutils.NullStringToEmptyAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.RequestBody;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class RetrofitGeneratorTest {

    @BeforeClass
    public static void startBackOffice() throws Exception {
        BackOfficeStub.start();
    }

    @AfterClass
    public static void stopBackOffice() throws Exception {
        BackOfficeStub.stop();
    }

    @Test
    public void generatorReachesTheBackOfficeAndStringsArriveAsText() throws Exception {
        HttpAPI api = RetrofitGenerator.generator(HttpAPI.class);
        // Server time arrives as text in milliseconds. Being within 60 s of local time shows the
        // call reached the server and the body came back as plain text.
        long serverTime = Long.parseLong(api.getServiceCurrTime().execute().body());
        assertTrue(Math.abs(serverTime - System.currentTimeMillis()) < 60_000);
        assertEquals("ok", api.addFeedback("行情很快").execute().body());
        // The server records each feedback, so the test checks that the Chinese text arrived
        // intact, not only that "ok" came back.
        assertTrue(BackOfficeStub.server.feedbacks().contains("行情很快"));
    }

    @Test
    public void setMediaTypeBuildsMultipartBodiesFromFileOrString() throws Exception {
        File file = File.createTempFile("trader", ".log");
        Files.write(file.toPath(), "委托日志".getBytes(StandardCharsets.UTF_8));
        // A File gives a multipart/form-data body whose length is the file's byte count: 4
        // characters of 3 UTF-8 bytes each, so 12.
        RequestBody fileBody = RetrofitGenerator.setMediaType(file);
        assertEquals("multipart/form-data", fileBody.contentType().toString());
        assertEquals(file.length(), fileBody.contentLength());
        file.delete();

        Buffer buffer = new Buffer();
        // A String is written as its UTF-8 bytes; any other type, here an Integer, gives null.
        RetrofitGenerator.setMediaType("反馈内容").writeTo(buffer);
        assertEquals("反馈内容", buffer.readUtf8());
        assertNull(RetrofitGenerator.setMediaType(42));
    }

    @Test
    public void nullJsonStringReadsAsEmpty() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
        // Without the factory, "value":null would leave the field null; with it, the field reads
        // as "".
        SysDictBean bean = gson.fromJson("{\"type\":\"live_url\",\"value\":null}", SysDictBean.class);
        assertEquals("live_url", bean.getType());
        assertEquals("", bean.getValue());
    }
}
