package com.t100v.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FunctionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchJSONMatchesOneFieldInAnyCase() throws Exception {
        JSONArray channels = new JSONArray("[{\"name\":\"World News\"},{\"name\":\"Sport\"},{\"id\":\"7\"}]");
        assertSame(channels, function.SearchJSON("", "news", channels));
        assertSame(channels, function.SearchJSON("name", "", channels));
        JSONArray found = function.SearchJSON("name", "NEWS", channels);
        assertEquals(1, found.length());
        assertEquals("World News", found.getJSONObject(0).getString("name"));
    }

    @Test
    public void xorStringRepeatsTheKeyAndUndoesItself() {
        function.key = "ab";
        assertEquals("\u0003\u0003\u0002", function.XorString("bac"));
        assertEquals("bac", function.XorString(function.XorString("bac")));
    }

    @Test
    public void getSizeChoosesTheUnit() {
        assertEquals("-1 Bytes", function.getSize(-1));
        assertEquals("1023 Bytes", function.getSize(1023));
        assertEquals("2 KB/s", function.getSize(1536));
        assertEquals("1.50 MB/s", function.getSize(1536 * 1024));
        assertEquals("1.00 GB/s", function.getSize(1L << 30));
        assertEquals("2.00 TB/s", function.getSize(2L << 40));
    }

    @Test
    public void getFileContentReadsLinesOrGivesNull() throws Exception {
        Files.writeString(new File(context.getFilesDir(), "saved.txt").toPath(), "one\r\ntwo");
        assertEquals("one\ntwo\n", function.GetFileContent(context, "saved.txt"));
        assertNull(function.GetFileContent(context, "missing.txt"));
    }

    @Test
    public void setDataIsReadBackAndAnAbsentKeyIsEmpty() {
        function.SetData(context, "list.txt", "{}");
        assertEquals("{}", function.GetData(context, "list.txt"));
        assertEquals("", function.GetData(context, "absent"));
    }
}
