/*
 * Builds small zip archives in a JUnit temporary folder and checks how Zipper.unfile unpacks them
 * into a target folder. The checks cover recreating nested folders, overwriting files that already
 * exist, and leaving the archive in place. With the extra trailing true argument, unfile must also
 * clear files that the archive does not contain. Each test makes its archive through zip and reads
 * the results back as UTF-8 through read.
 */
package com.huawei.it.ilearning.sales.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipperTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments alternate between entry name and entry text, so an odd count fails on the last
     * name's missing text. Every call creates "app.zip" in the same temporary folder, and
     * TemporaryFolder.newFile refuses a name that already exists, so each test can call this only
     * once.
     */
    private File zip(String... namesAndTexts) throws Exception
    {
        File zip = tmp.newFile("app.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (int i = 0; i < namesAndTexts.length; i += 2)
        {
            out.putNextEntry(new ZipEntry(namesAndTexts[i]));
            out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        out.close();
        return zip;
    }

    private static String read(File f) throws Exception
    {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void lightAppPackageUnpacksWithItsFoldersAndKeepsTheZip() throws Exception
    {
        // A light app's index.html sits at the top, its pages and pictures in folders.
        File zip = zip("index.html", "<html/>", "css/", "", "pages/a/b.html", "b");
        File out = new File(tmp.getRoot(), "out");

        Zipper.unfile(zip.getPath(), out.getPath(), 1, true);

        assertEquals("<html/>", read(new File(out, "index.html")));
        // The "css/" entry ends in a slash, which zip tools treat as a directory entry, so it must
        // come out as a folder rather than an empty file.
        assertTrue(new File(out, "css").isDirectory());
        assertEquals("b", read(new File(out, "pages/a/b.html")));
        assertTrue("LightAppListAdapter tells an installed app by its package file", zip.exists());
    }

    @Test
    public void unpackingAgainReplacesFilesAndCleaningDropsLeftovers() throws Exception
    {
        File out = tmp.newFolder("book1");
        Files.write(new File(out, "index.html").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        File zip = zip("index.html", "new");

        Zipper.unfile(zip.getPath(), out.getPath(), 1, true);
        assertEquals("new", read(new File(out, "index.html")));

        // The reader opens the first file of a book folder, so a stale file must not stay.
        File stale = new File(out, "a-stale.epub");
        Files.write(stale.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        // Here the five-argument overload ends in true, and a-stale.epub is gone afterwards. A
        // count of one shows that only the archive's index.html is left.
        Zipper.unfile(zip.getPath(), out.getPath(), 1, true, true);
        assertFalse(stale.exists());
        assertEquals(1, out.listFiles().length);
    }
}
