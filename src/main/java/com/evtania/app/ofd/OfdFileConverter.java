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
import com.evtania.app.ofd.api.OfdDocRoot;
import com.evtania.app.ofd.io.OfdFileArchive;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Keep
public class OfdFileConverter extends Service {

    /**
     * Read once when the class loads. Sets the page drawing pool size in onCreate.
     */
    public final static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    private File mFileSource;

    private File mPDFFileCreated;

    private String mResourceServer;

    private Status mConvertStatus = Status.UNKNOWN;

    private OfdFileArchive mFileArchive;

    private ThreadPoolExecutor mPageBackgroundDrawTasks;

    /**
     * RemoteCallbackList drops a callback on its own when the client process dies, so no manual
     * cleanup is needed after a client crash.
     */
    final RemoteCallbackList<IOfdFileConvertCallback> mCallbacks = new RemoteCallbackList<>();

    private IBinder mBinder;

    /**
     * Handed to clients by onBind. Calls from other processes run on binder threads, not on the
     * main thread.
     */
    private final IOfdFileConverter.Stub mInnerMessageHandler = new IOfdFileConverter.Stub(){

        @Override
        public int getPid() throws RemoteException {
            return android.os.Process.myPid();
        }

        @Override
        public void registerProcessDeath(IBinder binder) throws RemoteException {
            mBinder = binder;
            // linkToDeath throws RemoteException if the client binder is already dead. The
            // recipient only detaches itself.
            mBinder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    mBinder.unlinkToDeath(this, 0);
                }
            }, 0);
        }

        @Override
        public void registerCallback(IOfdFileConvertCallback callback) throws RemoteException {
            // After onDestroy has called kill(), register adds nothing.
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

        @Override
        public void convert(String ofdFile) throws RemoteException {
            // Stores the source path that loadOfdArchive reads, then loads the archive.
            mFileSource = new File(ofdFile);
            loadOfdArchive();
        }

        @Override
        public String getResult() throws RemoteException {
            // Null until loadOfdArchive has created the target PDF file.
            if(mPDFFileCreated != null){
                return mPDFFileCreated.getAbsolutePath();
            }
            return null;
        }

        @Override
        public int getTotalSegments() throws RemoteException {
            // Returns 0 while no archive is held. Otherwise the count comes from the body's valid
            // document.
            if(mFileArchive != null){
                return mFileArchive.getDocBody().getValidDocument().getPageCount();
            }
            return 0;
        }

        // Fixed value. Progress reaches clients through onStatusChanged callbacks.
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
        // Core and maximum sizes are equal, so the pool keeps 2 threads per core (8 on a 4-core
        // device). The unbounded queue makes extra tasks wait instead of being rejected. The
        // 5-second keep-alive does not touch core threads.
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
        // kill() unregisters every callback and makes later register calls fail.
        mCallbacks.kill();
        if(mFileArchive != null) mFileArchive.closeQuietly();
    }

    private void notifyStatusChanged(Status newStatus){
        // Stored before broadcasting, so every client receives the same code and message.
        mConvertStatus = newStatus;
        // beginBroadcast must pair with finishBroadcast. A second beginBroadcast while one is
        // running throws IllegalStateException.
        final int N = mCallbacks.beginBroadcast();
        for(int i = 0; i < N; i++){
            try {
                // A RemoteException means that client is gone. The loop carries on with the
                // remaining clients.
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
            // Reported before any target file is made.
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
        // Clients see LOADING_ARCHIVE before the background load starts.
        notifyStatusChanged(Status.LOADING_ARCHIVE);
        // 执行异步任务，加载文档数据；
        new LoadTask(this).execute(mFileSource);
    }

    private void onLoadOfdFileComplete(OfdFileArchive ofdFile){
        mFileArchive = ofdFile;
    }

    private void onLoadOfdFileFailed(Throwable error){
        // InvalidOfdFileException is an IOException, so it must be tested before any broader
        // check. A missing file gets the same status as a missing source.
        if(error instanceof  InvalidOfdFileException){
            notifyStatusChanged(Status.INVALID_ARCHIVE_ERR);
        }else if(error instanceof FileNotFoundException){
            notifyStatusChanged(Status.SOURCE_FILE_NOT_FOUND);
        }else{
            notifyStatusChanged(Status.LOAD_ARCHIVE_ERR);
        }
    }

    /**
     * Static class holding a weak reference, so a pending task does not keep a destroyed service
     * alive.
     */
    private static class LoadTask extends
            AsyncTask<File, Void, OfdFileArchive> {
        WeakReference<OfdFileConverter> viewRef;

        LoadTask(OfdFileConverter view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected OfdFileArchive doInBackground(File... params) {
            OfdFileConverter converter = viewRef.get();
            // Returns null if the service has been collected or not exactly one file was passed.
            if (converter == null || params == null || params.length != 1) return null;
            try {
                OfdFileArchive result = new OfdFileArchive(params[0]);
                OfdDocRoot[] roots = result.getDocBody().getDocRoot();
                // A body with no doc roots still returns the archive, with nothing loaded.
                if(roots != null && roots.length > 0){
                    for (OfdDocRoot root : roots){
                        try {
                            root.loadDocument(result);
                        } catch (Throwable error) {
                            converter.onLoadOfdFileFailed(error);
                            break; // 如果解析失败，那么直接中断整个流程；
                        }
                    }
                }
                // Returned even after a root failed to load. That failure has already been
                // reported.
                return result;
            } catch (Throwable error) {
                converter.onLoadOfdFileFailed(error);
                return null;
            }
        }

        @Override
        protected void onPostExecute(OfdFileArchive result) {
            OfdFileConverter converter = viewRef.get();
            // Runs on the main thread. Does nothing if the service is gone.
            if(converter != null) converter.onLoadOfdFileComplete(result);
        }
    }

    /**
     * Clients receive code and message through onStatusChanged, so the numbers 0 to 11 are part of
     * that exchange.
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
