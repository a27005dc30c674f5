package com.calbedor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbedor.library.download.DownloadFinishEvent;
import com.calbedor.library.download.DownloadTask;
import com.calbedor.library.rx.bus.RxBus;
import com.calbedor.library.util.TRSHttpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class HttpTest {

    @Test
    public void rawUrlReadsTheRawResource() {
        String text = TRSHttpUtil.getInstance().loadString("raw://type_activity_map_base").toBlocking().single();
        assertTrue(text.contains("com.calbedor.nxnews.common.activity.MainActivity"));
    }

    @Test
    public void downloadWritesFileAndPostsEvent() throws Exception {
        final byte[] body = "PNG-bytes".getBytes();
        // Port 0 lets the system choose a free port, which is read back from getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/photo.png";
            DownloadTask task = new DownloadTask(0, url);
            // The file name is taken from the last path segment of the url.
            assertEquals("photo.png", task.fileName);
            // The observable is built and subscribed before start, and cache keeps the event for
            // the later blocking read, so a fast download is not missed. first and timeout end the
            // wait after one event or 10 seconds.
            rx.Observable<DownloadFinishEvent> event = RxBus.getDefault().toObserverable(DownloadFinishEvent.class)
                    .first().timeout(10, TimeUnit.SECONDS).cache();
            event.subscribe();
            task.start();
            DownloadFinishEvent done = event.toBlocking().single();
            assertTrue(done.isSuccess);
            assertEquals(task, done.task);
            // The saved file must hold exactly the bytes the server sent.
            assertEquals("PNG-bytes", new String(Files.readAllBytes(new File(task.savePath).toPath())));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
