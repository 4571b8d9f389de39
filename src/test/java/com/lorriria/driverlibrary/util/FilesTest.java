/*
 * Checks the file helpers against real files: FileUtil's unzip, copy, delete and cache-path
 * builders, FileSaveUtil's log writer, and SaveLoginUtil's saved-account record. The zip and copy
 * tests work inside a JUnit TemporaryFolder and build their inputs with the zip and write helpers.
 * The path, log and account tests use the Robolectric application's own internal and external
 * folders. Each test writes first, calls a helper, then reads the disk back with read to check
 * what the helper left there.
 */
package com.lorriria.driverlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.lorriria.driverlibrary.bean.SaveLoginBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards, so the zip and copy
     * tests start from an empty root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void unZipReplacesTheFolderAndRefusesAnEntryOutsideIt() throws Exception {
        File out = new File(tmp.getRoot(), "game");
        // This leftover folder must be gone after the unzip, which shows that unZip empties the
        // target before extracting.
        assertTrue(new File(out, "stale").mkdirs());
        // The entries are a folder entry "res/" (its empty content is ignored), a file inside that
        // folder, and a file at the top level.
        File zip = zip("res/", "", "res/a.json", "{}", "index.html", "<html/>");
        assertTrue(FileUtil.unZip(zip.getPath(), out.getPath()));
        assertEquals("{}", read(new File(out, "res/a.json")));
        assertFalse(new File(out, "stale").exists());
        // loopDir walks nested folders and yields bare file names, without folders or paths. The
        // list is sorted because the directory listing order is not fixed.
        List<String> names = FileUtil.loopDir(out.getPath());
        Collections.sort(names);
        assertEquals(Arrays.asList("a.json", "index.html"), names);
        assertTrue(FileUtil.isNull(out.getPath()));           // true: the folder holds files

        // zip slip: "../game2" shares the folder's name as a prefix but lies outside it
        assertFalse(FileUtil.unZip(zip("../game2/x.txt", "x").getPath(), out.getPath()));
        // The refused entry also left nothing beside the target folder.
        assertFalse(new File(tmp.getRoot(), "game2/x.txt").exists());
    }

    @Test
    public void copyFoldersAndFiles() throws Exception {
        File src = tmp.newFolder("src");
        write(new File(src, "a.txt"), "A");
        write(new File(src, "sub/b.txt"), "B");
        File dst = new File(tmp.getRoot(), "dst");
        // dst does not exist yet, so copyFolder has to create it and the "sub" folder under it.
        FileUtil.copyFolder(src.getPath(), dst.getPath());
        assertEquals("B", read(new File(dst, "sub/b.txt")));
        assertTrue(FileUtil.hasFilesIndirectory(dst.getPath()));
        File copy = new File(tmp.getRoot(), "c.txt");
        assertTrue(FileUtil.copyFile(new File(src, "a.txt").getPath(), copy.getPath()));
        assertEquals("A", read(copy));
        // A missing source gives false rather than an exception.
        assertFalse(FileUtil.copyFile(new File(src, "none").getPath(), copy.getPath()));
        // recreateFile leaves an empty file at the path, so the "A" copied just before is gone.
        assertEquals(0, FileUtil.recreateFile(copy.getPath()).length());
        FileUtil.deleteDirectoryIfExists(dst.getPath());
        assertFalse(dst.exists());
        // A path that no longer exists counts as having no files.
        assertFalse(FileUtil.hasFilesIndirectory(dst.getPath()));
    }

    @Test
    public void gameCachePathsAreMadeInternalOrExternal() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        String url = "https://cdn.example.com:8080/game/index.html";
        // The scheme's "://" becomes "/", the port's colon becomes "#0A", and the file name
        // "index.html" is dropped, which keeps the trailing slash.
        assertEquals("https/cdn.example.com#0A8080/game/", FileUtil.getFileDirByUrl(url));
        // false selects internal storage, so the result is getFilesDir() + "/egretGame/" + the
        // folder derived above, and the call also creates that folder.
        String internal = FileUtil.getEgretPath(app, false, url);
        assertEquals(app.getFilesDir() + "/egretGame/https/cdn.example.com#0A8080/game/", internal);
        assertTrue(new File(internal).isDirectory());
        // For these builders, true resolves under getExternalFilesDir and false under getFilesDir,
        // always with a trailing slash.
        assertEquals(app.getExternalFilesDir("egretGame") + "/", FileUtil.getEgretMainPath(app, true));
        assertEquals(activity.getFilesDir() + "/zip/", FileUtil.getZipPath(activity, false));
        assertEquals(activity.getExternalFilesDir("video") + "/", FileUtil.getDir(activity, true, "video"));
        assertEquals(activity.getFilesDir() + "/", FileUtil.getMainPath(activity, false));
    }

    @Test
    public void logFileIsWrittenUnderModoLog() throws Exception {
        String path = FileSaveUtil.saveLogFile(app, "line 1");
        // Only the folder and the file-name prefix are fixed. The rest of the name is not checked.
        assertTrue(path, path.startsWith(app.getExternalFilesDir(null) + "/modo_log/modo_save_log_nw_"));
        assertEquals("line 1", read(new File(path)));
    }

    @Test
    public void savedAccountsKeepOneRecordPerUserName() throws Exception {
        // The account record is written only while external storage reports mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(SaveLoginUtil.getUserData(app).isEmpty());   // makes the record file
        assertTrue(SaveLoginUtil.savePwd(app, "ann", "p1", "main"));
        // A null remark is stored and read back as an empty string, which shows up as the trailing
        // "|" in "bob|p2|".
        assertTrue(SaveLoginUtil.savePwd(app, "bob", "p2", null));
        assertTrue(SaveLoginUtil.savePwd(app, "ann", "p3", "alt"));
        List<String> saved = new ArrayList<>();
        for (SaveLoginBean bean : SaveLoginUtil.getUserData(app)) {
            saved.add(bean.userName + "|" + bean.pwd + "|" + bean.remark);
        }
        // Saving "ann" a second time replaces her earlier record instead of adding one. The new
        // record holds p3 and alt and now comes after bob's.
        assertEquals(Arrays.asList("bob|p2|", "ann|p3|alt"), saved);
        // The record file is modo_save_nw_0.mp4 in SaveLoginUtil.getDir().
        assertFalse(read(new File(SaveLoginUtil.getDir(), "modo_save_nw_0.mp4")).contains("p3"));   // not in plain text
    }

    /** A zip of name/content pairs; a name ending in "/" is a folder. */
    private File zip(String... entries) throws Exception {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Arguments are read as name/content pairs, so an odd count would index past the end.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    private static void write(File file, String text) throws Exception {
        // Creating the parent first lets a name such as "sub/b.txt" be written into a folder that
        // does not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
