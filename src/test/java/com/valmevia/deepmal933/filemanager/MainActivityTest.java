package com.valmevia.deepmal933.filemanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void startListsFilesAndFoldersButNotDotFiles() throws Exception {
        write(new File(storage, "notes.txt"), "hello");
        new File(storage, "Music").mkdir();
        write(new File(storage, ".secret"), "hidden");

        MainActivity activity = startMain();

        assertEquals(Arrays.asList("Music", "notes.txt"), sorted(rows(activity)));
    }

    static java.util.List<String> sorted(java.util.List<String> names) {
        java.util.Collections.sort(names);
        return names;
    }
}
