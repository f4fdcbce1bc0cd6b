/*
 * Checks CacheControlTool against the Robolectric application's storage. It covers the empty
 * results for unsaved keys and checks that clearing the history list leaves another list alone. It
 * also checks the megabyte text for byte counts and the byte total of a nested folder.
 */
package dong.com16p;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import dong.com16p.Tools.CacheControlTool;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CacheControlToolTest {
    @Test
    public void keys() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("", CacheControlTool.loadDataForTwo(app, "menulist"));
        assertNull(CacheControlTool.loadModel(app, "WXPatient_App_Model"));
        assertNull(CacheControlTool.loadModelList(app, "appsmodelhistorylistkey"));

        CacheControlTool.saveModelList(app, "appsmodelhistorylistkey", new ArrayList<>(Arrays.asList("a", "b")));
        CacheControlTool.saveModelList(app, "appsmodelcollectlistkey", new ArrayList<>(Arrays.asList("c")));
        // Only the history key is cleared; the collect list saved under another key must still
        // load unchanged.
        CacheControlTool.cleanModelListByHistory(app, "appsmodelhistorylistkey");
        assertNull(CacheControlTool.loadModelList(app, "appsmodelhistorylistkey"));
        assertEquals(Arrays.asList("c"), CacheControlTool.loadModelList(app, "appsmodelcollectlistkey"));
    }

    @Test
    public void sizeText() throws Exception {
        assertEquals("0.0M", CacheControlTool.getFormatSize(0));
        // Bytes are divided by 1024 twice and shown with one decimal, so 524288 bytes gives 0.5M.
        assertEquals("0.5M", CacheControlTool.getFormatSize(512 * 1024));
        assertEquals("12.0M", CacheControlTool.getFormatSize(12L * 1024 * 1024));

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sized");
        new File(dir, "sub").mkdirs();
        for (String[] f : new String[][]{{"a", "1000"}, {"sub/b", "24"}}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, f[0]))) {
                out.write(new byte[Integer.parseInt(f[1])]);
            }
        }
        // The size counts files inside sub as well, so 1000 bytes in a plus 24 in sub/b give 1024.
        assertEquals(1024, CacheControlTool.getFolderSize(dir));
    }
}
