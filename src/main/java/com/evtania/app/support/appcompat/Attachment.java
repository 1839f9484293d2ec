package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file attached to a document (an embedded file of the PDF, or a file passed in Params),
 * shown in the attachments list and opened in the reader.
 */
public class Attachment implements Parcelable {

    private String fileName;
    private String filePath;

    public Attachment(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    protected Attachment(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Local path of the attachment's content.
     */
    public String getFilePath() {
        return filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
