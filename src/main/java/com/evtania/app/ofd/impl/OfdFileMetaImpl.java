/*
 * Holds the DocInfo metadata of an OFD file, filled by parse from a StAX stream. parse stores the
 * text of each known child element in its field and returns at the DocInfo end tag. Elements it
 * does not match, such as the CustomData children, go by as ordinary events without being stored.
 * Any field whose element never appears stays null. The getters return each field as stored: dates
 * stay text and keywords stay split.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdFileMeta;
import com.evtania.app.ofd.api.OfdFileUsage;
import com.evtania.app.ofd.api.OfdImageObject;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

/**
 * 在元数据解析过程中，需要注意命名空间不会影响解析结果。部分处理软件生产的OFD文档，其元数据带有存在命名空间。
 */
public class OfdFileMetaImpl implements OfdFileMeta {
    private String mDocId;
    private String mTitle;
    private String mAuthor;
    private String mSubject;
    private String mAbstract;
    /**
     * Kept as the raw element text, for example "2020-01-19T19:01:33+08:00", with no date parsing.
     */
    private String mCreationDate;
    private String mModDate;
    /**
     * Filled from the DocUsage text through OfdFileUsage.safeValueOf rather than kept as a string.
     */
    private OfdFileUsage mDocUsage;
    /**
     * Null until a KeyWords element is read.
     */
    private String[] mKeyWords;
    private String mCreatorApp;
    private String mCreatorAppVersion;

    @Override
    public OfdCustomMetaData[] getCustomData() {
        return new OfdCustomMetaData[0];
    }

    @Override
    public OfdImageObject getCover() {
        return null;
    }

    @Override
    public String getDocumentId() {
        return mDocId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getAuthor() {
        return mAuthor;
    }

    @Override
    public String getSubject() {
        return mSubject;
    }

    @Override
    public String getAbstract() {
        return mAbstract;
    }

    @Override
    public String getCreationDate() {
        return mCreationDate;
    }

    @Override
    public String getModDate() {
        return mModDate;
    }

    @Override
    public OfdFileUsage getDocUsage() {
        return mDocUsage;
    }

    @Override
    public String[] getKeyWords() {
        return mKeyWords;
    }

    @Override
    public String getCreatorApp() {
        return mCreatorApp;
    }

    @Override
    public String getCreatorAppVersion() {
        return mCreatorAppVersion;
    }

    /**
     * 对于此节点的子节点，在出现多层嵌套子节点时，对于子级的子级可能是其它Namespace的子节点，此时在未带NS的标签中获取不到标准下的子级标签信息
     * 如：
     * <pre>
     * {@code
     *   <DocInfo>
     *       <DocID>DEMO</DocID>
     *       <ofd:CustomData>
     *           <ofd:TheCfg></ofd:TheCfg>
     *           <ofd:TheInstance></ofd:TheInstance>
     *           <ofd:DocTAGS></ofd:DocTAGS>
     *           <ofd:FIELDS>
     *              <ofd:FIELD>
     *                  <ofd:FILEDName>AAA</ofd:FILEDName>
     *                  <ofd:FILEDValue>BBB</ofd:FILEDValue>
     *              </ofd:FIELD>
     *           </ofd:FIELDS>
     *       </ofd:CustomData>
     *       <Creator>PDFBox</Creator>
     *       <CreatorVersion>2.0.24</CreatorVersion>
     *       <CreationDate>2020-01-19T19:01:33+08:00</CreationDate>
     *       <ModDate>2020-01-19T19:01:33+08:00</ModDate>
     *   </DocInfo>
     * }
     * </pre>
     */
    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        // If the stream ends before the DocInfo end tag, the loop just stops and whatever was read
        // so far is kept.
        while (reader.hasNext()) {
            int event = reader.next();
            if (OfdXmlHelper.stepIn(reader, event, "DocID")) {
                // Each match overwrites the field, so if an element repeats, its last occurrence
                // wins.
                mDocId = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, event, "Title")) {
                mTitle = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, event, "Author")) {
                mAuthor = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, event, "Subject")) {
                mSubject = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, event, "Abstract")) {
                mAbstract = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, event, "CreationDate")) {
                mCreationDate = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, event, "ModDate")) {
                mModDate = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, event, "DocUsage")) {
                mDocUsage = OfdFileUsage.safeValueOf(reader.getElementText());
            } else if (OfdXmlHelper.stepIn(reader, event, "Creator")) {
                mCreatorApp = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, event, "CreatorVersion")) {
                mCreatorAppVersion = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, event, "KeyWords")) {
                // Splits on commas without trimming, so "a, b" gives ["a", " b"]. An empty text
                // gives one empty string, and trailing empty parts are dropped, so "a,b," gives
                // ["a", "b"].
                mKeyWords = reader.getElementText().split(",");
            } else if (OfdXmlHelper.stepOut(reader, event, "DocInfo")) {
                return;
            }
        }
    }

}
