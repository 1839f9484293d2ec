/*
 * Wraps a loaded PDF and answers the viewer's questions about it: page count, rotation, crop box
 * and displayed size, a rendered bitmap per page, the outline tree, link annotations, embedded
 * files and text hits per page. Every public query except getFile is synchronized on the instance,
 * because the document and the renderer built over it are shared fields. open is the only way to
 * create an instance, and close releases the document. Page indices are 0-based throughout;
 * findText turns them into the text stripper's 1-based page numbers.
 */
package com.evtania.app.jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.viewer.component.search.SearchMatch;
import com.evtania.app.pdf.viewer.page.text.PdfInlineText;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentNameDictionary;
import com.tom_roush.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import com.tom_roush.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDAction;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.tom_roush.pdfbox.text.TextPosition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

/**
 * An open PDF document: page geometry, page rendering into bitmaps, the outline (bookmarks)
 * and the embedded files. Reading is done with pdfbox-android (pure Java), so the renderer works
 * without native libraries. All access is serialised on this object.
 */
public class PdfDocument {

    private final PDDocument document;
    /**
     * Built once over the same document and reused by every renderPage call.
     */
    private final PDFRenderer renderer;
    private final File file;

    private PdfDocument(PDDocument document, File file) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
        this.file = file;
    }

    /**
     * Opens a document.
     *
     * @throws IOException when it can't be read (also a wrong password)
     */
    public static PdfDocument open(File file, String password) throws IOException {
        // A null password is passed as the empty string.
        PDDocument document = PDDocument.load(file, password == null ? "" : password);
        return new PdfDocument(document, file);
    }

    public File getFile() {
        return file;
    }

    public synchronized int getPageCount() {
        return document.getNumberOfPages();
    }

    public synchronized boolean isEncrypted() {
        return document.isEncrypted();
    }

    /**
     * The page's rotation in degrees (0, 90, 180, 270).
     */
    public synchronized int getPageRotation(int pageIndex) {
        // Normalises to 0..359; e.g. -90 % 360 is -90, and adding 360 gives 270, while 450 becomes
        // 90.
        int rotation = document.getPage(pageIndex).getRotation() % 360;
        return rotation < 0 ? rotation + 360 : rotation;
    }

    /**
     * The visible area of the page (crop box) in PDF user space: left = lower-left x,
     * top = lower-left y, right = upper-right x, bottom = upper-right y (so height() is positive).
     */
    public synchronized RectF getPageBox(int pageIndex) {
        PDRectangle box = document.getPage(pageIndex).getCropBox();
        // The y values go into top and bottom in bottom-up PDF order, so top is the lower edge on
        // the page, unlike screen coordinates.
        return new RectF(box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getUpperRightY());
    }

    /**
     * The page size in points as displayed (width and height swapped for 90/270 rotation).
     */
    public synchronized SizeF getPageSize(int pageIndex) {
        PDPage page = document.getPage(pageIndex);
        PDRectangle box = page.getCropBox();
        int rotation = getPageRotation(pageIndex);
        // E.g. a 595 × 842 crop box on a page rotated by 90 reports 842 × 595.
        if (rotation == 90 || rotation == 270) {
            return new SizeF(box.getHeight(), box.getWidth());
        }
        return new SizeF(box.getWidth(), box.getHeight());
    }

    /**
     * Renders a page (white background, with its annotations) into {@code bounds} of {@code bitmap}.
     */
    public synchronized void renderPage(int pageIndex, Bitmap bitmap, Rect bounds) throws IOException {
        SizeF size = getPageSize(pageIndex);
        // The scale maps the displayed page width onto the bounds width; e.g. bounds 1190 wide
        // over a 595-point page gives 2. Height is not used, so drawBitmap below stretches the
        // image to the bounds if their aspect ratio differs.
        float scale = bounds.width() / size.getWidth();
        Bitmap page = renderer.renderImage(pageIndex, scale);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // The clip limits the white fill and the drawing to bounds, leaving the rest of the target
        // bitmap untouched.
        canvas.clipRect(bounds);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(page, null, bounds, null);
        canvas.restore();
        // The temporary page bitmap is freed as soon as it has been copied into the caller's
        // bitmap.
        page.recycle();
    }

    /**
     * The document outline as a tree; empty when it has none.
     */
    public synchronized List<Bookmark> getTableOfContents() {
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        if (outline == null) {
            return Collections.emptyList();
        }
        return readChildren(outline.children());
    }

    private List<Bookmark> readChildren(Iterable<PDOutlineItem> items) {
        List<Bookmark> list = new ArrayList<>();
        for (PDOutlineItem item : items) {
            // Stays -1 when the item has no destination page, when the page is not in the page
            // tree (indexOf gives -1), or when resolving it throws.
            long pageIdx = -1;
            try {
                PDPage page = item.findDestinationPage(document);
                if (page != null) {
                    pageIdx = document.getPages().indexOf(page);
                }
            } catch (IOException ignored) {
            }
            Bookmark bookmark = new Bookmark(item.getTitle(), pageIdx);
            // The recursion builds each item's whole subtree depth-first, keeping outline order.
            bookmark.children.addAll(readChildren(item.children()));
            list.add(bookmark);
        }
        return list;
    }

    /**
     * The link annotations of a page: their area in PDF user space (as {@link #getPageBox}) and
     * where they lead, a page of this document or a URI.
     */
    public synchronized List<Link> getPageLinks(int pageIndex) {
        List<Link> links = new ArrayList<>();
        try {
            for (PDAnnotation annotation : document.getPage(pageIndex).getAnnotations()) {
                // Only link annotations that have a rectangle are kept.
                if (!(annotation instanceof PDAnnotationLink) || annotation.getRectangle() == null) {
                    continue;
                }
                PDAnnotationLink link = (PDAnnotationLink) annotation;
                PDRectangle r = link.getRectangle();
                PDAction action = link.getAction();
                String uri = action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
                Integer page = null;
                try {
                    // A GoTo action's destination takes precedence; with any other action or with
                    // none, the link's own destination is used.
                    PDDestination destination = action instanceof PDActionGoTo ? ((PDActionGoTo) action).getDestination() : link.getDestination();
                    if (destination instanceof PDNamedDestination) {
                        // Named destinations are looked up in the catalog; a name that resolves to
                        // nothing leaves no page.
                        destination = document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) destination);
                    }
                    if (destination instanceof PDPageDestination) {
                        PDPageDestination target = (PDPageDestination) destination;
                        // A destination that holds a page object maps to that page's index in the
                        // page tree; otherwise its stored page number is used as is. A negative
                        // index leaves page null.
                        int index = target.getPage() != null ? document.getPages().indexOf(target.getPage()) : target.getPageNumber();
                        page = index >= 0 ? index : null;
                    }
                } catch (IOException ignored) {
                }
                // A link is listed even when it has neither a page nor a URI.
                links.add(new Link(new RectF(r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY()), page, uri));
            }
        } catch (IOException ignored) {
        }
        // If reading the annotations fails, the links collected up to that point are returned.
        return links;
    }

    /**
     * The files embedded in the document, by name.
     */
    public synchronized Map<String, byte[]> getEmbeddedFiles() {
        // Keeps name-tree order; a repeated name replaces the earlier bytes.
        Map<String, byte[]> files = new LinkedHashMap<>();
        PDDocumentNameDictionary names = document.getDocumentCatalog().getNames();
        if (names == null) {
            return files;
        }
        try {
            PDEmbeddedFilesNameTreeNode tree = names.getEmbeddedFiles();
            if (tree != null) {
                collectEmbeddedFiles(tree, files);
            }
        } catch (IOException ignored) {
        }
        return files;
    }

    private void collectEmbeddedFiles(PDEmbeddedFilesNameTreeNode node, Map<String, byte[]> files) throws IOException {
        Map<String, PDComplexFileSpecification> entries = node.getNames();
        if (entries != null) {
            for (Map.Entry<String, PDComplexFileSpecification> entry : entries.entrySet()) {
                PDComplexFileSpecification spec = entry.getValue();
                // The Unicode file entry is preferred, with the plain one as fallback; specs that
                // have neither are skipped.
                PDEmbeddedFile embedded = spec.getEmbeddedFileUnicode();
                if (embedded == null) {
                    embedded = spec.getEmbeddedFile();
                }
                if (embedded != null) {
                    // The spec's file name wins over the name-tree key.
                    String name = spec.getFilename() != null ? spec.getFilename() : entry.getKey();
                    files.put(name, embedded.toByteArray());
                }
            }
        }
        // A node's own entries are taken before its child nodes are walked, so files from deeper
        // nodes come after those of the current node.
        if (node.getKids() != null) {
            for (com.tom_roush.pdfbox.pdmodel.common.PDNameTreeNode<PDComplexFileSpecification> kid : node.getKids()) {
                if (kid instanceof PDEmbeddedFilesNameTreeNode) {
                    collectEmbeddedFiles((PDEmbeddedFilesNameTreeNode) kid, files);
                }
            }
        }
    }

    /**
     * Where {@code query} is on a page (case ignored, within one line of the page's text): per hit
     * the box of the hit and the line it is in, in page points (PDF user space).
     */
    public synchronized List<SearchMatch> findText(int pageIndex, String query) throws IOException {
        final RectF crop = getPageBox(pageIndex);
        final List<SearchMatch> matches = new ArrayList<>();
        // Lowercasing both the query and each line with Locale.ROOT keeps the match independent of
        // the device locale.
        final String q = query.toLowerCase(Locale.ROOT);
        PDFTextStripper stripper = new PDFTextStripper() {
            // line and boxes get exactly one entry per appended char, with null for a word gap, so
            // an index into the line is also an index into boxes.
            private final StringBuilder line = new StringBuilder();
            private final List<RectF> boxes = new ArrayList<>();

            @Override
            protected void writeString(String text, List<TextPosition> positions) {
                for (TextPosition p : positions) {
                    // Each glyph's text-matrix translation is offset by the crop box's lower-left
                    // corner.
                    float x = crop.left + p.getTextMatrix().getTranslateX();
                    float y = crop.top + p.getTextMatrix().getTranslateY();
                    float size = p.getFontSizeInPt();
                    // The box spans from a quarter of the font size below the baseline to 0.85 of
                    // it above; e.g. a 12-pt glyph at y 700 covers 697 to 710.2.
                    RectF box = new RectF(x, y - size * 0.25f, x + p.getWidthDirAdj(), y + size * 0.85f);
                    // Every char of a multi-char glyph gets the same box, which keeps line and
                    // boxes aligned.
                    for (int i = 0; i < p.getUnicode().length(); i++) {
                        line.append(p.getUnicode().charAt(i));
                        boxes.add(box);
                    }
                }
            }

            @Override
            protected void writeWordSeparator() {
                line.append(' ');
                boxes.add(null);
            }

            @Override
            protected void writeLineSeparator() {
                String text = line.toString();
                String lower = text.toLowerCase(Locale.ROOT);
                RectF lineBox = union(0, boxes.size());
                // An empty query starts at -1 and finds nothing; the search resumes at i + 1, so
                // overlapping hits count, e.g. "aa" is found twice in "aaa".
                for (int i = q.isEmpty() ? -1 : lower.indexOf(q); i >= 0; i = lower.indexOf(q, i + 1)) {
                    // The upper bound is clamped to the boxes list; a hit covering only gaps
                    // yields null and is dropped.
                    RectF hit = union(i, Math.min(i + q.length(), boxes.size()));
                    if (hit != null) {
                        List<RectF> highlights = new ArrayList<>();
                        highlights.add(hit);
                        // Each hit carries the trimmed line text and the box of the whole line.
                        matches.add(new SearchMatch(highlights, new PdfInlineText(text.trim(), lineBox), null));
                    }
                }
                // Both buffers are reset, so a hit never spans two lines.
                line.setLength(0);
                boxes.clear();
            }

            @Override
            protected void writePageEnd() {
                // Flushes the page's last line, which may not be followed by a line separator.
                writeLineSeparator();
            }

            private RectF union(int from, int to) {
                RectF all = null;
                for (int i = from; i < to; i++) {
                    // Null gap entries are skipped; the result is null when the range holds
                    // nothing but gaps.
                    if (boxes.get(i) != null && all == null) {
                        all = new RectF(boxes.get(i));
                    } else if (boxes.get(i) != null) {
                        all.union(boxes.get(i));
                    }
                }
                return all;
            }
        };
        // Sorting by position makes the lines follow the page layout rather than content-stream
        // order.
        stripper.setSortByPosition(true);
        // Start and end are the same 1-based page, so only the requested page is read.
        stripper.setStartPage(pageIndex + 1);
        stripper.setEndPage(pageIndex + 1);
        stripper.getText(document);
        return matches;
    }

    public synchronized void close() {
        try {
            // Errors on closing are ignored.
            document.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * A link of a page: its area in PDF user space, the 0-based page it leads to (null when none)
     * and its URI (null when none).
     */
    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }

    /**
     * An entry of the document outline: its title, the 0-based page it leads to (-1 when it has
     * no page destination) and its sub-entries.
     */
    public static class Bookmark {
        private final String title;
        /**
         * -1 when the entry has no resolvable page.
         */
        private final long pageIdx;
        private final List<Bookmark> children = new ArrayList<>();

        public Bookmark(String title, long pageIdx) {
            this.title = title;
            this.pageIdx = pageIdx;
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public List<Bookmark> getChildren() {
            return children;
        }
    }
}
