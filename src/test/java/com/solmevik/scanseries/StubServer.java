package com.solmevik.scanseries;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the back-end stand-in (stubs/server/server.py) on a free port of this machine with a
 * fresh data folder, and points the app's fixed URL settings at it.
 */
public final class StubServer implements AutoCloseable {
    public final String url;
    public final File data;
    private final Process process;

    static {
        androidUrlContent();
    }

    /**
     * As on Android, URL.getContent() answers the response's stream whatever its type (the JVM
     * would hand an image to AWT).
     */
    public static void androidUrlContent() {
        try {
            java.net.URLConnection.setContentHandlerFactory(mime -> new java.net.ContentHandler() {
                @Override
                public Object getContent(java.net.URLConnection c) throws java.io.IOException {
                    return c.getInputStream();
                }
            });
        } catch (Error alreadySet) {
        }
    }

    public StubServer() throws Exception {
        data = Files.createTempDirectory("stub-data").toFile();
        process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0", "--reset",
                "--data", data.getAbsolutePath()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String found = null;
        for (String line; found == null && (line = out.readLine()) != null; ) {
            Matcher m = Pattern.compile("on (http://[0-9.]+:[0-9]+)/").matcher(line);
            if (m.find()) found = m.group(1);
        }
        if (found == null) throw new IllegalStateException("stub server did not start");
        url = found;
        Thread drain = new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception ignored) { } });
        drain.setDaemon(true);
        drain.start();
        SSConstants.CLOUD_BASE_URL = url;
        com.solmevik.brforms.BRSSConstants.CLOUD_BASE_URL = url;
        SSConstants.TIMECHECK_URL = url + "/brcbackup/dtbrc.php";
        System.setProperty("scanseries.panel_url", url + "/panel");
    }

    @Override
    public void close() {
        process.destroy();
    }
}
