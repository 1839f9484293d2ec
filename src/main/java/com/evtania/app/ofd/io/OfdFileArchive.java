/*
 * Opens an OFD package from a file on disk and exposes its document header, body and entries. The
 * constructor checks that the path is a regular file and prepares an empty cache subfolder named
 * after the file. It then calls open, which unpacks OFD.xml into memory and streams it: the root
 * OFD element supplies namespace, DocType and Version, and each DocBody element is handed to the
 * shared body object. Other entries are read on demand with unpack or loadEntry, straight from the
 * archive. close removes the cache folders; changes flagged with setModified are not written back.
 */
package com.evtania.app.ofd.io;

import com.evtania.app.ofd.api.InvalidOfdFileException;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFile;
import com.evtania.app.ofd.api.OfdFileBody;
import com.evtania.app.ofd.impl.OfdFileBodyImpl;
import org.codehaus.stax2.XMLStreamReader2;
import com.evtania.app.utils.IOUtils;
import javax.xml.stream.XMLStreamException;
import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class OfdFileArchive implements OfdFile {

    /**
     * Replaced only if the root element carries a DocType attribute; otherwise it stays OFD.
     */
    private String mDocType = "OFD";
    /**
     * Set only through setModified and never cleared; close merely prints a notice when it is
     * true.
     */
    private boolean mOfdFileModified;
    private final File mLocalFile;
    private final File mOfdTmpFolder;
    private final File mOfdZipFolder;
    /**
     * Created once and filled by open; every DocBody element found is parsed into this same
     * instance.
     */
    private final OfdFileBody mFileBody = new OfdFileBodyImpl();
    /**
     * Stays null until setDocumentResources is called; nothing in this class assigns it.
     */
    private OfdDocumentResources mDocumentResources;

    /**
     * OFD名字空间
     */
    private String mNamespace = "http://www.ofdspec.org";
    /**
     * OFD版本
     */
    private String mVersion = "1.0";

    public OfdFileArchive(String path) throws InvalidOfdFileException, OfdIOException, FileNotFoundException {
        this(new File(path));
    }

    public OfdFileArchive(File ofdFile) throws InvalidOfdFileException, OfdIOException, FileNotFoundException {
        // A null argument, a directory or a missing file all fail here; the message is the
        // absolute path, or null when the argument is null.
        if (ofdFile == null || !ofdFile.isFile()) {
            throw new FileNotFoundException(ofdFile != null ? ofdFile
                    .getAbsolutePath() : null);
        }
        mLocalFile = ofdFile;
        // Any failure while preparing the cache folders, checked or unchecked, is rethrown as
        // InvalidOfdFileException.
        try {
            mOfdTmpFolder = IOUtils.createCacheDirectory(ofdFile);
            if (mOfdTmpFolder == null) {
                throw new OfdIOException("Create cache folder failed!");
            }

            final String path = IOUtils.getFileName(ofdFile);
            mOfdZipFolder = new File(mOfdTmpFolder, path);
            // An existing folder from an earlier session is emptied first, so only files from this
            // session remain in it.
            if (mOfdZipFolder.exists()) {
                final File[] files = mOfdZipFolder.listFiles();
                if (files != null && files.length > 0) {
                    IOUtils.batchDeleteFiles(Arrays.asList(files));
                }
            } else {
                mOfdZipFolder.mkdirs();
            }

            System.currentTimeMillis();
        } catch (Throwable throwable) {
            throw new InvalidOfdFileException(throwable);
        }
        // Called outside the try, so parse failures surface as OfdIOException rather than
        // InvalidOfdFileException; a constructed object has always read OFD.xml.
        open();
    }

    @Override
    public void close() throws OfdIOException {
        // Deletes the cache subfolder's children and then the temporary folder itself; nothing is
        // done if the subfolder is already gone.
        if (mOfdZipFolder != null && mOfdZipFolder.isDirectory()) {
            if (isModified()) {
                System.err.println("尚不支持持久化更改的板式文档内容！");
            }
            final File[] files = mOfdZipFolder.listFiles();
            if (files != null) {
                IOUtils.batchDeleteFiles(Arrays.asList(files));
            }
            IOUtils.delete(mOfdTmpFolder);
        }
    }

    @Override
    public void closeQuietly() {
        try {
            // Failures are printed to standard error instead of thrown.
            close();
        } catch (OfdIOException e) {
            System.err.println("Failed to close ofd resource");
            e.printStackTrace();
        }
    }

    @Override
    public OfdFileBody getDocBody() {
        return mFileBody;
    }

    @Override
    public String getDocType() {
        return mDocType;
    }

    @Override
    public String getNamespace() {
        return mNamespace;
    }

    @Override
    public File getSource() {
        return mLocalFile;
    }

    @Override
    public String getVersion() {
        return mVersion;
    }

    @Override
    public OfdDocumentResources getResources() {
        return mDocumentResources;
    }

    @Override
    public void setDocumentResources(OfdDocumentResources documentResources) {
        this.mDocumentResources = documentResources;
    }

    @Override
    public boolean hasResource(String resourcePath) {
        try {
            // Any failure, such as an unreadable archive, is reported as false, the same as an
            // absent entry.
            return ZipUtil.containsEntry(mLocalFile, resourcePath);
        } catch (Throwable ignores) {
        }
        return false;
    }

    @Override
    public boolean isModified() {
        return mOfdFileModified;
    }

    @Override
    public XMLStreamReader2 loadEntry(String entryPath) throws OfdIOException, XMLStreamException {
        // The entry is read fully into memory before parsing; the caller owns the returned reader
        // and should close it.
        return OfdXmlHelper.createXmlReader(unpack(entryPath));
    }

    @Override
    public void open() throws OfdIOException {
        XMLStreamReader2 parser = null;
        try {
            // The document root is the entry OFD.xml; any problem reading or parsing it, including
            // its absence, ends in the OfdIOException thrown below.
            parser = OfdXmlHelper.createXmlReader(unpack("OFD.xml"));
            while (parser.hasNext()) {
                final int eventType = parser.next();

                if (OfdXmlHelper.stepIn(parser, eventType, "OFD")) {
                    // Attributes are matched by local name, so a prefixed DocType or Version is
                    // still picked up.
                    mNamespace = parser.getNamespaceURI();
                    final int attrCount = parser.getAttributeCount();
                    if (attrCount > 0) {
                        for (int index = 0; index < attrCount; ++index) {
                            final String localName = parser.getAttributeLocalName(index);
                            final String localValue = parser.getAttributeValue(index);
                            if ("DocType".equals(localName)) {
                                mDocType = localValue;
                            }
                            if ("Version".equals(localName)) {
                                mVersion = localValue;
                            }
                        }
                    }

                    continue;
                }
                if (OfdXmlHelper.stepIn(parser, eventType, "DocBody")) {
                    // The body reads from the same reader; events it consumes are not seen by this
                    // loop, which resumes after them.
                    mFileBody.parse(parser);
                }
            }
        } catch (Exception e) {
            throw new OfdIOException(e);
        } finally {
            if (parser != null) {
                try {
                    // Close errors are ignored so they cannot replace an exception already thrown
                    // from the try.
                    parser.close();
                } catch (XMLStreamException ignore) {
                }
            }
        }
    }

    @Override
    public void setModified() {
        mOfdFileModified = true;
    }

    @Override
    public byte[] unpack(String path) throws OfdIOException {
        try {
            // Reads the entry straight from the source archive, not from the cache folder; the
            // failing path goes into the message.
            return ZipUtil.unpackEntry(mLocalFile, path);
        } catch (Exception e) {
            throw new OfdIOException("unpack odf document resource failed: " + path, e);
        }
    }
}
