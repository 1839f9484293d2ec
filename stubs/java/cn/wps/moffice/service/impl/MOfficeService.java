// Stand-in for the WPS Office app's office service (cn.wps.moffice.service.impl.MOfficeService, a host program
// that is not part of this app and no registry serves): it answers the OfficeService AIDL for local files.
// Documents are opened by path (the intent carries the file to the office app's viewer), new ones are created
// empty, and each open document keeps the modes the caller set (ink, pen, revisions).
package cn.wps.moffice.service.impl;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import cn.wps.moffice.service.OfficeService;
import cn.wps.moffice.service.app.Apps;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.doc.Documents;
import cn.wps.moffice.service.presentation.Presentation;
import cn.wps.moffice.service.presentation.Presentations;
import cn.wps.moffice.service.spreadsheet.Workbook;
import cn.wps.moffice.service.spreadsheet.Workbooks;

public class MOfficeService extends Service {

    public static final String PACKAGE = "com.kingsoft.moffice_pro";

    /** An open document and the modes set on it. */
    public static class OpenDocument implements Document, Workbook, Presentation {
        public final String path;
        public boolean inkFinger, pen, inkForbidden, trackRevisions, printRevisions, reviseMode;

        OpenDocument(String path) {
            this.path = path;
        }

        public void toggleInkFinger() { inkFinger = !inkFinger; }
        public void toggleToPen() { pen = !pen; }
        public void toggleForbiddenInk(boolean forbidden) { inkForbidden = forbidden; }
        public void setTrackRevisions(boolean track) { trackRevisions = track; }
        public void setPrintRevisions(boolean print) { printRevisions = print; }
        public void enterReviseMode() { reviseMode = true; }
        public void exitReviseMode() { reviseMode = false; }
    }

    private final Map<String, OpenDocument> documents = new HashMap<>();
    private int appOpened;

    private final OfficeService.Stub binder = new OfficeService.Stub() {
        public Documents getDocuments() {
            return new Documents() {
                public Intent getDocumentIntent(String path, String password, Intent intent) { return viewIntent(path, intent); }
                public Document waitForDocument(String path) { return open(path); }
            };
        }

        public Workbooks getWorkbooks() {
            return new Workbooks() {
                public Intent getBookExIntent(String path, String password, Intent intent) { return viewIntent(path, intent); }
                public Workbook waitForWorkbook(String path) { return open(path); }
            };
        }

        public Presentations getPresentations() {
            return new Presentations() {
                public Intent getPresentationIntent(String path, String password, Intent intent) { return viewIntent(path, intent); }
                public Presentation waitForPresentation(String path) { return open(path); }
            };
        }

        public Document newDocument(String path, Intent intent) { return create(path); }
        public Workbook newWorkbook(String path, Intent intent) { return create(path); }
        public Presentation newPresentation(String path, Intent intent) { return create(path); }

        public Apps getApps() {
            return new Apps() {
                public void openApp() { appOpened++; }
            };
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The document open at path, or null. */
    public synchronized OpenDocument getDocument(String path) {
        return documents.get(path);
    }

    /** How often a client brought the office app to the front. */
    public int getAppOpened() {
        return appOpened;
    }

    private static Intent viewIntent(String path, Intent extras) {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setPackage(PACKAGE);
        view.setData(Uri.fromFile(new File(path)));
        if (extras != null && extras.getExtras() != null) {
            view.putExtras(extras.getExtras());
        }
        return view;
    }

    /** Opens an existing file; null when there is none at path. */
    private synchronized OpenDocument open(String path) {
        if (!new File(path).isFile()) {
            return null;
        }
        OpenDocument doc = documents.get(path);
        if (doc == null) {
            doc = new OpenDocument(path);
            documents.put(path, doc);
        }
        return doc;
    }

    private OpenDocument create(String path) {
        try {
            File file = new File(path);
            if (!file.isFile() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return open(path);
    }
}
