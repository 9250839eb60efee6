/*
 * Copies the regular files of stubs/data into a new temporary directory, starts a BackOfficeServer
 * on a free port over that copy, and points Global's back office address at it. Test classes pair
 * start and stop in @BeforeClass and @AfterClass, and may change files in dataDir without touching
 * stubs/data. server and dataDir are static, so a second start before stop replaces both.
 */
package com.dalverix.android.common.http;

import com.dalverix.android.common.base.Global;

import java.lang.reflect.Field;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import backoffice.BackOfficeServer;

/**
 * 测试用：把 stubs/data 复制到临时目录，在回环地址的临时端口上启动后台替代服务，并让 RetrofitGenerator 指向它
 */
public final class BackOfficeStub {
    public static BackOfficeServer server;
    public static Path dataDir;

    public static void start() throws Exception {
        dataDir = Files.createTempDirectory("backoffice");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/data"), Files::isRegularFile)) {
            for (Path file : files) {
                Files.copy(file, dataDir.resolve(file.getFileName()));
            }
        }
        // Port 0 lets the OS pick a free port; the map hands the server a "market" address.
        server = new BackOfficeServer(0, dataDir, Collections.singletonMap("market", "127.0.0.1:9011")).start();
        Global.gBestIpMobileBackgroundServer = "http://127.0.0.1:" + server.getPort() + "/zdtd/";
        // RetrofitGenerator 在整个 Robolectric 沙箱内只建一次并缓存基础地址，而每个测试类各起一个服务，
        // 所以清掉缓存，让下一次 generator() 读到本服务的地址
        Field generator = RetrofitGenerator.class.getDeclaredField("generator");
        generator.setAccessible(true);
        // A static field takes null as its instance argument.
        generator.set(null, null);
    }

    public static void stop() throws Exception {
        server.stop();
        // Only files are deleted, which is enough because start copied only regular files;
        // Files.delete on dataDir fails if anything else is left inside.
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir)) {
            for (Path file : files) {
                Files.delete(file);
            }
        }
        Files.delete(dataDir);
    }
}
