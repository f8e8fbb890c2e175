/*
 * Stand-in for the e-book reader's BookModel: the title, paragraphs and chapters read from an EPUB
 * file (its package document's title, and the text of the documents of its spine in order).
 */
package org.geometerplus.fbreader.bookmodel;

import android.net.Uri;
import android.text.Html;

import org.geometerplus.zlibrary.text.model.ZLTextModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Parses the EPUB itself with regular expressions. It takes the package title and splits each
 * spine document's text into paragraphs at line breaks. Each spine document that yields text
 * becomes one chapter, named by its HTML title or else its first paragraph. The real model is
 * built by the reader's format plugins and has a tree of contents.
 */
public class BookModel {

    public final String title;
    public final List<String> paragraphs = new ArrayList<String>();
    /** Chapter titles, and the paragraph each chapter starts at. */
    public final List<String> chapters = new ArrayList<String>();
    public final List<Integer> chapterStarts = new ArrayList<Integer>();

    private final ZLTextModel textModel = new ZLTextModel() {
        @Override
        public int getParagraphsNumber() {
            return paragraphs.size();
        }

        @Override
        public int getTextLength(int paragraphIndex) {
            int length = 0;
            for (int i = 0; i <= paragraphIndex && i < paragraphs.size(); i++) {
                length += paragraphs.get(i).length();
            }
            return length;
        }
    };

    private BookModel(String title) {
        this.title = title;
    }

    public ZLTextModel getTextModel() {
        return textModel;
    }

    /** Title of the chapter the paragraph is in. */
    public String chapterOf(int paragraph) {
        String chapter = "";
        for (int i = 0; i < chapters.size() && chapterStarts.get(i) <= paragraph; i++) {
            chapter = chapters.get(i);
        }
        return chapter;
    }

    public static BookModel read(String path) throws IOException {
        ZipFile zip = new ZipFile(path);
        try {
            String opfPath = attr(first(entry(zip, "META-INF/container.xml"), "<rootfile\\b[^>]*>"), "full-path");
            String opf = entry(zip, opfPath);
            String base = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
            BookModel model = new BookModel(plain(first(opf, "<dc:title[^>]*>(.*?)</dc:title>")));
            Map<String, String> hrefs = new HashMap<String, String>();
            for (Matcher m = Pattern.compile("<item\\b[^>]*>").matcher(opf); m.find(); ) {
                hrefs.put(attr(m.group(), "id"), attr(m.group(), "href"));
            }
            for (Matcher m = Pattern.compile("<itemref\\b[^>]*>").matcher(opf); m.find(); ) {
                String href = hrefs.get(attr(m.group(), "idref"));
                if (href == null) continue;
                String html = entry(zip, base + Uri.decode(href));
                String body = first(html, "(?s)<body[^>]*>(.*)</body>");
                int start = model.paragraphs.size();
                for (String p : plain(body == null ? html : body).split("\n+")) {
                    if (p.trim().length() > 0) model.paragraphs.add(p.trim());
                }
                if (model.paragraphs.size() > start) {
                    String chapter = plain(first(html, "(?s)<title[^>]*>(.*?)</title>"));
                    model.chapters.add(chapter.length() > 0 ? chapter : model.paragraphs.get(start));
                    model.chapterStarts.add(start);
                }
            }
            return model;
        } finally {
            zip.close();
        }
    }

    private static String entry(ZipFile zip, String name) throws IOException {
        ZipEntry e = zip.getEntry(name);
        if (e == null) throw new IOException("no " + name + " in the book");
        InputStream in = zip.getInputStream(e);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** The first match of the pattern: its first group if it has one. */
    private static String first(String text, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text);
        return !m.find() ? null : m.groupCount() > 0 ? m.group(1) : m.group();
    }

    private static String attr(String tag, String name) {
        return tag == null ? null : first(tag, "\\b" + name + "\\s*=\\s*[\"']([^\"']*)");
    }

    private static String plain(String html) {
        return html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
