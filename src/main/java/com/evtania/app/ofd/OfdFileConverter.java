/*
 * Runs as a bound service that turns an OFD file into a PDF. A client calls convert with a source
 * path. The service creates the target file, loads the archive on an AsyncTask, then draws every
 * page on its thread pool. It reports each step as a Status code and message to the registered
 * callbacks. mConvertStatus is the state these stages share: the load-complete handler goes on
 * only while it still reads LOADING_ARCHIVE. Drawing maps OFD millimetres, measured downwards from
 * the top left, into PDF points through one transform per page, and each layer is drawn as images,
 * then paths, then text.
 */
package com.evtania.app.ofd;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.evtania.app.ofd.api.InvalidOfdFileException;
import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdDocRoot;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFontObject;
import com.evtania.app.ofd.api.OfdImageObject;
import com.evtania.app.ofd.api.OfdMultiMedia;
import com.evtania.app.ofd.api.OfdPage;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.api.OfdTextCode;
import com.evtania.app.ofd.api.OfdTextObject;
import com.evtania.app.ofd.impl.OfdBoxImpl;
import com.evtania.app.ofd.io.OfdFileArchive;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.util.Matrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Keep
public class OfdFileConverter extends Service {

    /**
     * Sizes the drawing pool at twice this count, so 4 processors give 8 threads.
     */
    public final static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    private File mFileSource;

    private File mPDFFileCreated;

    private String mResourceServer;

    /**
     * The last status broadcast, assigned only inside notifyStatusChanged; onLoadOfdFileComplete
     * reads it to tell whether loading has already failed.
     */
    private Status mConvertStatus = Status.UNKNOWN;

    /**
     * Set when a load completes, replaced by a later load (the old archive is closed first), and
     * closed in onDestroy.
     */
    private OfdFileArchive mFileArchive;

    private ThreadPoolExecutor mPageBackgroundDrawTasks;

    /**
     * Status listeners of clients; RemoteCallbackList drops a callback whose process dies and
     * ignores a second registration of the same callback.
     */
    final RemoteCallbackList<IOfdFileConvertCallback> mCallbacks = new RemoteCallbackList<>();

    private IBinder mBinder;

    private final IOfdFileConverter.Stub mInnerMessageHandler = new IOfdFileConverter.Stub(){

        @Override
        public int getPid() throws RemoteException {
            return android.os.Process.myPid();
        }

        @Override
        public void registerProcessDeath(IBinder binder) throws RemoteException {
            // Keeps the client's binder; the recipient linked to it unlinks itself once that
            // process dies.
            mBinder = binder;
            mBinder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    mBinder.unlinkToDeath(this, 0);
                }
            }, 0);
        }

        @Override
        public void registerCallback(IOfdFileConvertCallback callback) throws RemoteException {
            // A null callback is ignored, not registered.
            if(callback != null){
                mCallbacks.register(callback);
            }
        }

        @Override
        public void unregisterCallback(IOfdFileConvertCallback callback) throws RemoteException {
            if(callback != null){
                mCallbacks.unregister(callback);
            }
        }

        // Returns once loading is queued; the outcome reaches clients only as Status changes,
        // ending at DONE or an error status.
        @Override
        public void convert(String ofdFile) throws RemoteException {
            // Stores the source path that loadOfdArchive reads, then loads the archive.
            mFileSource = new File(ofdFile);
            loadOfdArchive();
        }

        @Override
        public String getResult() throws RemoteException {
            // The target file is set as soon as loadOfdArchive creates it, before any page is
            // written, so a non-null path here does not by itself mean the PDF is complete; DONE
            // does.
            if(mPDFFileCreated != null){
                return mPDFFileCreated.getAbsolutePath();
            }
            return null;
        }

        @Override
        public int getTotalSegments() throws RemoteException {
            // Zero until a load completes and stores the archive.
            if(mFileArchive != null){
                return mFileArchive.getDocBody().getValidDocument().getPageCount();
            }
            return 0;
        }

        @Override
        public int getCompletion() throws RemoteException {
            return 0;
        }

        @Override
        public int getStatusCode() throws RemoteException {
            return 0;
        }

        @Override
        public String getStatusInfo() throws RemoteException {
            return "pending";
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mInnerMessageHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Core and maximum sizes are equal and the queue is unbounded, so rendering tasks beyond 2
        // × cores wait in the queue, and the 5 second keep-alive never ends a core thread.
        mPageBackgroundDrawTasks = new ThreadPoolExecutor(
                NUMBER_OF_CORES * 2,
                NUMBER_OF_CORES * 2,
                5,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>()
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // kill unregisters all callbacks and shutdown refuses new tasks while letting queued ones
        // run; the archive is closed last.
        mCallbacks.kill();
        mPageBackgroundDrawTasks.shutdown();
        if(mFileArchive != null) mFileArchive.closeQuietly();
    }

    /**
     * Synchronized because it is called from the load task's background thread, from the thread
     * that receives the load result and from the drawing pool, and a RemoteCallbackList allows
     * only one open broadcast at a time.
     */
    private synchronized void notifyStatusChanged(Status newStatus){
        mConvertStatus = newStatus;
        final int N = mCallbacks.beginBroadcast();
        for(int i = 0; i < N; i++){
            // A RemoteException from one client is swallowed so that the other clients still hear
            // the change; finishBroadcast must follow every beginBroadcast.
            try {
                mCallbacks.getBroadcastItem(i).onStatusChanged(mConvertStatus.code, mConvertStatus.message);
            } catch (RemoteException e) {
                // ignore;
            }
        }
        mCallbacks.finishBroadcast();
    }

    /**
     * 加载OFD文件：先创建目标PDF文件，然后异步加载文档数据；
     */
    private void loadOfdArchive(){
        // 如果源文件不存在，那么报错退出；
        if(!mFileSource.isFile()) {
            notifyStatusChanged(Status.SOURCE_FILE_NOT_FOUND);
            return;
        }
        mPDFFileCreated = IOUtils.createFileFor(mFileSource, ".pdf", true);
        // 如果没有创建成功，那么报错退出；
        if(mPDFFileCreated == null){
            notifyStatusChanged(Status.TARGET_FILE_CREATE_ERR);
            return;
        }
        RhLogger.d("加载文档数据");
        // Sent before the task starts, so onLoadOfdFileComplete finds LOADING_ARCHIVE unchanged
        // exactly when no failure was reported during loading.
        notifyStatusChanged(Status.LOADING_ARCHIVE);
        // 执行异步任务，加载文档数据；
        new LoadTask(this).execute(mFileSource);
    }

    private void onLoadOfdFileComplete(OfdFileArchive ofdFile){
        // The same object is never closed out from under itself.
        if(mFileArchive != null && mFileArchive != ofdFile) mFileArchive.closeQuietly();
        mFileArchive = ofdFile;
        // A failure while loading has been reported already (the task then hands on null, or the
        // archive whose document root failed).
        if(mConvertStatus != Status.LOADING_ARCHIVE){
            return;
        }
        // Rendering uses the body's valid root; a missing root or one with zero pages ends with
        // NO_PAGE_CONTENT, and nothing is drawn.
        final OfdDocRoot root = ofdFile.getDocBody().getValidDocRoot();
        if(root == null || root.getDocument().getPageCount() == 0){
            notifyStatusChanged(Status.NO_PAGE_CONTENT);
            return;
        }
        notifyStatusChanged(Status.CREATE_DOCUMENT);
        // Drawing runs on the pool, off the thread that delivered the load result; ofdFile and
        // root are captured for it.
        mPageBackgroundDrawTasks.execute(new Runnable() {
            @Override
            public void run() {
                createDocument(ofdFile, root);
            }
        });
    }

    /**
     * OFD page units are millimetres; PDF user space units are points.
     */
    private static final float POINTS_PER_MM = 72f / 25.4f;

    /**
     * The page box of a page whose content names no Area: A4, the usual page (the document's
     * CommonData PageArea is not read by the parser).
     */
    private static final OfdBox DEFAULT_PAGE_BOX = new OfdBoxImpl(0, 0, 210, 297);

    /**
     * 宋体 (GB2312), the SDK's asset font: the machine's copy for a font the OFD names but does
     * not carry. Latin letters and digits, which it lacks, are drawn in Helvetica.
     */
    private static final String FALLBACK_FONT_ASSET = "fonts/mosdk_simsun_gb2312.ttf";

    /**
     * Writes each page of the document into the PDF file loadOfdArchive created: the page's box,
     * its image, path and text objects, layer by layer.
     */
    private void createDocument(OfdFileArchive archive, OfdDocRoot root) {
        OfdDocumentResources resources = root.getDocumentResources();
        // The PDF document and the asset font stream are both closed on every exit, after saving
        // and after an error.
        try (PDDocument pdf = new PDDocument();
             InputStream fallbackFont = getAssets().open(FALLBACK_FONT_ASSET)) {
            // pdfbox on Android needs its resource loader set up with a context before fonts such
            // as Helvetica are used.
            PDFBoxResourceLoader.init(getApplicationContext());
            // The order matters: fontWithGlyph tries the OFD's own font first, then this embedded
            // asset font, then Helvetica.
            PDFont[] machineFonts = {PDType0Font.load(pdf, fallbackFont), PDType1Font.HELVETICA};
            // Maps a font id to its embedded font and is shared by all pages, so each id is
            // embedded once; a null value marks an id with no usable font.
            Map<Integer, PDFont> ofdFonts = new HashMap<>();
            for (OfdPage page : root.getDocument().getPages()) {
                // A page's content is parsed from the archive here, just before it is drawn.
                page.loadDocument(archive);
                OfdBox box = page.getPageArea() != null && page.getPageArea().getPhysicalBox() != null
                        ? page.getPageArea().getPhysicalBox() : DEFAULT_PAGE_BOX;
                // Millimetres to points: the A4 default of 210 × 297 mm gives a 595.3 × 841.9 pt
                // page.
                PDPage pdfPage = new PDPage(new PDRectangle(box.getWidth() * POINTS_PER_MM, box.getHeight() * POINTS_PER_MM));
                pdf.addPage(pdfPage);
                try (PDPageContentStream content = new PDPageContentStream(pdf, pdfPage)) {
                    // OFD measures from the top left corner downwards, PDF from the bottom left
                    // corner upwards: the page's content is drawn in OFD coordinates through this.
                    content.transform(new Matrix(POINTS_PER_MM, 0, 0, -POINTS_PER_MM,
                            -box.getX() * POINTS_PER_MM, (box.getY() + box.getHeight()) * POINTS_PER_MM));
                    // With the A4 box, the transform sends OFD (0, 0) to PDF (0, 841.9) at the top
                    // left and (210, 297) to (595.3, 0); a box whose X or Y is not zero is shifted
                    // so that its own corner lands at the top left.
                    OfdPage.PageLayer[] layers = page.getLayers();
                    // A page without layers gives an empty PDF page. Within a layer, all images go
                    // first, then paths, then text, so text paints over that layer's paths and
                    // images whatever their order in the OFD.
                    for (int i = 0; layers != null && i < layers.length; i++) {
                        for (OfdImageObject image : layers[i].getImageObjects()) {
                            drawImage(pdf, content, image, resources);
                        }
                        for (OfdPathObject path : layers[i].getPathObjects()) {
                            drawPath(content, path);
                        }
                        for (OfdTextObject text : layers[i].getTextObjects()) {
                            drawText(content, text, ofdFont(pdf, resources, text.getFont(), ofdFonts), machineFonts);
                        }
                    }
                }
            }
            // Saving happens only after all pages are drawn; any failure before this skips it.
            pdf.save(mPDFFileCreated);
        } catch (Throwable error) {
            // Throwable is caught, so errors such as running out of memory while drawing also end
            // in CREATE_DOCUMENT_ERR; the return keeps DONE from following.
            RhLogger.e("创建文档失败: " + mPDFFileCreated, error);
            notifyStatusChanged(Status.CREATE_DOCUMENT_ERR);
            return;
        }
        notifyStatusChanged(Status.DONE);
    }

    /**
     * The font file the OFD carries for the font id, embedded once per document; null when it
     * carries none or one pdfbox can't embed (the machine's copies draw that text).
     */
    private static PDFont ofdFont(PDDocument pdf, OfdDocumentResources resources, int fontId, Map<Integer, PDFont> fonts) {
        // The check is containsKey, not a null test, so an id that found no font or failed to
        // embed is looked up only once.
        if (!fonts.containsKey(fontId)) {
            OfdFontObject font = resources.findFont(fontId);
            PDFont embedded = null;
            if (font != null && font.getDiskFile() != null) {
                try {
                    // A font file pdfbox can't parse raises IOException and leaves the entry null,
                    // which hands that text to the machine fonts.
                    embedded = PDType0Font.load(pdf, font.getDiskFile());
                } catch (IOException e) {
                    RhLogger.w("字体无法嵌入: " + font.getFontName());
                }
            }
            fonts.put(fontId, embedded);
        }
        return fonts.get(fontId);
    }

    /**
     * Each character at its own position (the text code's boundary-relative X, Y and deltas), in
     * the first font that has its glyph; a character no font has is left out.
     */
    private static void drawText(PDPageContentStream content, OfdTextObject text, PDFont ofdFont, PDFont[] machineFonts) throws IOException {
        // No colour is set and nothing is drawn for an object without text code.
        if (text.getTextCode() == null) {
            return;
        }
        // The glyphs' size through the object's CTM, turned upright for the downward page space.
        float size = (float) text.getTextSize();
        // Only the entries [0][0], [0][1], [1][0] and [1][1] are read, each scaled by the size; a
        // glyph's place comes from its boundary position instead.
        double[][] ctm = text.getContentMatrix();
        // With no CTM and a size of 3.5 mm, the text matrix becomes (3.5, 0, 0, -3.5, x, y) at
        // font size 1. One em is then 3.5 mm, and negating c and d undoes the page's downward
        // flip, so the glyphs stand upright.
        float a = size, b = 0, c = 0, d = size;
        if (ctm != null) {
            a = (float) ctm[0][0] * size;
            b = (float) ctm[0][1] * size;
            c = (float) ctm[1][0] * size;
            d = (float) ctm[1][1] * size;
        }
        // The first three fill colour components colour every glyph of the object.
        double[] color = text.getFillColor().assign();
        content.setNonStrokingColor((float) color[0], (float) color[1], (float) color[2]);
        content.beginText();
        for (OfdTextCode code : text.getTextCodes()) {
            for (int i = 0; i < code.getTextNodeCount(); i++) {
                OfdTextCode.TextNode node = code.getTextNode(i);
                // The font is chosen for each character, so one text object can mix the OFD font,
                // the asset font and Helvetica.
                PDFont font = fontWithGlyph(node.getFixedChar(), ofdFont, machineFonts);
                if (font != null) {
                    // Size 1 because the glyph size is already in the text matrix.
                    content.setFont(font, 1);
                    // The text matrix is reset for each glyph, so each glyph sits at its own
                    // boundary X and Y rather than advancing from the previous one.
                    content.setTextMatrix(new Matrix(a, b, -c, -d, node.getFixedBoundary().getX(), node.getFixedBoundary().getY()));
                    content.showText(node.getFixedChar());
                }
            }
        }
        content.endText();
    }

    /**
     * Returns the first of ofdFont, then machineFonts in order, whose encode succeeds for the
     * character; pdfbox signals a missing glyph by throwing. A null ofdFont is skipped, and null
     * comes back when no font can encode it.
     */
    private static PDFont fontWithGlyph(String character, PDFont ofdFont, PDFont[] machineFonts) {
        PDFont[] fonts = new PDFont[machineFonts.length + 1];
        fonts[0] = ofdFont;
        System.arraycopy(machineFonts, 0, fonts, 1, machineFonts.length);
        for (PDFont font : fonts) {
            try {
                if (font != null) {
                    font.encode(character);
                    return font;
                }
            } catch (IllegalArgumentException | IOException noGlyph) {
                // the next font
            }
        }
        return null;
    }

    /**
     * The path's outline (its points are page coordinates already), filled and stroked as the
     * object says. OFD strokes a path unless it says Stroke="false", and the parser reads a
     * missing Stroke as false, so only a path that is filled goes without its outline.
     */
    private static void drawPath(PDPageContentStream content, OfdPathObject path) throws IOException {
        // A path without an abbreviated sequence draws nothing and sets no colours.
        OfdPathObject.AbbreviatedSequence[] sequences = path.getAbbreviatedSequence();
        if (sequences == null) {
            return;
        }
        double[] stroke = path.getStrokeColor().assign();
        double[] fill = path.getFillColor().assign();
        content.setStrokingColor((float) stroke[0], (float) stroke[1], (float) stroke[2]);
        content.setNonStrokingColor((float) fill[0], (float) fill[1], (float) fill[2]);
        // The width is in page millimetres and is scaled with everything else by the page
        // transform.
        content.setLineWidth(path.getLineWidth());
        // x and y track the current point, which the quadratic case needs as its start.
        float x = 0, y = 0;
        for (OfdPathObject.AbbreviatedSequence sequence : sequences) {
            double[] p = sequence.getOffset();
            switch (sequence.getOp()) {
                // S and M both begin a new subpath at the given point.
                case S:
                case M:
                    content.moveTo(x = (float) p[0], y = (float) p[1]);
                    break;
                case L:
                    content.lineTo(x = (float) p[0], y = (float) p[1]);
                    break;
                // From (0, 0) with control (3, 3) and end (6, 0), the cubic's controls are (2, 2)
                // and (4, 2): each lies two thirds of the way from an end point towards the
                // quadratic control.
                case Q:
                    // the quadratic curve as the cubic one with the same shape
                    content.curveTo(x + 2 * ((float) p[0] - x) / 3, y + 2 * ((float) p[1] - y) / 3,
                            (float) (p[2] + 2 * (p[0] - p[2]) / 3), (float) (p[3] + 2 * (p[1] - p[3]) / 3),
                            x = (float) p[2], y = (float) p[3]);
                    break;
                // Two control points and then the end point, six numbers.
                case B:
                    content.curveTo((float) p[0], (float) p[1], (float) p[2], (float) p[3], x = (float) p[4], y = (float) p[5]);
                    break;
                case A:
                    // only the arc's end point is in page coordinates: the arc goes as a line to it
                    content.lineTo(x = (float) p[5], y = (float) p[6]);
                    break;
                case C:
                    content.closePath();
                    break;
            }
        }
        // The EVEN_ODD rule picks the even-odd operator; any other rule, null included, fills by
        // nonzero winding.
        boolean evenOdd = OfdPathObject.FillRule.EVEN_ODD.equals(path.getFillRule());
        // For example, Fill true, Stroke false and even-odd give fillEvenOdd, while Fill false
        // gives stroke whatever the Stroke flag says.
        if (path.isFill() && path.isStroke() && evenOdd) {
            content.fillAndStrokeEvenOdd();
        } else if (path.isFill() && path.isStroke()) {
            content.fillAndStroke();
        } else if (path.isFill() && evenOdd) {
            content.fillEvenOdd();
        } else if (path.isFill()) {
            content.fill();
        } else {
            content.stroke();
        }
    }

    /**
     * The image resource the object refers to, in the object's boundary; an object whose resource
     * the document lacks is left out.
     */
    private static void drawImage(PDDocument pdf, PDPageContentStream content, OfdImageObject image, OfdDocumentResources resources) throws IOException {
        // A missing resource, no loaded data or no boundary skips the object without any report.
        OfdMultiMedia media = resources.findMultiMedia(image.getResourceId());
        byte[] data = media == null ? null : resources.loadMultiMedia(media);
        OfdBox box = image.getBoundary();
        if (data == null || box == null) {
            return;
        }
        // The drawing matrix maps the image's unit square onto the boundary: for (10, 20, 50, 30),
        // x runs from 10 to 60, the image's top edge lands at y 20 and its bottom at y 50.
        PDImageXObject xObject = PDImageXObject.createFromByteArray(pdf, data, media.getLocalFile());
        // the image's top row at the top of the boundary (the page space runs downwards)
        content.drawImage(xObject, new Matrix(box.getWidth(), 0, 0, -box.getHeight(), box.getX(), box.getY() + box.getHeight()));
    }

    /**
     * Called on the load task's background thread. Any failure that is neither an
     * InvalidOfdFileException nor a FileNotFoundException, another IOException included, becomes
     * LOAD_ARCHIVE_ERR.
     */
    private void onLoadOfdFileFailed(Throwable error){
        if(error instanceof  InvalidOfdFileException){
            notifyStatusChanged(Status.INVALID_ARCHIVE_ERR);
        }else if(error instanceof FileNotFoundException){
            notifyStatusChanged(Status.SOURCE_FILE_NOT_FOUND);
        }else{
            notifyStatusChanged(Status.LOAD_ARCHIVE_ERR);
        }
    }

    /**
     * Loads the archive and its document roots off the main thread, holding the service only
     * weakly so that a pending task does not keep a destroyed service alive.
     */
    private static class LoadTask extends
            AsyncTask<File, Void, OfdFileArchive> {
        WeakReference<OfdFileConverter> converterRef;

        LoadTask(OfdFileConverter converter) {
            converterRef = new WeakReference<>(converter);
        }

        @Override
        protected OfdFileArchive doInBackground(File... params) {
            OfdFileConverter converter = converterRef.get();
            // Exactly one source file is expected; otherwise, or once the service is gone, the
            // result is null.
            if (converter == null || params == null || params.length != 1) return null;
            try {
                OfdFileArchive result = new OfdFileArchive(params[0]);
                OfdDocRoot[] roots = result.getDocBody().getDocRoot();
                if(roots != null && roots.length > 0){
                    for (OfdDocRoot root : roots){
                        try {
                            // Each root's document is parsed now. The first failure is reported
                            // and the remaining roots are skipped, yet the archive is still
                            // returned; the changed status makes onLoadOfdFileComplete stop after
                            // storing it.
                            root.loadDocument(result);
                        } catch (Throwable error) {
                            converter.onLoadOfdFileFailed(error);
                            break; // 如果解析失败，那么直接中断整个流程；
                        }
                    }
                }
                return result;
            } catch (Throwable error) {
                converter.onLoadOfdFileFailed(error);
                return null;
            }
        }

        @Override
        protected void onPostExecute(OfdFileArchive result) {
            // Nothing happens if the service has already been collected.
            OfdFileConverter converter = converterRef.get();
            if(converter != null) converter.onLoadOfdFileComplete(result);
        }
    }

    /**
     * Callbacks receive each code and message pair through onStatusChanged; the codes run from 0
     * to 11 in declaration order.
     */
    public enum Status {

        UNKNOWN(0, "未知错误"),

        SOURCE_FILE_NOT_FOUND(1, "文档不存在"),
        TARGET_FILE_CREATE_ERR(2, "创建文档失败"),

        LOADING_ARCHIVE(3, "装载文档"),
        NO_PAGE_CONTENT(4, "文档中没有页面数据"),
        FETCH_FONTS(5, "下载缺失的字体"),
        FETCH_FONTS_ERR(6, "下载字体失败"),
        LOAD_ARCHIVE_ERR(7, "装载文档失败"),
        INVALID_ARCHIVE_ERR(8, "不是有效的板式文档文件"),

        CREATE_DOCUMENT(9, "创建OFD文档"),
        CREATE_DOCUMENT_ERR(10, "创建文档失败"),

        DONE(11, "完成");

        private final int code;

        private final String message;

        Status(int code, String msg){
            this.code = code;
            this.message = msg;
        }
    }
}
