/*
 * Collects the body section of an OFD package from a StAX stream: the document metadata and the
 * paths of the document roots. parse walks events until the DocBody end. It hands each DocInfo
 * element to the metadata object created in the constructor, and turns each DocRoot element's text
 * into an OfdDocRootImpl, appended in document order. The getValid helpers read only the first
 * root and return null until parse has found one.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdDocRoot;
import com.evtania.app.ofd.api.OfdDocument;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFileBody;
import com.evtania.app.ofd.api.OfdFileMeta;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

public class OfdFileBodyImpl implements OfdFileBody {
    private final OfdFileMeta mFileMeta;
    /**
     * Stays null, not an empty array, until the first DocRoot is parsed, so getDocRoot returns
     * null for a body without roots.
     */
    private OfdDocRoot[] mDocRoots;

    public OfdFileBodyImpl() {
        mFileMeta = new OfdFileMetaImpl();
    }

    @Override
    public OfdFileMeta getDocInfo() {
        return mFileMeta;
    }

    /**
     * OFD文件可能是多文档合为一的，但大部分只有一个文档
     */
    @Override
    public OfdDocRoot[] getDocRoot() {
        return mDocRoots;
    }

    /**
     * 大部分OFD文档只有一个DocumentRes与一个Document，为了使用简便，方便使用者获取这些信息，
     * 故增加两个辅助方法
     */
    @Override
    public OfdDocumentResources getValidDocumentResource() {
        if (mDocRoots != null && mDocRoots.length > 0) {
            return mDocRoots[0].getDocumentResources();
        }
        return null;
    }

    /**
     * 大部分OFD文档只有一个DocumentRes与一个Document，为了使用简便，方便使用者获取这些信息，
     * 故增加两个辅助方法
     */
    @Override
    public OfdDocument getValidDocument() {
        if (mDocRoots != null && mDocRoots.length > 0) {
            return mDocRoots[0].getDocument();
        }
        return null;
    }

    /**
     * 获取有效的文档（绝大多数文档只有一个DocRoot）
     */
    @Override
    public OfdDocRoot getValidDocRoot() {
        if (mDocRoots != null && mDocRoots.length > 0) {
            return mDocRoots[0];
        }
        return null;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        while (reader.hasNext()) {
            int event = reader.next();
            if (OfdXmlHelper.stepIn(reader, event, "DocInfo")) {
                // The metadata parser reads events up to the DocInfo end tag, so this loop carries
                // on after that element.
                mFileMeta.parse(reader);
                continue;
            }

            if (OfdXmlHelper.stepIn(reader, event, "DocRoot")) {
                // getElementText reads the element's whole text and leaves the reader on its end
                // tag, so the path is taken in one piece.
                String text = reader.getElementText();
                if (mDocRoots == null) {
                    mDocRoots = new OfdDocRoot[]{
                            new OfdDocRootImpl(text)
                    };
                } else {
                    // Grows by one slot per root and copies the earlier ones first, so with two
                    // DocRoot elements index 0 holds the first, which the getValid helpers use.
                    OfdDocRoot[] newDocRoots = new OfdDocRoot[mDocRoots.length + 1];
                    System.arraycopy(mDocRoots, 0, newDocRoots, 0, mDocRoots.length);
                    newDocRoots[mDocRoots.length] = new OfdDocRootImpl(text);
                    mDocRoots = newDocRoots;
                }
                continue;
            }

            // Returning at the DocBody end tag leaves the caller's reader there; without that tag
            // the loop runs to the end of the stream.
            if (OfdXmlHelper.stepOut(reader, event, "DocBody")) {
                return;
            }
        }
    }

}
