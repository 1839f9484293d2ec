/*
 * Installs itself as the process-wide default uncaught exception handler, keeping the previous
 * one. On a crash it writes the stack trace to error.txt in external storage and then ends the
 * process. The handler is installed only by calling init with a context, not by getInstance.
 * Because handleException returns true for every non-null throwable, the previous handler runs
 * only when the throwable is null.
 */
package com.welterel.wulansdk.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Process;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class MainExpectionCaught implements Thread.UncaughtExceptionHandler {
	
	private boolean mIsCaughted = false;
	/** 系统默认的UncaughtException处理类·mDefaultHandler*/
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/** Context对象 */ 
	private Context context;
	private static MainExpectionCaught mInstance;
	
	private MainExpectionCaught(){
	}
	public static MainExpectionCaught getInstance(){
		// Synchronizes on every call, not only while the instance is being created.
		synchronized(MainExpectionCaught.class){
			if(null==mInstance){
				mInstance=new MainExpectionCaught();
			}
		}
	
		return mInstance;
	}
	/**
	 * 功能: 初始化：获取Context，配置系统默认UncaughtException处理器为当前处理器。
	 * @param Context mContext 跟随应用程序的Context
	 */
	public void init(Context mContext){
		this.context=mContext;
		// The previous handler is saved before this instance replaces it, so it can still be
		// delegated to.
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);		
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if(!handleException(ex)&&null!=mDefaultHandler){
			mDefaultHandler.uncaughtException(thread, ex);
		}else{
			// Reached after a successful save, and also when there is no previous handler; the
			// process is killed directly.
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}
	
	private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }      
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        // Renders the full stack trace, including causes, into a string.
        ex.printStackTrace(printWriter);
        saveFile(writer.toString(), "error.txt");
        return true;
     
    }
    public static void saveFile(String crashReport, String filename) {
        // Targets the root of external storage. The stream is not opened in append mode, so an
        // existing file is overwritten and only the latest crash is kept.
        File sdDir  = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        if(!sdDir.exists()){
            sdDir.mkdirs();
        }
        File file = new File(sdDir,filename);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(crashReport.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even when the write fails.
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	/**
	 * Prints the trace to standard error and ends the process with exit code 10.
	 */
	private void reportError(Throwable ex) {
		ex.printStackTrace();
		Process.killProcess(Process.myPid()); 
		System.exit(10);
		
	}
	
	/**
	 * 功能：从错误获取错误信息 
	 */
	private String getErrorInfo(Throwable ex) {
		// Returns a fixed message for null. Otherwise the stack trace is printed into an in-memory
		// buffer and decoded with the platform default charset.
		if (ex == null)
			return "未知错误";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();		
		try{			
			PrintStream  printStream = new PrintStream(baos);			
			ex.printStackTrace(printStream);
		}finally{		
			try {				
				baos.close();
			} catch (IOException ex1) {				
				ex1.printStackTrace();
			}
		}

		return baos.toString();  
	} 
	
	private void startErrorActivity(final Throwable ex) {
	}
	
}
