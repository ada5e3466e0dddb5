/*
 * Drives initSdk through its three overloads (file path, URI, and inline content with a boolean
 * flag) and checks the status code that each one reports. Each test starts from freshApi, which
 * resets the singleton and the static sdkInitialized flag. The configuration file is written under
 * the app's files directory. Results for the path and URI calls are read through Results.await,
 * while the content call and the argument errors are read straight from the codes list.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qn.device.constant.CheckStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InitSdkTest {
    /**
     * The callback reports raw int codes, so each expected CheckStatus is turned into its code
     * once here.
     */
    private static final int INIT_FILE = CheckStatus.ERROR_INIT_FILE.getCode();
    private static final int FILE_URI = CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode();
    private static final int APP_ID = CheckStatus.ERROR_INVALIDATE_APP_ID.getCode();
    private static final int ILLEGAL = CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode();

    private QNBleApi api;
    private File file;

    @Before
    public void setUp() throws Exception {
        api = TestSupport.freshApi();
        // The same file is rewritten by each test through write, and FileWriter truncates it, so
        // earlier content never lingers.
        file = new File(TestSupport.app().getFilesDir(), "config.qn");
    }

    private void write(String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /**
     * Each call gets its own Results, so last() after await is this call's code; await waits up to
     * ten seconds for the first result and then idles the main looper.
     */
    private int initWithPath(String path) throws InterruptedException {
        TestSupport.Results results = new TestSupport.Results();
        api.initSdk("test-app", path, results);
        return results.await();
    }

    @Test
    public void filePathIsRefusedWithItsReason() throws Exception {
        // Non-empty content that cannot be read as a configuration gives ERROR_INIT_FILE, but an
        // empty file gives the same code as a path that does not exist.
        write("packed\nconfiguration");
        assertEquals(INIT_FILE, initWithPath(file.getPath()));
        write("");
        assertEquals(FILE_URI, initWithPath(file.getPath()));
        assertEquals(FILE_URI, initWithPath(file.getPath() + ".missing"));
        // None of the refused calls may leave the SDK marked initialised.
        assertFalse(QNBleApi.sdkInitialized);
    }

    @Test
    public void uriAndContentAreRefused() throws Exception {
        write("packed configuration");
        TestSupport.Results results = new TestSupport.Results();
        api.initSdk("test-app", file.toURI(), results);
        assertEquals(INIT_FILE, results.await());
        results = new TestSupport.Results();
        // The content overload is read without waiting, so it must report exactly one result
        // before it returns.
        api.initSdk("test-app", "packed configuration", false, results);
        assertEquals(Arrays.asList(INIT_FILE), results.codes);
        assertFalse(QNBleApi.sdkInitialized);
    }

    @Test
    public void argumentErrors() {
        TestSupport.Results results = new TestSupport.Results();
        // A null app id is reported as ERROR_INVALIDATE_APP_ID by all three overloads, even when
        // the second argument is valid.
        api.initSdk(null, "config.qn", results);
        api.initSdk(null, file.toURI(), results);
        api.initSdk(null, "packed", false, results);
        api.initSdk("test-app", (String) null, results);
        api.initSdk("test-app", (URI) null, results);
        api.initSdk("test-app", null, false, results);
        api.initSdk("test-app", URI.create("content://com.example/config.qn"), results);
        // All seven calls share one Results and are checked in call order, which holds only
        // because each reports synchronously.
        assertEquals(Arrays.asList(APP_ID, APP_ID, APP_ID, ILLEGAL, ILLEGAL, ILLEGAL, ILLEGAL), results.codes);
    }
}
